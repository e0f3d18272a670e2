/*
 * Loads each order image URL into a grid cell with Universal Image Loader. One options object sets
 * the placeholder and caching for every cell, and cells are recycled through a holder kept in the
 * view tag.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.OrderDetail;

import java.util.List;

/**
 * 订单图片适配器，按列表顺序每格显示一张图片（点击的位置即图片地址数组的下标）
 */
public class DetailPhotoViewAdapter extends BasicAdapter<OrderDetail.orderImageList> {

	/**
	 * Built once per adapter and reused for every displayImage call.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic) // 加载中
			.showImageForEmptyUri(R.drawable.default_pic) // 地址为空
			.showImageOnFail(R.drawable.default_pic) // 加载失败
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public DetailPhotoViewAdapter(List<OrderDetail.orderImageList> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new PhotoHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_detail_photo, null);
			viewHolder.iv_item_detail_photo = (ImageView) convertView
					.findViewById(R.id.iv_item_detail_photo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhotoHolder) convertView.getTag();
		}
		// 未初始化时先初始化图片加载器
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration
					.createDefault(parent.getContext().getApplicationContext()));
		}
		// Called on every bind, so a recycled cell switches to its new URL instead of keeping the
		// old picture.
		ImageLoader.getInstance().displayImage(list.get(position).getUrl(),
				viewHolder.iv_item_detail_photo, options);

		return convertView;
	}

	class PhotoHolder {
		ImageView iv_item_detail_photo;
	}
}
