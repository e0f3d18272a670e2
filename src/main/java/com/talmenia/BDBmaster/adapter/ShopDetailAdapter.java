/*
 * Inflates one default-picture cell per list item and binds no data, so the strings in the list
 * only set the number of cells.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmenia.BDBmaster.R;

import java.util.List;

/**
 * 店铺详情图片格子适配器，每项一格（暂无图片来源，显示默认图）
 */
public class ShopDetailAdapter extends BasicAdapter<String> {

	public ShopDetailAdapter(List<String> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is returned unchanged.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_shopdetail_grid, null);
		}
		return convertView;
	}
}
