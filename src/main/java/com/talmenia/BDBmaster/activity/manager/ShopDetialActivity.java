/*
 * Shows a store's detail page for the logged-in user: onCreate opens a progress dialog, reads the
 * saved UserInfo and posts a StoreId JSON request, whose reply arrives in the handler. When the
 * reply's status is "1", the handler fills the text views from the first parsed ShopDetial. It
 * then builds the image carousel from that record's image list, followed by a matching row of
 * dots. Each reply path closes the dialog. The tab pager and the photo grid are set up in onCreate
 * without waiting for the reply.
 */
package com.talmenia.BDBmaster.activity.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.adapter.AutoPagerAdapter;
import com.talmenia.BDBmaster.adapter.ShopDetailAdapter;
import com.talmenia.BDBmaster.adapter.ShopDetialPagerAdapter;
import com.talmenia.BDBmaster.bean.ShopDetial;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.talmenia.BDBmaster.wights.AutoScrollViewPager;
import com.talmenia.BDBmaster.wights.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopDetialActivity extends FragmentActivity{

	@ViewInject(R.id.tv_shopDetial_center)
	TextView tv_shopDetial_center;
	@ViewInject(R.id.iv_shopDetial_back)
	RelativeLayout iv_shopDetial_back;
	@ViewInject(R.id.tv_shopDetial_name)
	TextView tv_shopDetial_name;
	@ViewInject(R.id.tv_shopDetial_zhiwei)
	TextView tv_shopDetial_zhiwei;
	@ViewInject(R.id.iv_shopDetial_lv)
	TextView iv_shopDetial_lv;
	@ViewInject(R.id.tv_shopDetial_company)
	TextView tv_shopDetial_company;
	@ViewInject(R.id.tv_shopDetial_address)
	TextView tv_shopDetial_address;
	@ViewInject(R.id.tv_shopDetial_phone)
	TextView tv_shopDetial_phone;
	@ViewInject(R.id.tv_shopDetial_chenjiaoliang)
	TextView tv_shopDetial_chenjiaoliang;
	@ViewInject(R.id.tv_shopDetial_haopinglv)
	TextView tv_shopDetial_haopinglv;
	@ViewInject(R.id.tv_shopDetial_pingfen)
	TextView tv_shopDetial_pingfen;
	@ViewInject(R.id.iv_shopDetial_pic)
	CircularImage iv_shopDetial_pic;
	@ViewInject(R.id.vp_shopDetial_AutoScroolViewpager)
	AutoScrollViewPager vp_AutoScroolViewpager;//轮播viewPager
	
	/**
	 * Carousel image entries from the latest reply. It is set before initAutoScrollViewPager reads
	 * it, and that method must in turn run before creatImageView so that the dot count matches the
	 * page count.
	 */
	private List<ShopDetial.listLbtClass> viewPagerIMG;
	private UserInfo userInfo;
	private Dialog dialog ;
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.bm) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.bm)// 设置图片Uri为空或是错误的时候显示的图片
	.cacheInMemory(false)  // 设置图片下载后是否缓存在内存
	.cacheOnDisk(true) // 设置图片下载后是否缓存在SD卡中
	.considerExifParams(false) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
	.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
	.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
	.displayer(new FadeInBitmapDisplayer(0))// 图片加载好后渐入的动画时间
	.build();// 构建完成
	
	@ViewInject(R.id.ll_shopDetial_AutoScrollPager_Dots) 
	LinearLayout ll_AutoScrollPager_Dots;// 轮播戏的点的控件
	/**
	 * Carousel pages and their dots share indices: dot i belongs to page i, and onPageSelected
	 * uses the page position directly as the index into points.
	 */
	private ArrayList<View> viewPagerView = new ArrayList<View>();//轮播图片的集合
	private List<ImageView> points = new ArrayList<ImageView>(); // 点的集合
	
	@ViewInject(R.id.id_shopDetial_tabPageIndicator)
	 TabPageIndicator mTabPageIndicator;// 装TabPageIndicatorViewPager
	     @ViewInject(R.id.id_shopDetial_viewPager)
	     ViewPager mViewPager;
	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;
	
	@ViewInject(R.id.sv_shopdetial)
	ScrollView sv_shopdetial;//滚动控件
    Button bt_shopdetail_go;
    
    /**
     * Created on the main thread, so handleMessage also runs there and may touch views. It
     * receives the raw response string in msg.obj, or a what of Constants.HTTPERROR when the
     * request failed.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 111 表示网络请求失败
			if (msg.what != Constants.HTTPERROR) {
				String json = (String)msg.obj;
				LogUtil.e("返回的原始json", (String)msg.obj);
				// Unwraps the reply in two steps: StoreDetailResult holds RecordStatus,
				// RecordRemark and RecordDetail, and RecordDetail is a JSON list of which only the
				// first element is shown.
				String registerResult = JsonUtils.getJsonParam(json,"StoreDetailResult");//获取到返回的结果集
				String recordStatus = JsonUtils.getJsonParam(registerResult,"RecordStatus");//返回的结果状态
				String recordRemark = JsonUtils.getJsonParam(registerResult,"RecordRemark");
				String RecordDetail = JsonUtils.getJsonParam(registerResult,"RecordDetail");
				if (recordStatus.equals("1")) {
					ShopDetial shopDetial = JsonUtils.parseList(RecordDetail,ShopDetial.class).get(0);
					if (shopDetial!=null) {
						initView(shopDetial);
						viewPagerIMG = shopDetial.getListLbt();
						shopDetial.getListService();
						// Pages must be built before the dots, since creatImageView sizes itself
						// from viewPagerView.
						initAutoScrollViewPager();
						creatImageView();
					}
					DialogUtils.cenclDialog(dialog);
				
				}else {
					//提示错误信息
					DialogUtils.cenclDialog(dialog);
					// Any status other than "1" shows the server's RecordRemark text to the user.
					Utils.showToast(ShopDetialActivity.this, recordRemark);
				}
			}else {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(ShopDetialActivity.this, "请检查网络");
			}
		};
	};
    
	/**
	 * 控件赋值
	 * @param shopDetial
	 */
	private void initView(ShopDetial shopDetial) {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(iv_shopDetial_pic, shopDetial.getUrl());
		tv_shopDetial_name.setText(shopDetial.getRealName());
		tv_shopDetial_zhiwei.setText(shopDetial.getPosition());
		// The level number gets a prefix, so a level of 3 shows as "Lv3"; the fields below get
		// their label prefixes the same way.
		iv_shopDetial_lv.setText("Lv"+shopDetial.getLeavels());
		tv_shopDetial_company.setText(shopDetial.getStoreName());
		tv_shopDetial_address.setText("地址："+shopDetial.getAddress());
		tv_shopDetial_phone.setText("电话："+shopDetial.getPhone());
		tv_shopDetial_chenjiaoliang.setText("近三月成交额："+shopDetial.getChengjiao());
		tv_shopDetial_haopinglv.setText("好评率："+shopDetial.getHaopingl());
		tv_shopDetial_pingfen.setText("综合评分："+shopDetial.getPingfen());
	}

	/**
	 * 标题栏
	 */
	private void initTitle() {
		tv_shopDetial_center.setText("店铺详情");
		iv_shopDetial_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopDetialActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetial);
		 // Must follow setContentView so the @ViewInject fields are found in the inflated layout.
		 // The dialog shown next stays up until the handler closes it.
		 ViewUtils.inject(this);
		 dialog = new AlertDialog.Builder(this).create();
		 DialogUtils.showDialog(this, dialog);
		 
		 initTitle();
		 
		try {
			// The user record is stored as a serialized string under the key "UserInfo" and turned
			// back into an object here; its store id selects which store to load.
			userInfo = Utils.deSerialization(SPUtil.getString(this, "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		 
		String storeID = userInfo.getStoreId();
		String value = "{\"StoreId\": \"%s\"}";//value为键值对
		// For a store id of 42 this yields {"StoreId": "42"}, the body sent to the StoreDetail
		// URL. The reply comes back later through handler.
		String mJson = String.format(value, storeID);
		WQHttpUtils.toSendHttp(mJson, handler, Urls.StoreDetail);
		
		List<String> list = new ArrayList<String>();
		list.add("a");
		ShopDetailAdapter shopDetailAdapter = new ShopDetailAdapter(list);
		gv_orderdetail_photo.setAdapter(shopDetailAdapter);
		
		ShopDetialPagerAdapter adapter = new ShopDetialPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps up to two pages on each side of the current one alive, instead of
        // recreating their fragments when the user swipes back.
        mViewPager.setOffscreenPageLimit(2);//预加载三个fragment
        
        mViewPager.setAdapter(adapter);
        // Called after setAdapter because the indicator builds its tabs from the pager's adapter;
        // 0 selects the first tab.
        mTabPageIndicator.setViewPager(mViewPager, 0);
        
	}
	

	private void initAutoScrollViewPager() { //轮播viewpager广告
		// Cleared so that a second reply rebuilds the page list instead of appending to it.
		viewPagerView.clear();
		for (int i = 0; i < viewPagerIMG.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_autoviewpager, null);
			ImageView iv_autoPager = (ImageView) view.findViewById(R.id.iv_AutoScrollPager_image);
			ImageLoader.getInstance().displayImage(viewPagerIMG.get(i).getUrl(), iv_autoPager,
					options);
			viewPagerView.add(view);
		}
		// With no images, the carousel gets no adapter, no auto scroll and no page listener.
		if (viewPagerView.size() > 0) {
			AutoPagerAdapter adapter = new AutoPagerAdapter(viewPagerView, this);
			vp_AutoScroolViewpager.setAdapter(adapter);
			vp_AutoScroolViewpager.startAutoScroll();
				vp_AutoScroolViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// Disables every dot and then enables the one at the selected position, so
						// only that dot is left enabled. For example, selecting page 2 of 3 leaves
						// dots 0 and 1 off and dot 2 on.
						for (ImageView imageView : points) {
							imageView.setEnabled(false);
						}
						points.get(position).setEnabled(true);
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			
		}

	}
	private void creatImageView() { // 动态添加轮播图片点的数量
		for (int i = 0; i < viewPagerView.size(); i++) {//循环生成各个点
			ImageView image = new ImageView(this);
			// Through this selector drawable, the enabled state set below is what makes the
			// current dot look different from the others.
			image.setImageResource(R.drawable.point_selector);// 设置selector中的点
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 5;
			image.setLayoutParams(params);
			ll_AutoScrollPager_Dots.addView(image);
			// Only the first dot starts enabled, matching index 0 before any page-selected
			// callback arrives.
			if (i == 0) { 
				image.setEnabled(true);
			} else {
				image.setEnabled(false);
			}
			points.add(image);
		}

	}
}
