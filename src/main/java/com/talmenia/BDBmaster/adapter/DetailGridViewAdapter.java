/*
 * Shows the dicCode of each qualification entry in its own grid cell, and reuses cells through a
 * holder kept in the view tag.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.OrderDetail;

import java.util.List;

/**
 * 订单资质要求适配器，每格显示一个dicCode
 */
public class DetailGridViewAdapter extends BasicAdapter<OrderDetail.orderQualicationList> {

	public DetailGridViewAdapter(List<OrderDetail.orderQualicationList> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GridHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_detail_grid, null);
			viewHolder.tv_item_detail_grid = (TextView) convertView
					.findViewById(R.id.tv_item_detail_grid);
			// Tagging the holder lets a recycled cell skip the child lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GridHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled cell still shows the previous item's
		// code.
		viewHolder.tv_item_detail_grid.setText(list.get(position).getDicCode());

		return convertView;
	}

	class GridHolder {
		TextView tv_item_detail_grid;
	}
}
