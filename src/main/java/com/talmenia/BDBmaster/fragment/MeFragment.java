/*
 * Shows the personal tab. Each time it resumes, it refreshes the cache-size label and reloads the
 * user's nickname, level and avatar from a serialized user object kept in shared preferences.
 * initData sends clicks on nine rows to this fragment. onClick then opens the matching screen,
 * blocks the outsourcing screen for users who already joined, or clears the cache folder. The
 * outsourcing check reads the userInfo loaded by the last onResume.
 */
package com.talmenia.BDBmaster.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.manager.ShopMainActivity;
import com.talmenia.BDBmaster.activity.me.AboutActivity;
import com.talmenia.BDBmaster.activity.me.OpinionActivity;
import com.talmenia.BDBmaster.activity.me.PayWaysActivity;
import com.talmenia.BDBmaster.activity.me.UserInfoActivity;
import com.talmenia.BDBmaster.activity.me.YuEActivity;
import com.talmenia.BDBmaster.activity.provider.BeProviderActivity;
import com.talmenia.BDBmaster.activity.provider.OutSourceActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.utils.FileUtilss;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

/**
 * @描述:我名下的页面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.ll_me_top)
	LinearLayout ll_me_top;

	@ViewInject(R.id.iv_me_pic)
	CircularImage iv_me_pic;

	@ViewInject(R.id.tv_me_nickname)
	TextView tv_me_nickname;

	@ViewInject(R.id.tv_me_lv)
	TextView tv_me_lv;

	@ViewInject(R.id.rl_me_yuE)
	RelativeLayout rl_me_yuE;

	@ViewInject(R.id.rl_me_pay)
	RelativeLayout rl_me_pay;

	@ViewInject(R.id.rl_me_personInfo)
	RelativeLayout rl_me_personInfo;

	@ViewInject(R.id.rl_me_dianPu)
	RelativeLayout rl_me_dianPu;

	@ViewInject(R.id.rl_me_ziZhi)
	RelativeLayout rl_me_ziZhi;

	@ViewInject(R.id.rl_me_waiXie)
	RelativeLayout rl_me_waiXie;

	@ViewInject(R.id.rl_me_yiJian)
	RelativeLayout rl_me_yiJian;

	@ViewInject(R.id.rl_me_huanCun)
	RelativeLayout rl_me_huanCun;

	@ViewInject(R.id.rl_me_guanYu)
	RelativeLayout rl_me_guanYu;

	@ViewInject(R.id.tv_me_huancun)
	TextView tv_me_huancun;

	/**
	 * Set in onResume and read by onClick; keeps its previous value, null at first, if
	 * deserialization throws.
	 */
	private UserInfo userInfo;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Recomputed on every resume so the label reflects changes to the cache folder made while
		// another screen was open.
		String autoFileOrFilesSize = FileUtilss
				.getAutoFileOrFilesSize(Constants.FILEPATH_CACHE);
		tv_me_huancun.setText(autoFileOrFilesSize);
		
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		try {
			// The user object is stored as a serialized string under UserInfo and deserialized
			// again on every resume.
			userInfo = Utils.deSerialization(SPUtil.getString(getActivity(),
					"UserInfo"));
			// An empty or null nickname shows a prompt to fill one in instead.
			if (TextUtils.isEmpty(userInfo.getNickName())) {
				tv_me_nickname.setText("您还没有填写昵称");
			} else {
				tv_me_nickname.setText(userInfo.getNickName());
			}
			// The level is shown with an Lv prefix, so a level of 3 reads Lv3.
			tv_me_lv.setText("Lv" + userInfo.getLevels());
			bitmapUtils.display(iv_me_pic, userInfo.getImageUrl());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// All nine rows share this fragment as listener and are told apart by view id in onClick.
		rl_me_yuE.setOnClickListener(this);
		rl_me_personInfo.setOnClickListener(this);
		rl_me_dianPu.setOnClickListener(this);
		rl_me_ziZhi.setOnClickListener(this);
		rl_me_waiXie.setOnClickListener(this);
		rl_me_yiJian.setOnClickListener(this);
		rl_me_huanCun.setOnClickListener(this);
		rl_me_guanYu.setOnClickListener(this);
		rl_me_pay.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		SPUtil.getBoolean(context, "IsLogin");
		switch (v.getId()) {
		case R.id.rl_me_yuE:
			Utils.startActivity(context, YuEActivity.class);
			break;
		case R.id.rl_me_pay:
			Utils.startActivity(context, PayWaysActivity.class);
			break;
		case R.id.rl_me_personInfo:

			Utils.startActivity(context, UserInfoActivity.class);
			break;
		case R.id.rl_me_dianPu:

			Utils.startActivity(context, ShopMainActivity.class);
			break;
		case R.id.rl_me_ziZhi:

			Utils.startActivity(context, BeProviderActivity.class);
			break;
		case R.id.rl_me_waiXie:
			// An isQywx of 1 means the user already joined outsourcing: a toast is shown and the
			// break skips opening the screen.
			if(userInfo.getIsQywx().equals("1")){
				Utils.showToast(context, "您已加入平台外协");
				break;
			}
			Utils.startActivity(context, OutSourceActivity.class);
			break;
		case R.id.rl_me_yiJian:

			Utils.startActivity(context, OpinionActivity.class);
			break;
		case R.id.rl_me_huanCun:
			// On success the label is reset to 0B without recounting; otherwise a toast says there
			// was nothing to clear.
			boolean deleteDirectory = FileUtilss.deleteDirectory(Constants.FILEPATH_CACHE);
			if(deleteDirectory){
				Utils.showToast(context, "清除成功");
				tv_me_huancun.setText("0B");
			}else{
				Utils.showToast(context, "已经没有多余的内容清除了");
				
			}
			// The folder is recreated in both cases so the cache path exists again for the size
			// count in onResume.
			new File(Constants.FILEPATH_CACHE).mkdirs();
			break;
		case R.id.rl_me_guanYu:
			Utils.startActivity(context, AboutActivity.class);

			break;
		}
	}

}
