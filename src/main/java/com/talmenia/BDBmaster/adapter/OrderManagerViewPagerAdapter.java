/*
 * Works as a list adapter over OrderManagerData. Each row shows the real name, order description
 * and budget, loads a round avatar from the image URL through xUtils BitmapUtils, and picks a
 * status image from the numeric order state code.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.OrderManagerData;
import com.talmenia.BDBmaster.wights.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OrderManagerViewPagerAdapter extends BasicAdapter<OrderManagerData> {

 private BitmapUtils bitmapUtils=null;
	
	public OrderManagerViewPagerAdapter(List<OrderManagerData> list) {
		super(list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A BitmapUtils is built from the parent's context on each call and is then used to
		// display the avatar for the row being bound.
		bitmapUtils = new BitmapUtils(parent.getContext());
		OrderHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new OrderHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ordermanager, null);
			
			viewHolder.tv_item_ordermanager_name = (TextView) convertView.findViewById(R.id.tv_item_ordermanager_name);
			viewHolder.tv_item_ordermanager_body = (TextView) convertView.findViewById(R.id.tv_item_ordermanager_body);
			viewHolder.tv_item_ordermanager_money = (TextView) convertView.findViewById(R.id.tv_item_ordermanager_money);
			viewHolder.tv_item_ordermanager_img = (ImageView) convertView.findViewById(R.id.tv_item_ordermanager_img);
			viewHolder.tv_item_ordermanager_pic = (CircularImage) convertView.findViewById(R.id.tv_item_ordermanager_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OrderHolder) convertView.getTag();
		}
		OrderManagerData data = list.get(position);
		viewHolder.tv_item_ordermanager_name.setText(data.getRealName());
		viewHolder.tv_item_ordermanager_body.setText(data.getOrderDescription());
		// The budget is set as returned, with no currency text added.
		viewHolder.tv_item_ordermanager_money.setText(data.getOrderBudget());
		bitmapUtils.display(viewHolder.tv_item_ordermanager_pic, data.getImageUrl());
		
		// The state code must be decimal integer text, or Integer.parseInt throws
		// NumberFormatException. Codes up to and including 28 select jinxingzhong and anything
		// higher selects wanchen, so "28" gives the first image and "29" the second.
		if(Integer.parseInt(data.getOrderStateCode())<=28){
			viewHolder.tv_item_ordermanager_img.setImageResource(R.drawable.jinxingzhong);
		}else{
			viewHolder.tv_item_ordermanager_img.setImageResource(R.drawable.wanchen);
		}

		return convertView;
	}
	
	class OrderHolder{
		TextView tv_item_ordermanager_name;
		TextView tv_item_ordermanager_body;
		TextView tv_item_ordermanager_money;
		ImageView tv_item_ordermanager_img;
		CircularImage tv_item_ordermanager_pic;
	}
}
