/*
 * Shows one construction-log entry for the current order: a description and up to twelve pictures
 * in four groups of three views. initView sends the order number stored under "OrderNum" to
 * Urls.BeginWork, and initHandler parses the reply, keeps each group's URL list in a listurl field
 * and loads the first three into its views. The "ActivityName" extra picks the source: "施工前图片"
 * reads ListImgW into listurl_01 to 04, and any other name reads the ListDate entry at
 * "ActivityPosition" into listurl_012 to 042. onClick flattens those groups into one URL array,
 * and startShow finds the tapped picture in it and opens GalleryUrlActivity.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.bean.WorkLog;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.talmenia.BDBmaster.wights.image.GalleryUrlActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 施工日志
 */
public class ShowWorkActivity extends BaseActivity implements View.OnClickListener {



	/**
	 * Filled by initHandler with the WorkDescirption of whichever record the activity name
	 * selects.
	 */
	@ViewInject(R.id.tv_addworklog_body)
	TextView tv_addworklog_body;
	@ViewInject(R.id.iv_addworklog_01)
	ImageView iv_addworklog_01;
	@ViewInject(R.id.iv_addworklog_02)
	ImageView iv_addworklog_02;
	@ViewInject(R.id.iv_addworklog_03)
	ImageView iv_addworklog_03;
	@ViewInject(R.id.iv_addworklog_04)
	ImageView iv_addworklog_04;
	@ViewInject(R.id.iv_addworklog_05)
	ImageView iv_addworklog_05;
	@ViewInject(R.id.iv_addworklog_06)
	ImageView iv_addworklog_06;
	@ViewInject(R.id.iv_addworklog_07)
	ImageView iv_addworklog_07;
	@ViewInject(R.id.iv_addworklog_08)
	ImageView iv_addworklog_08;
	@ViewInject(R.id.iv_addworklog_09)
	ImageView iv_addworklog_09;
	@ViewInject(R.id.iv_addworklog_10)
	ImageView iv_addworklog_10;
	@ViewInject(R.id.iv_addworklog_11)
	ImageView iv_addworklog_11;
	@ViewInject(R.id.iv_addworklog_12)
	ImageView iv_addworklog_12;
	/**
	 * URL lists of picture groups 0 to 3 for the "施工前图片" case, set by initHandler and read by
	 * onClick and startShow; a group stays null when the reply has no entry for it.
	 */
	private List<WorkLog.ListImgWClass.ListImageWClass.listurlClass> listurl_01;
	private List<WorkLog.ListImgWClass.ListImageWClass.listurlClass> listurl_02;
	private List<WorkLog.ListImgWClass.ListImageWClass.listurlClass> listurl_03;
	private List<WorkLog.ListImgWClass.ListImageWClass.listurlClass> listurl_04;
	/**
	 * Loading dialog, shown before the request and dismissed by initHandler on every outcome
	 * except a reply that fails to parse.
	 */
	private Dialog dialog;
	private String activityName;


	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_showwork);
		ViewUtils.inject(this);
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);
		Intent intent = getIntent();
		// activityName chooses the branch in initHandler, onClick and startShow, so all three must
		// test it the same way.
		activityName = intent.getStringExtra("ActivityName");
		// For any name other than "施工前图片" this must be a numeric string, because initHandler
		// passes it to Integer.parseInt as an index into ListDate.
		activityPosition = intent.getStringExtra("ActivityPosition");
		tv_title_center.setText(activityName);

		
		String orderNum = SPUtil.getString(ShowWorkActivity.this, "OrderNum");
		// With order number A1 the body becomes {"ordersNum": "A1"}.
		String value = "{\"ordersNum\": \"%s\"}";
		String mJson = String.format(value, orderNum);
		// The reply comes back to initHandler: what equal to Constants.HTTPERROR on a network
		// failure, otherwise the response JSON string in obj.
		WQHttpUtils.toSendHttp(mJson, initHandler, Urls.BeginWork);

		// All twelve views share onClick, which tells them apart by view id.
		iv_addworklog_01.setOnClickListener(this);
		iv_addworklog_02.setOnClickListener(this);
		iv_addworklog_03.setOnClickListener(this);
		iv_addworklog_04.setOnClickListener(this);
		iv_addworklog_05.setOnClickListener(this);
		iv_addworklog_06.setOnClickListener(this);
		iv_addworklog_07.setOnClickListener(this);
		iv_addworklog_08.setOnClickListener(this);
		iv_addworklog_09.setOnClickListener(this);
		iv_addworklog_10.setOnClickListener(this);
		iv_addworklog_11.setOnClickListener(this);
		iv_addworklog_12.setOnClickListener(this);
		
		

	}

	private Map<Integer, String> map = new HashMap<Integer, String>();
	private String activityPosition;
	/**
	 * Caching in memory and on disk is off, so each display loads the picture from its URL again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_pic)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_pic)	 // 设置图片加载/解码过程中错误时候显示的图片
			.delayBeforeLoading(100)
			.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false)  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
			.displayer(new FadeInBitmapDisplayer(500))// 是否图片加载好后渐入的动画时间
			.build();
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * views directly.
	 */
	private Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 111: network error
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(ShowWorkActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("worklog原始返回json", json);
				// 解析数据
				String registerResult = JsonUtils.getJsonParam(json, "BeginWorkResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				String RecordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
				if (recordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					// Only the first parsed WorkLog is used.
					List<WorkLog> parseList = JsonUtils.parseList(RecordDetail, WorkLog.class);
					WorkLog worklog = parseList.get(0);
					if ("施工前图片".equals(activityName)) {
						WorkLog.ListImgWClass listImgW = worklog.getListImgW();
						List<WorkLog.ListImgWClass.ListImageWClass> listImageW = listImgW.getListImageW();
						String workDescirption = listImgW.getWorkDescirption();
						tv_addworklog_body.setText(workDescirption);

						// Each entry names its group in ImagePostion; group k fills views 3k+1 to
						// 3k+3, so group 1 goes to views 04, 05 and 06. Only the first three URLs
						// of a group are shown, though onClick later counts all of them.
						if (listImageW != null) {
							for (int i = 0; i < listImageW.size(); i++) {
								WorkLog.ListImgWClass.ListImageWClass listImageWClass = listImageW.get(i);
								String imagePostion = listImageWClass.getImagePostion();
								// A position outside 0 to 3 shows the parse-error toast and skips
								// that entry; the loop goes on with the next one.
								switch (Integer.parseInt(imagePostion)) {
								case 0:
									listurl_01 = listImageWClass.getListurl();
									// 通过URlShowPhoto(解析出来的对象集合，position,要显示的对象)
									showPhoto(listurl_01, 0, iv_addworklog_01);
									showPhoto(listurl_01, 1, iv_addworklog_02);
									showPhoto(listurl_01, 2, iv_addworklog_03);
									break;
								case 1:
									listurl_02 = listImageWClass.getListurl();
									showPhoto(listurl_02, 0, iv_addworklog_04);
									showPhoto(listurl_02, 1, iv_addworklog_05);
									showPhoto(listurl_02, 2, iv_addworklog_06);
									break;
								case 2:
									listurl_03 = listImageWClass.getListurl();
									showPhoto(listurl_03, 0, iv_addworklog_07);
									showPhoto(listurl_03, 1, iv_addworklog_08);
									showPhoto(listurl_03, 2, iv_addworklog_09);
									break;
								case 3:
									listurl_04 = listImageWClass.getListurl();
									showPhoto(listurl_04, 0, iv_addworklog_10);
									showPhoto(listurl_04, 1, iv_addworklog_11);
									showPhoto(listurl_04, 2, iv_addworklog_12);
									break;
								default:
									Utils.showToast(ShowWorkActivity.this, "解析异常");
									break;
								}
							}
						}
						// 非施工前图片
					} else {
						// 所有的数据
						List<WorkLog.ListDateclass> listDate = worklog.getListDate();
						// The index must fall inside ListDate: with "ActivityPosition" "2" and two
						// records nothing is filled and the views keep their layout images.
						if (listDate != null && Integer.parseInt(activityPosition) < listDate.size()) {
							// 通过传入的位置获取当前集合的对象
							WorkLog.ListDateclass listDateClass = listDate.get(Integer.parseInt(activityPosition));
							List<WorkLog.ListDateclass.ListImageClass> listImage = listDateClass.getListImage();
							String workDescirption = listDateClass.getWorkDescirption();
							tv_addworklog_body.setText(workDescirption);

							if (listImage != null) {
								for (int i = 0; i < listImage.size(); i++) {
									WorkLog.ListDateclass.ListImageClass listImageClass = listImage.get(i);
									String imagePostion = listImageClass.getImagePostion();
									switch (Integer.parseInt(imagePostion)) {
									case 0:
										// Same group-to-view layout as the branch above, but the
										// record type differs, hence the separate showPhoto1 and
										// listurl fields.
										listurl_012 = listImageClass.getListurl();
										// 通过URlShowPhoto(解析出来的对象集合，position,要显示的对象)
										showPhoto1(listurl_012, 0, iv_addworklog_01);
										showPhoto1(listurl_012, 1, iv_addworklog_02);
										showPhoto1(listurl_012, 2, iv_addworklog_03);
										break;
									case 1:
										listurl_022 = listImageClass.getListurl();
										showPhoto1(listurl_022, 0, iv_addworklog_04);
										showPhoto1(listurl_022, 1, iv_addworklog_05);
										showPhoto1(listurl_022, 2, iv_addworklog_06);
										break;
									case 2:
										listurl_032 = listImageClass.getListurl();
										showPhoto1(listurl_032, 0, iv_addworklog_07);
										showPhoto1(listurl_032, 1, iv_addworklog_08);
										showPhoto1(listurl_032, 2, iv_addworklog_09);
										break;
									case 3:
										listurl_042 = listImageClass.getListurl();
										showPhoto1(listurl_042, 0, iv_addworklog_10);
										showPhoto1(listurl_042, 1, iv_addworklog_11);
										showPhoto1(listurl_042, 2, iv_addworklog_12);
										break;
									default:
										Utils.showToast(ShowWorkActivity.this, "解析异常");
										break;
									}
								}
							}
						}
					}
				} else {
					// Non-success status: the server's RecordRemark is shown as the toast text.
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(ShowWorkActivity.this, recordRemark);
				}
			}
		}

	};
	/**
	 * Counterparts of listurl_01 to 04 for the ListDate case, with the same group numbering.
	 */
	private List<WorkLog.ListDateclass.ListImageClass.ListurlClass> listurl_022;
	private List<WorkLog.ListDateclass.ListImageClass.ListurlClass> listurl_032;
	private List<WorkLog.ListDateclass.ListImageClass.ListurlClass> listurl_042;
	private List<WorkLog.ListDateclass.ListImageClass.ListurlClass> listurl_012;

	@Override
	public void initTitle() {
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Shows the URL at postion when the list has that many entries and the entry is not null;
	 * otherwise the view keeps its layout image. For a list of two, postion 2 leaves the third
	 * view alone.
	 */
	private void showPhoto(List<WorkLog.ListImgWClass.ListImageWClass.listurlClass> listurl, int postion,
			ImageView imageview) {
		if (postion < listurl.size() && listurl.get(postion) != null) {

			ImageLoader.getInstance().displayImage(listurl.get(postion).getUrl(), imageview, options);

		}
	}

	/**
	 * Same as showPhoto for the ListDate URL type.
	 */
	private void showPhoto1(List<WorkLog.ListDateclass.ListImageClass.ListurlClass> listurl, int postion,
			ImageView imageview) {
		if (postion < listurl.size() && listurl.get(postion) != null) {

			ImageLoader.getInstance().displayImage(listurl.get(postion).getUrl(), imageview, options);

		}
	}
 
	/**
	 * Finishing on pause means this screen closes as soon as another covers it, including the
	 * gallery opened by startShow, so going back from the gallery does not return here.
	 */
	@Override
	protected void onPause() {
		finish();
		super.onPause();
	}
	
	/**
	 * Holds the flattened URLs of the current case; onClick rebuilds it and startShow receives it
	 * as an array.
	 */
	private List<String> cacheList = new ArrayList<String>();;
	@Override
	public void onClick(View v) {

		// Rebuild the list on every click so URLs are not collected twice
		cacheList.clear();
		// Groups are appended in order 0 to 3 with all their URLs, so a group's URLs start after
		// those of the groups before it. For example, if group 0 holds 2 URLs, view 04 (the first
		// of group 1) opens index 2; startShow counts this.
		if("施工前图片".equals(activityName))
		{
			if (listurl_01 != null && listurl_01.size() > 0) {
				for (int i = 0; i < listurl_01.size(); i++) {
					cacheList.add(listurl_01.get(i).getUrl());
				}
			}

			if (listurl_02 != null && listurl_02.size() > 0) {
				for (int i = 0; i < listurl_02.size(); i++) {
					cacheList.add(listurl_02.get(i).getUrl());
				}
			}

			if (listurl_03 != null && listurl_03.size() > 0) {
				for (int i = 0; i < listurl_03.size(); i++) {
					cacheList.add(listurl_03.get(i).getUrl());
				}
			}

			if (listurl_04 != null && listurl_04.size() > 0) {
				for (int i = 0; i < listurl_04.size(); i++) {
					cacheList.add(listurl_04.get(i).getUrl());
				}
			}
			
		}
		else
		{
			Log.e("listurl_012", (listurl_012 == null ? 0 : listurl_012.size())+"");
			if (listurl_012 != null && listurl_012.size() > 0) {
				for (int i = 0; i < listurl_012.size(); i++) {
					cacheList.add(listurl_012.get(i).getUrl());
				}
			}
			
			if (listurl_022 != null && listurl_022.size() > 0) {
				for (int i = 0; i < listurl_022.size(); i++) {
					cacheList.add(listurl_022.get(i).getUrl());
				}
			}

			if (listurl_032 != null && listurl_032.size() > 0) {
				for (int i = 0; i < listurl_032.size(); i++) {
					cacheList.add(listurl_032.get(i).getUrl());
				}
			}

			if (listurl_042 != null && listurl_042.size() > 0) {
				for (int i = 0; i < listurl_042.size(); i++) {
					cacheList.add(listurl_042.get(i).getUrl());
				}
			}
			
			
		}
		
		// Order is group 0 to 3 with every URL of each group, which is the order startShow assumes
		// when it computes the index.
		String[] urls= cacheList.toArray(new String[cacheList.size()]);
		// Each view passes its place, 01 as 0 through 12 as 11; views 01 to 03 show group 0, 04 to 06
		// group 1 and so on.
		switch (v.getId()) {
		case R.id.iv_addworklog_01:
			if (cacheList == null && cacheList.size() == 0) {
				return;
			}
			startShow(urls,0);
			break;
		case R.id.iv_addworklog_02:
			if (cacheList == null && cacheList.size() >= 1) {
				return;
			}
			startShow(urls,1);
			break;
		case R.id.iv_addworklog_03:
			if (cacheList == null && cacheList.size() >= 2) {
				return;
			}
			startShow(urls,2);
			break;
		case R.id.iv_addworklog_04:
			if (cacheList == null && cacheList.size() >= 3) {
				return;
			}
			startShow(urls,3);
			break;
		case R.id.iv_addworklog_05:
			if (cacheList == null && cacheList.size() >= 4) {
				return;
			}
			startShow(urls,4);
			break;
		case R.id.iv_addworklog_06:
			if (cacheList == null && cacheList.size() >= 5) {
				return;
			}
			startShow(urls,5);
			break;
		case R.id.iv_addworklog_07:
			if (cacheList == null && cacheList.size() >= 6) {
				return;
			}
			startShow(urls,6);
			break;
		case R.id.iv_addworklog_08:
			if (cacheList == null && cacheList.size() >= 7) {
				return;
			}
			startShow(urls,7);
			break;
		case R.id.iv_addworklog_09:
			if (cacheList == null && cacheList.size() >= 8) {
				return;
			}
			startShow(urls,8);
			break;
		case R.id.iv_addworklog_10:
			if (cacheList == null && cacheList.size() >= 9) {
				return;
			}
			startShow(urls,9);
			break;
		case R.id.iv_addworklog_11:
			if (cacheList == null && cacheList.size() >= 10) {
				return;
			}
			startShow(urls,10);
			break;
		case R.id.iv_addworklog_12:
			if (cacheList == null && cacheList.size() >= 11) {
				return;
			}
			startShow(urls,11);
			break;
		}

	}
	/**
	 * 显示图片
	 * @param urls  要显示的图片地址
	 * @param postion  点的格子 (01 为 0), 第 postion / 3 组的第 postion % 3 张
	 */
	private void startShow(String[] urls,int postion) 
	{
		// Picked by the same name test as onClick, so the group sizes match the order of urls.
		List<?>[] groups = "施工前图片".equals(activityName) ? new List<?>[] { listurl_01, listurl_02, listurl_03, listurl_04 }
				: new List<?>[] { listurl_012, listurl_022, listurl_032, listurl_042 };
		// postion / 3 is the group and postion % 3 the place within it; view 08 (postion 7) is
		// group 2, place 1.
		List<?> group = groups[postion / 3];
		// 在 urls 中的位置: 前面各组的图片数加上组内的位置
		int index = postion % 3;
		// Whole earlier groups count, not just three per group, because urls holds every URL. With
		// groups of 2 and 3 URLs, view 08 gives index 1 + 2 + 3 = 6.
		for (int g = 0; g < postion / 3; g++) {
			index += groups[g] == null ? 0 : groups[g].size();
		}
		// Nothing opens when the tapped view shows no picture.
		if(urls!= null && group != null && postion % 3 < group.size())
		{
			Intent intent = new Intent(this, GalleryUrlActivity.class);
			Bundle bundle = new Bundle();
			// The gallery gets the start index under "ITEM_NUM" and the whole URL array under
			// "DATA"; a String array is Serializable, so it fits in the bundle.
			bundle.putInt("ITEM_NUM", index);
			bundle.putSerializable("DATA", urls);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}


}
