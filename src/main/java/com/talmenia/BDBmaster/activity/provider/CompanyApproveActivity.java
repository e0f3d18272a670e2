/*
 * Collects a real-name verification form (name, sex, ID number, service category, contact, address
 * and an optional face photo), checks it, and posts it as JSON on a background thread. A photo
 * taken with the camera or picked from the gallery is Base64-encoded and kept in mapIMG under key
 * 1, so a new photo replaces the old one. Sex comes from the radio group, or from the ID number
 * once it reaches 18 characters. The server's reply comes back through handler on the main thread.
 * On success it stores the Provider_C flag, then closes the chooser screen and this one; otherwise
 * it shows the server's remark.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.wheel.WheelMain;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//认证模块
public class CompanyApproveActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.bt_companyApprove_ok)Button bt_companyApprove_ok;//提交按钮
	@ViewInject(R.id.tv_companyApprove_example)TextView tv_companyApprove_example;//示例
	@ViewInject(R.id.rb_companyApprove_sex_man)RadioButton rb_companyApprove_sex_man;//男
	@ViewInject(R.id.rb_companyApprove_sex_woman)RadioButton rb_companyApprove_sex_woman;//女
	@ViewInject(R.id.iv_companyApprove_face)ImageView iv_companyApprove_face;//图片
	@ViewInject(R.id.rg_companyApprove_sex)RadioGroup rg_companyApprove_sex;
	/**
	 * 0 means not chosen, 1 male, 2 female; submit is refused while it is 0.
	 */
	private int sex=0;
	/**
	 * Only key 1 is ever written, so a second photo overwrites the first and the map holds at most
	 * one image.
	 */
	private HashMap<Integer, String> mapIMG = new HashMap<Integer, String>();//存储图片的集合
	@ViewInject(R.id.et_companyApprove_name)EditText et_companyApprove_name;//姓名
	@ViewInject(R.id.et_companyApprove_IDCard)EditText et_companyApprove_IDCard;//身份证
	@ViewInject(R.id.et_companyApprove_type)EditText et_companyApprove_type;//服务类目
	@ViewInject(R.id.et_companyApprove_phone)EditText et_companyApprove_phone;//联系方式
	@ViewInject(R.id.et_companyApprove_address)EditText et_companyApprove_address;//地址
	private String base64_IMG;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int CAMERA_RESULT_APPROVE_F=61;//相机
	private static final int RESULT_LOAD_IMAGE_APPROVE_F=62;//相册
	private WheelMain wheelMain;
	/**
	 * Created while the activity is being constructed, so handleMessage runs on the UI thread and
	 * may touch views and finish screens.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// HTTPERROR is sent only when the request throws; a non-200 reply sends no message at
        	// all, so the user sees nothing.
        	if(msg.what==Constants.HTTPERROR){
        		Utils.showToast(CompanyApproveActivity.this, "请检查网络");
        	}else{
        		String returnObject= (String) msg.obj;
        		LogUtil.e("aaa", (String)msg.obj);
        		// The reply nests its status and remark inside the AuthenticationResult object.
        		String registerResult = JsonUtils.getJsonParam(returnObject, "AuthenticationResult");
        		String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
        		String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
        		// On success the chooser is closed first and the flag is saved, so
        		// BeProviderActivity shows this step as joined when it becomes visible again.
        		if(recordStatus.equals("1")){
					ChooseApproveActivity.instance.finish();
        			SPUtil.put(CompanyApproveActivity.this,"Provider_C",true);
        			Utils.showToast(CompanyApproveActivity.this, recordRemark);
        			finish();
        		}else{
        			Utils.showToast(CompanyApproveActivity.this, recordRemark);
        		}
        	}
            
        }
    };
    
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
    public void initTitle() {
		tv_title_center.setText("实名认证");
    	iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }

    @Override
    public void initView() {
    	baseSetContentView(R.layout.activity_companyapprove);
        ViewUtils.inject(this);
        
        // Pre-fills contact and service category from the stored account and work type when these
        // are present.
        String userPhone=SPUtil.getString(this, "Account");
		String userWorkType=SPUtil.getString(this, "WorkType");
		if(!TextUtils.isEmpty(userPhone)){
			et_companyApprove_phone.setText(userPhone);
		}
		if(!TextUtils.isEmpty(userWorkType)){
			et_companyApprove_type.setText(userWorkType);
		}
        
        
        
        rg_companyApprove_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checkedId, such as the one reported when the group is cleared, leaves
				// sex unchanged.
				if(R.id.rb_companyApprove_sex_man==checkedId){
					sex=1;
				}else if(R.id.rb_companyApprove_sex_woman==checkedId){
					sex=2;
				}
			}
		});
        
        et_companyApprove_IDCard.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String IDCardT=s.toString();
				// For an 18-character ID, the 17th character (index 16), when a digit, sets sex and
				// overrides the radio choice. For example, 3 gives male and 4 gives female.
				if(IDCardT.length()==18&&Character.isDigit(IDCardT.charAt(16))){
					String sexT=IDCardT.substring(16, 17);
					int sexI=Integer.parseInt(sexT);
					if(sexI%2==0){//女
						sex=2;
						rb_companyApprove_sex_woman.setChecked(true);
					}else{//男
						sex=1;
						rb_companyApprove_sex_man.setChecked(true);
					}
				}
			}
		});
        
        // Submit, photo and example clicks all go to onClick.
        bt_companyApprove_ok.setOnClickListener(this);
        iv_companyApprove_face.setOnClickListener(this);
        tv_companyApprove_example.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_companyApprove_example:
			Utils.startActivity(this, ExampleActivity.class);
			break;
		case R.id.iv_companyApprove_face://脸照
			showPhotoWay(CAMERA_RESULT_APPROVE_F,RESULT_LOAD_IMAGE_APPROVE_F);
			break;
		case R.id.bt_companyApprove_ok:
			// Values are trimmed and checked in order; the first empty or invalid one shows its
			// toast, and break leaves the switch without sending. No photo is required.
			String name=et_companyApprove_name.getText().toString().trim();
			String IDCard=et_companyApprove_IDCard.getText().toString().trim();
			String type=et_companyApprove_type.getText().toString().trim();
			String phone=et_companyApprove_phone.getText().toString().trim();
			String address=et_companyApprove_address.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				Utils.showToast(this, "请填写姓名");
				break;
			}else if (sex==0) {
				Utils.showToast(this, "请选择性别");
				break;
			}else if (!Utils.isIDCard(IDCard)) {
				Utils.showToast(this, "请正确填写身份证号码");
				break;
			}else if (TextUtils.isEmpty(phone)) {
				Utils.showToast(this, "请填写联系方式");
				break;
			}else if (TextUtils.isEmpty(type)) {
				Utils.showToast(this, "请填写服务类目");
				break;
			}else if (TextUtils.isEmpty(address)) {
				Utils.showToast(this, "请填写地址");
				break;
				}
			
			int workID=SPUtil.getInt(this, "WorkID") ;
			// cardDeadLine is always sent empty. The %d slots take workID and sex, and the rest
			// are text, quoted and escaped by JSONObject.quote.
			String json_open="{\"workerId\": %d,\"realName\": %s,\"cardNum\": %s,\"cardDeadLine\": \"%s\",\"profession\": %s,\"contact\": %s,\"sex\": %d,\"address\": %s,\"userimageList\": [";
			StringBuilder json=new StringBuilder();
			json.append(String.format(json_open, workID,JSONObject.quote(name),JSONObject.quote(IDCard),"",JSONObject.quote(type),JSONObject.quote(phone),sex,JSONObject.quote(address)));
			// The last image entry closes both the array and the object with "]}", or right after
			// the loop when there is no photo. Earlier entries end with a comma.
			for(int i=0;i<mapIMG.size();i++){
				// The loop reads keys 1 to size through get(i+1), so it only finds entries when
				// the keys run from 1 upward; imageType is whatever Utils.keyString returns for
				// that value. With one photo, i=0 equals size-1, so the single entry is the
				// closing one.
				int mapKey=Utils.keyString(mapIMG, mapIMG.get(i+1));
				if(mapIMG.size()==i+1){
					String json_back="{\"ModeType\": \"%s\",\"imageType\": %d,\"originalFileName\": \"%s\",\"fileExtension\": \"%s\",\"fileContent\": \"%s\"}]}";
					json.append(String.format(json_back,"师傅",mapKey,"text1",".png",mapIMG.get(i+1)));
				}else{
					String json_middle ="{\"ModeType\": \"%s\",\"imageType\": %d,\"originalFileName\": \"%s\",\"fileExtension\": \"%s\",\"fileContent\": \"%s\"},";
					json.append(String.format(json_middle,"师傅",mapKey,"text2",".png",mapIMG.get(i+1)));
				}
			}
			if (mapIMG.isEmpty())
				json.append("]}");
			// Logs only the image count, not the form values.
			Log.e("json","userimageList: "+mapIMG.size());//不记录个人信息
			// The request runs on its own thread, and the reply arrives later through handler,
			// which closes this screen on success.
			toSendHttp(json.toString(),handler,Urls.Authentication);
			break;

		default:
			break;
		}
	}
	/**
	 * The JSON text built in onClick goes in as a string value under "obj", so it is sent encoded
	 * a second time inside the outer object. The reply reaches handler with the default what of 0,
	 * which handleMessage treats as a reply because it is not HTTPERROR.
	 */
	private void toSendHttp(final String mJson, final Handler handler, final String url){
		new Thread(new Runnable(){
            @Override
            public void run(){ 
            	//封装obj数据
        		JSONObject jsonobject = new JSONObject();
        			try {
						jsonobject.put("obj", mJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			//请求
                HttpClient httpClient = new DefaultHttpClient(); 
                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("Content-Type","application/json;charset=UTF-8");
                try{  
                    StringEntity se = new StringEntity(jsonobject.toString(),"UTF-8");
                    httpPost.setEntity(se);
                    HttpResponse httpResponse = httpClient.execute(httpPost);  
                    // Only a 200 status reads the body and notifies the handler; other statuses
                    // end the thread silently.
                    if(httpResponse.getStatusLine().getStatusCode() == 200){//判断是否获取成功
                    	String strResult = EntityUtils.toString(httpResponse.getEntity());
                    	Message message=new Message();
                    	message.obj=strResult;
						handler.sendMessage(message);
                    }
                }catch (Exception e) {  
                	handler.sendEmptyMessage(Constants.HTTPERROR);
                    e.printStackTrace();  
                }
            }  
        }).start();  
	}
	/**
	 * Dialog item 0 opens the camera and item 1 the gallery; the gallery is offered only when
	 * external storage is mounted, otherwise a toast is shown.
	 */
	private void showPhotoWay(final int cameraRequestCode, final int pickRequestCode){
		LogUtil.e("showIDcardPICway", "进入选择图片方法");
		String[] arrayFruit = new String[] { "照相机", "从本地图库获取" };
		new AlertDialog.Builder(this).setTitle("点击选择").setIcon(R.drawable.iconochki_03)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					private Intent intent;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, cameraRequestCode);
							break;
						case 1:
							String status = Environment.getExternalStorageState();  
					        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
					        	intent = new Intent(Intent.ACTION_PICK);
					        	intent.setType("image/*");
					        	startActivityForResult(intent, pickRequestCode);
					        }else{
					        	Utils.showToast(CompanyApproveActivity.this, "请确认插入SD卡");
					        }
							break;
						default:
	
							break;
						}
					}
				}).setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Column that holds the picked image's file path, which compressImageFromFile needs.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor;
        switch (requestCode) {
		case CAMERA_RESULT_APPROVE_F:
			// With no output URI, the camera app returns its picture as a small Bitmap in the
			// "data" extra, so no compression step is used here.
			if (data != null) {
    			Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bm = extras.get("data") != null ? (Bitmap) extras
							.get("data") : null;
					// 把bitmap进行处理
					iv_companyApprove_face.setImageBitmap(bm);
					base64_IMG=Utils.Bitmap2StrByBase64(bm);
					// Key 1 replaces any earlier photo, whether it came from the camera or the
					// gallery.
					mapIMG.put(1, base64_IMG);
				}
			}
			break;
		case RESULT_LOAD_IMAGE_APPROVE_F:
			if (data != null) {
	            getContentResolver();
	            Uri originalUri = data.getData();
	            // Resolves the picked content URI to a file path through the media store's DATA
	            // column.
	            cursor = managedQuery(originalUri, proj, null, null, null);
	            // 不是媒体库的图片 (没有光标或路径列) 时不取, 同没有选图
	            if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0)
	                break;
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The URI names one image, so the first row holds its path.
                cursor.moveToFirst();
                String picturePath = cursor.getString(column_index);
                //进行图片压缩
    			Bitmap bm = compressImageFromFile(picturePath);
    			if (bm == null)//没有路径或读不出图片
    				break;
    			iv_companyApprove_face.setImageBitmap(bm);
    			mapIMG.put(1, Utils.Bitmap2StrByBase64(bm));
	            
	            // This break sits inside the null check; when data is null, control falls through
	            // to default, which also breaks.
	            break;
	        }
		default:

			break;
		}
    }
	//压缩
	@SuppressWarnings("deprecation")
	private Bitmap compressImageFromFile(String srcPath) {
		// Decodes twice: a bounds-only pass gives the width and height, then the real pass is
		// downsampled. For example, a 3000x4000 portrait has h > 800, so be = 4000/800 = 5. A
		// 4000x3000 landscape has w > 480, so be = 4000/480 = 8. A square image matches neither
		// branch and keeps be = 1 at any size.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 目标高度
		float ww = 480f;// 目标宽度

		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1 whatever the division gives.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		// RGB_565 drops the alpha channel, which a photo does not need.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 占用内存只有ARGB_8888的一半
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;

		// Returns null when the path is null or the file cannot be decoded, and onActivityResult
		// checks for that null.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	
	
}
