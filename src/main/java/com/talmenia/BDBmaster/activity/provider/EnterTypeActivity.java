/*
 * Lets a provider tick any of three service categories and submit them. Each row tap flips a flag
 * and its check icon through takeButton. The confirm button turns the set flags into a
 * comma-separated id list for the request and a name string kept in sb. toSendHttp posts on a
 * background thread, and handler, on success, stores the comma-joined names under WorkType, sets
 * Provider_B and closes the page.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择入驻类型页面
 */
public class EnterTypeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_enterType_01)
	RelativeLayout rl_enterType_01;
	@ViewInject(R.id.iv_enterType_01)
	ImageView iv_enterType_01;
	@ViewInject(R.id.rl_enterType_02)
	RelativeLayout rl_enterType_02;
	@ViewInject(R.id.iv_enterType_02)
	ImageView iv_enterType_02;
	@ViewInject(R.id.rl_enterType_03)
	RelativeLayout rl_enterType_03;
	@ViewInject(R.id.iv_enterType_03)
	ImageView iv_enterType_03;
	@ViewInject(R.id.rl_enterType_ratio)
	RelativeLayout rl_enterType_ratio;
	@ViewInject(R.id.bt_enterType_ok)
	Button bt_enterType_ok;
	/**
	 * Rows 01, 02 and 03 toggle these flags; at submit they map in that fixed order to type ids 1,
	 * 2 and 3 and to the names 安装, 维修 and 清洗.
	 */
	private boolean isCall = false;
	private boolean noMoney = false;
	private boolean noThink = false;
	private String account;
	/**
	 * Holds the names built by the latest confirm tap; handler reads it only when the reply
	 * arrives.
	 */
	private StringBuilder sb=new StringBuilder();

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_entertype);
		ViewUtils.inject(this);
		account = SPUtil.getString(this, "Account");
		bt_enterType_ok.setOnClickListener(this);
		rl_enterType_01.setOnClickListener(this);
		rl_enterType_02.setOnClickListener(this);
		rl_enterType_03.setOnClickListener(this);
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("入驻类目");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 选择按钮
	private boolean takeButton(Boolean is, ImageView imageView) {
		// The Boolean parameter is a local copy, so the toggled value reaches the field only
		// because each caller assigns the return value back.
		if (is) {
			is = false;
			imageView.setImageResource(R.drawable.nor);
		} else {
			is = true;
			imageView.setImageResource(R.drawable.gouxuan);
		}

		return is;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(EnterTypeActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("json", (String) msg.obj);
				String registerResult = JsonUtils.getJsonParam(json, "SelectServiceTypeResult");
				String RecordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				// Each name is two characters, so length 6 means three names and 4 means two. The
				// second insert at index 5 allows for the comma already added, turning 安装维修清洗 into
				// 安装,维修,清洗. A single name is stored unchanged.
				if (RecordStatus.equals("1")) {
					// 保存所选服务类型名称，以逗号分隔
					StringBuffer str = new StringBuffer(sb.toString());
					if(sb.toString().length()==6) {
						str.insert(2,",");
						str.insert(5,",");
					}else if(sb.toString().length()==4) {
						str.insert(2,",");
					}
					SPUtil.put(EnterTypeActivity.this, "WorkType", str.toString());
					SPUtil.put(EnterTypeActivity.this, "Provider_B", true);
					Utils.showToast(EnterTypeActivity.this, RecordRemark);
					finish();
				} else {
					Utils.showToast(EnterTypeActivity.this, RecordRemark);
				}
			}
		}
	};

	/**
	 * Reused across submissions and emptied after each request body is built.
	 */
	private List<Integer> type = new ArrayList<Integer>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_enterType_01:
			isCall = takeButton(isCall, iv_enterType_01);
			break;
		case R.id.rl_enterType_02:
			noMoney = takeButton(noMoney, iv_enterType_02);
			break;
		case R.id.rl_enterType_03:
			noThink = takeButton(noThink, iv_enterType_03);
			break;
		case R.id.bt_enterType_ok:
			if (isCall || noThink || noMoney) {
				sb.setLength(0);
				if (isCall) {
					type.add(1);
					sb.append("安装");
				}
				if (noMoney) {
					type.add(2);
					sb.append("维修");
				}
				if (noThink) {
					type.add(3);
					sb.append("清洗");
				}

				// Digits are appended as 1, 2, 3 and then commas inserted. For ids 1 and 3, "13"
				// becomes "1,3". For all three, "123" becomes "1,23" and then "1,2,3", because the
				// first comma shifts the later position.
				StringBuffer str = new StringBuffer();
				for (int i = 0; i < type.size(); i++) {
					str.append(String.valueOf(type.get(i)) + "");
				}
				if (type.size() == 2) {
					str.insert(1, ",");
				}
				if(type.size()==3) {
					str.insert(1, ",");
					str.insert(3, ",");
				}
				type.clear();
				// The saved account goes in as phone and the id list as servicetype, e.g.
				// servicetype "1,3".
				String mJson = String.format("{\"phone\": \"%s\"," + "\"servicetype\": \"%s\"}", account, str.toString());
				toSendHttp(mJson, handler, Urls.SelectServiceType);
			} else {
				Utils.showToast(EnterTypeActivity.this, "请至少选择一项");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the POST on a new thread; handler was created with the activity on the main thread, so
	 * handleMessage runs there. The request text is sent as a string value under the key obj, not
	 * as a nested object.
	 */
	private void toSendHttp(final String mJson, final Handler handler, final String url) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonobject = new JSONObject();// 创建json对象
				try {
					jsonobject.put("obj", mJson);// 将请求服务器参数放到json对象中
				} catch (JSONException e) {
					e.printStackTrace();
				}

				HttpClient httpClient = new DefaultHttpClient();// 创建HttpClient对象
				HttpPost post = new HttpPost(url);
				// 设置内容的格式
				post.addHeader("Content-Type", "application/json;charset=UTF-8");
				try {
					StringEntity entity = new StringEntity(jsonobject.toString(), "UTF-8");// 解决中文乱码问题
					post.setEntity(entity);

					HttpResponse response = httpClient.execute(post);
					// Only a 200 response produces a message, sent with the default what of 0;
					// other status codes send nothing.
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(response.getEntity());
						Message message = new Message();
						message.obj = strResult;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any failure while sending or reading is reported as HTTPERROR, which handler
					// turns into a network toast.
					handler.sendEmptyMessage(Constants.HTTPERROR);
					e.printStackTrace();
				}
			}
		}).start();

	}

}
