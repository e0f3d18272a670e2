/*
 * Builds the home tab. It inflates the layout and injects its views. initData then asks the server
 * for trade counts, fills four count labels from the first returned record and builds an
 * auto-scrolling image pager with a row of indicator dots. The pages and the dots sit in two
 * parallel lists, viewPagerView and points, which must stay the same length because the page
 * listener finds a dot by page position. initData also offers an upgrade dialog when a stored flag
 * and Wi-Fi allow it, creates the cache and photo folders, and wires the location and two order
 * buttons to their screens.
 */
package com.talmenia.BDBmaster.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.gaode.MapActivity;
import com.talmenia.BDBmaster.activity.order_child.GarbMissionActivity;
import com.talmenia.BDBmaster.activity.order_child.MissionsActivity;
import com.talmenia.BDBmaster.adapter.AutoPagerAdapter;
import com.talmenia.BDBmaster.bean.HomeCount;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.service.DownloadService;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.AutoScrollViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述:首页Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.iv_home_location)
	ImageView iv_home_location;

	@ViewInject(R.id.vp_AutoScroolViewpager)
	AutoScrollViewPager vp_AutoScroolViewpager;

	@ViewInject(R.id.tv_home_allMoney)
	TextView tv_home_allMoney;

	@ViewInject(R.id.tv_home_todayVisit)
	TextView tv_home_todayVisit;

	@ViewInject(R.id.bt_home_qiangdan)
	Button bt_home_qiangdan;

	@ViewInject(R.id.tv_home_todayOrder)
	TextView tv_home_todayOrder;

	@ViewInject(R.id.tv_home_todayBids)
	TextView tv_home_todayBids;
	@ViewInject(R.id.tv_home_qiangdan)
	TextView tv_home_qiangdan;

	@ViewInject(R.id.tv_home_jiedan)
	TextView tv_home_jiedan;

	/**
	 * Label colours loaded in initData and swapped by onClick to mark which of the two order
	 * buttons was pressed last.
	 */
	private ColorStateList font_black;
	private ColorStateList font_green;

	@ViewInject(R.id.bt_home_jiedan)
	Button bt_home_jiedan;;

	/**
	 * Inflated page views, one per image URL, rebuilt by initAutoScrollViewPager on each
	 * successful response; its size also sets how many dots creatImageView makes.
	 */
	private ArrayList<View> viewPagerView = new ArrayList<View>();
	/**
	 * Indicator dots in page order, so points.get(i) belongs to page i.
	 */
	private List<ImageView> points = new ArrayList<ImageView>();
	private LinearLayout ll_AutoScrollPager_Dots;
	/**
	 * Image entries from the first HomeCount of the response; null until that response arrives.
	 */
	private List<HomeCount.listUrlClass> viewPagerIMG;
	/**
	 * Images are cached on disk but not in memory, decoded as RGB_565 at two bytes per pixel, and
	 * subsampled by powers of two; the bm drawable shows while loading and for empty URIs.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.bm) //设置图片在下载期间显示的图片  
	.showImageForEmptyUri(R.drawable.bm)//设置图片Uri为空或是错误的时候显示的图片  
	.cacheInMemory(false) //设置下载的图片是否缓存在内存中  
	.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
	.considerExifParams(false) //是否考虑JPEG图像EXIF参数  
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片以如何的编码方式显示  
	.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
	.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
	.displayer(new FadeInBitmapDisplayer(0)) //是否图片加载好后渐入的动画时间
	.build();//构建完成              
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// The dots container has no ViewInject annotation, so it is looked up by hand here.
		ll_AutoScrollPager_Dots = (LinearLayout) view
				.findViewById(R.id.ll_AutoScrollPager_Dots);
		// Fills every ViewInject field from this view; initData uses these fields, so it must run
		// after initView.
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void initData() {
		HttpUtils httpUtils = new HttpUtils();
		
		// The request is asynchronous, so the labels and pager fill only when onSuccess runs while
		// the rest of initData carries on at once. A failure is only logged, leaving the labels
		// and pager empty.
		httpUtils.send(HttpRequest.HttpMethod.POST, Urls.GetTradeCount, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("http", "失败");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						LogUtil.e("首页返回的json", json);
						// The reply nests the status, remark and detail inside
						// GetTradeCountResult, so each is read from that inner string.
						String registerResult = JsonUtils.getJsonParam(json, "GetTradeCountResult");
						String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
						String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
						String recordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
						// Status 1 means success; any other value shows the server's remark as a
						// toast.
						if (recordStatus.equals("1")) {
							List<HomeCount> list = JsonUtils.parseList(recordDetail, HomeCount.class);
							// Only the first record is used.
							HomeCount hc = list.get(0);
							viewPagerIMG = hc.getListurl();
							tv_home_allMoney.setText(hc.getOrderTotal());
							tv_home_todayVisit.setText(hc.getTodayVisit());
							tv_home_todayOrder.setText(hc.getXdCount());
							tv_home_todayBids.setText(hc.getZbCount());
							// Pages are built before dots because creatImageView counts
							// viewPagerView; three URLs give three pages and three dots, with the
							// first dot enabled.
							initAutoScrollViewPager();
							creatImageView();
						} else {
							Utils.showToast(getActivity(), recordRemark);
						}
						
					}
				});
		
		
		/** ======================检查更新=================*/
		if(SPUtil.getBoolean(context, "isUpgrade") && Utils.isWifi(getActivity())){
			// Shown only when the stored isUpgrade flag is true and the device is on Wi-Fi.
			mDialog();
		}
		
		
		/** ======================检查缓存文件夹是否存在=================*/
		File destDir = new File(Constants.FILEPATH_CACHE);
		// Each folder is created only if missing; mkdirs also creates any missing parent folders.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File destDirp = new File(Constants.FILEPATH_PHOTO);
		if (!destDirp.exists()) {
			destDirp.mkdirs();
		}

		/** ======================接活、抢活TextView文字颜色变化通知=====================*/
		Resources resource = context.getResources();
		// Loaded once here and reused by onClick.
		font_green = resource.getColorStateList(R.color.font_green);
		font_black = resource.getColorStateList(R.color.font_black);

		// This fragment is the listener for all three views and tells them apart by view id in
		// onClick.
		iv_home_location.setOnClickListener(this);
		bt_home_jiedan.setOnClickListener(this);
		bt_home_qiangdan.setOnClickListener(this);
	}

	/**
	 * Adds one dot per page view to the dots row. Only the first dot is enabled, to match the
	 * pager's starting page, and each dot is recorded in points in the same order.
	 */
	private void creatImageView() {
		points.clear(); // Fragment被缓存复用，清掉上一个界面的点
		for (int i = 0; i < viewPagerView.size(); i++) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.point_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// rightMargin is in pixels, not density-independent units.
			params.rightMargin = 5;
			image.setLayoutParams(params);
			ll_AutoScrollPager_Dots.addView(image); // 把ImageView放在布局中

			if (i == 0) {
				image.setEnabled(true);// 由于是从左边开始的

			} else {
				image.setEnabled(false);
			}
			points.add(image);
		}
	}

	// 初始化自动轮播ViewPager
	private void initAutoScrollViewPager() {
		// Cleared first so a repeated response does not append to the previous pages.
		viewPagerView.clear();
		ImageView iv_autoPager;
		for (int i = 0; i < viewPagerIMG.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_autoviewpager, null);
			iv_autoPager = (ImageView) view
					.findViewById(R.id.iv_AutoScrollPager_image);
			// Loading is asynchronous; the placeholder from options shows until each image
			// arrives.
			ImageLoader.getInstance().displayImage(viewPagerIMG.get(i).getUrls(),
					iv_autoPager, options);
					
			viewPagerView.add(view);

		}

		// With no image URLs the pager gets no adapter and does not start scrolling.
		if (viewPagerView.size() > 0) {
			// 设置ViewPager数据
			AutoPagerAdapter adapter = new AutoPagerAdapter(viewPagerView,
					context);
			vp_AutoScroolViewpager.setAdapter(adapter);
			// 开始滚动
			vp_AutoScroolViewpager.startAutoScroll();

			// 监听页面的变化来修改底部的点的显示
			vp_AutoScroolViewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {

							for (ImageView iv : points)// 遍历所有的点并设置为默认
							{
								iv.setEnabled(false);
							}
							// position indexes points directly, so this relies on one dot per page
							// in page order; selecting page 2 disables every dot and then enables
							// points.get(2).
							points.get(position).setEnabled(true);// 不同状态的点显示不同

						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int position) {

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home_location:
			Utils.startActivity(context, MapActivity.class);
			break;

		// The pressed button's label turns green and the other turns black before the screen
		// opens.
		case R.id.bt_home_qiangdan:
			tv_home_qiangdan.setTextColor(font_green);
			tv_home_jiedan.setTextColor(font_black);
			Utils.startActivity(context, GarbMissionActivity.class);
			break;
		case R.id.bt_home_jiedan:
			tv_home_qiangdan.setTextColor(font_black);
			tv_home_jiedan.setTextColor(font_green);
			Utils.startActivity(context, MissionsActivity.class);
			break;
		default:
			break;

		}
	}
	
	/**
	 * 升级对话框
	 * */
	protected void mDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("有新的版本，是否升级?");
		builder.setTitle("提示");
		// Accepting starts DownloadService with the address stored under UpAdress as its url
		// extra.
		builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, DownloadService.class);
				intent.putExtra("url", SPUtil.getString(context, "UpAdress"));
				context.startService(intent);
			}
		});

		// Declining finishes the activity and ends the process, so the app cannot be used without
		// upgrading.
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
				System.exit(0);
				
			}
		});

		// Not cancelable, so the back key or an outside tap cannot dismiss it and one of the two
		// buttons must be chosen.
		builder.setCancelable(false);
		builder.create().show();
	}

}
