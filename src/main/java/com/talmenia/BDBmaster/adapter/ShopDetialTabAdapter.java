/*
 * Binds each store service to a row showing its image, name, price and description. Rows are
 * recycled through a holder kept in the view tag. Images go through Universal Image Loader, with a
 * default picture while loading, for an empty URL and on failure, and with memory and disk
 * caching.
 */
package com.talmenia.BDBmaster.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.ShopDetial;

import java.util.List;

/**
 * 店铺服务列表适配器：图片、名称、价格、描述
 */
public class ShopDetialTabAdapter extends BasicAdapter<ShopDetial.listServiceClass> {

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic) // 加载中
			.showImageForEmptyUri(R.drawable.default_pic) // 地址为空
			.showImageOnFail(R.drawable.default_pic) // 加载失败
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public ShopDetialTabAdapter(List<ShopDetial.listServiceClass> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TabHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new TabHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_shopdetial_tab, null);
			viewHolder.iv_item_shopDetialTab_img = (ImageView) convertView
					.findViewById(R.id.iv_item_shopDetialTab_img);
			viewHolder.tv_item_shopDetialTab_name = (TextView) convertView
					.findViewById(R.id.tv_item_shopDetialTab_name);
			viewHolder.tv_item_shopDetialTab_price = (TextView) convertView
					.findViewById(R.id.tv_item_shopDetialTab_price);
			viewHolder.tv_item_shopDetialTab_descriptions = (TextView) convertView
					.findViewById(R.id.tv_item_shopDetialTab_descriptions);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TabHolder) convertView.getTag();
		}
		// Every field is rebound on each call, so a recycled row never keeps data from another
		// service.
		ShopDetial.listServiceClass service = list.get(position);
		// 未初始化时先初始化图片加载器
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration
					.createDefault(parent.getContext().getApplicationContext()));
		}
		ImageLoader.getInstance().displayImage(service.getServiceImgurl(),
				viewHolder.iv_item_shopDetialTab_img, options);
		viewHolder.tv_item_shopDetialTab_name.setText(service.getServiceName());
		// 价格可能为空
		viewHolder.tv_item_shopDetialTab_price.setText(TextUtils.isEmpty(service.getPrice()) ? ""
				: "¥" + service.getPrice() + "元");
		viewHolder.tv_item_shopDetialTab_descriptions.setText(service.getDescriptions());

		return convertView;
	}

	/**
	 * Holds the four child views, which are looked up once per inflated row.
	 */
	class TabHolder {
		ImageView iv_item_shopDetialTab_img;
		TextView tv_item_shopDetialTab_name;
		TextView tv_item_shopDetialTab_price;
		TextView tv_item_shopDetialTab_descriptions;
	}
}
