/*
 * Runs the login screen: after checking that account and password are filled, it posts the account
 * and an MD5 hash of the password to the login URL on a background thread. The handler reads
 * LoginResult; on status "1" it opens MainActivity, stores login flags, the worker ID and the
 * serialized user in SPUtil, and closes itself, otherwise it shows the server's remark. Links open
 * the forgot-password and registration screens, and the Back key asks for confirmation before
 * exiting and finishing MainActivity.instance.
 */
package com.talmenia.BDBmaster.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.MainActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.MD5;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.et_login_account) 
    EditText et_login_account;
    @ViewInject(R.id.et_login_password) 
    EditText et_login_password;
    @ViewInject(R.id.tv_login_forget) 
    TextView tv_login_forget;
    @ViewInject(R.id.tv_login_regster) 
    TextView tv_login_regster;
    @ViewInject(R.id.bt_login_go) 
    Button bt_login_go;

    
    
    @Override
    public void initTitle() {
    	tv_title_center.setText("登录");
    	// The title back icon is hidden; the Back key goes through onKeyDown's exit dialog
    	// instead.
    	iv_title_back.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_login);   
        ViewUtils.inject(this);
        tv_login_forget.setOnClickListener(this);
        tv_login_regster.setOnClickListener(this);
        bt_login_go.setOnClickListener(this);
    }

    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_login_forget:
			Utils.startActivity(this,ForgetPasswordActivity.class);
			break;
		case R.id.tv_login_regster:
			Utils.startActivity(this,ChooseRegisterActivity.class);
			break;
		case R.id.bt_login_go:
			/**
			 * 防止连续快速点击重复提交
			 */
			if(!Utils.isFastDoubleClick()){
				String account = et_login_account.getText().toString().trim();
				String password = et_login_password.getText().toString().trim();
				if(TextUtils.isEmpty(account)){
					Utils.showToast(this,"请填写账号");
				}else if(TextUtils.isEmpty(password)){
					Utils.showToast(this,"请填写密码");
				}else{
					String value = "{\"phone\": \"%s\",\"passWords\": \"%s\"}";
					// Values go into the JSON template as typed, with the password replaced by its
					// MD5.mmd5 hash.
					String mJson=String.format(value, account,MD5.mmd5(password));
					toSendHttp(mJson,handler, Urls.Login);
					// Saved when the request is sent, before any response, so the account is
					// stored even if the login fails.
					SPUtil.put(this,"Account", account);
				}
			}
			break;
		}
	}
  
	/**
	 * Runs on the thread that created the activity, so it can start activities and show toasts
	 * directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(LoginActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("aaa", (String) msg.obj);
				String loginResult = JsonUtils.getJsonParam(json, "LoginResult");
				String recordStatus = JsonUtils.getJsonParam(loginResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(loginResult, "RecordRemark");
				// Flags are written right after MainActivity is started and before this screen
				// finishes.
				if (recordStatus.equals("1")) {
					Utils.startActivity(LoginActivity.this, MainActivity.class);
					SPUtil.put(LoginActivity.this, "IsLogin", true);
					SPUtil.put(LoginActivity.this,"NotFirstLogin", true);
					/**
					 * 解析并保存用户信息
					 */
					UserInfo user = JsonUtils.parse(recordRemark, UserInfo.class);
					// A null parse result skips WorkID and UserInfo, but the screen still finishes
					// as logged in.
					if(user != null){
					int workerID = user.getWorkerID();
					SPUtil.put(LoginActivity.this, "WorkID", workerID);
					// If serialization throws, UserInfo is not stored, while WorkID has already
					// been saved.
					try {
						//保存数据
						SPUtil.put(LoginActivity.this, "UserInfo", Utils.serialize(user));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
					finish();
				} else {
					Utils.showToast(LoginActivity.this, recordRemark);
				}
			}
		}
	};
	
	/**
	 * 联网请求
	 */
	private void toSendHttp( final String mJson, final Handler handler,final String url) {
		// Same flow as the reset screen: mJson goes under "obj", status 200 forwards the body, an
		// exception sends HTTPERROR, and any other status sends nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("obj", mJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.addHeader("Content-Type",
						"application/json;charset=UTF-8");
				try {
					StringEntity entity = new StringEntity(jsonobject.toString(),"UTF-8");
					post.setEntity(entity);
					HttpResponse response = httpClient.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(response.getEntity());
						Message message = new Message();
						message.obj = strResult;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Constants.HTTPERROR);
					e.printStackTrace();
				}
			}

		}).start();
	}
	
	 /** 
     * 退出确认对话框 
     */  
  protected void dialog() {  
      // Confirm calls exit() and also finishes MainActivity.instance if it is set; Cancel only
      // dismisses the dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);  
      builder.setMessage("确定要退出吗?");  
      builder.setTitle("提示");  
      builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
          @Override  
          public void onClick(DialogInterface dialog, int which) {  
              dialog.dismiss();  
              LoginActivity.this.exit();
              if(MainActivity.instance != null){
              MainActivity.instance.finish();}
          }  
      });  
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
          @Override  
          public void onClick(DialogInterface dialogInterface, int i) {  
              dialogInterface.dismiss();;  
          }  
      });  
      builder.create().show();  
  }
  @Override  
 public boolean onKeyDown(int keyCode, KeyEvent event) {  
      boolean capture;  
      // Only the first Back event opens the dialog and is consumed; repeats from a held key and
      // all other keys go to the default handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {  
          dialog();  
          capture = true;  
      } else {  
          capture = super.onKeyDown(keyCode, event);  
      }  
      return capture;  
  }  
}
