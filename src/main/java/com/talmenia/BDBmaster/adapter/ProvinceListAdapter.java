/*
 * Lists Area entries by name in the same item_selectarea1 row layout used for city strings,
 * caching the row's TextView in a CityHolder tag.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.Area;

import java.util.ArrayList;

/**
 * 省份界面列表适配器
 */
public class ProvinceListAdapter extends BasicAdapter<Area> {

	public ProvinceListAdapter(ArrayList<Area> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CityHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_selectarea1, null);

			viewHolder.tv_item_selectarea1_city = (TextView) convertView
					.findViewById(R.id.tv_item_selectarea1_city);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityHolder) convertView.getTag();
		}
		// Only getName is read from each Area, and a null name leaves the row text empty rather
		// than failing.
		viewHolder.tv_item_selectarea1_city.setText(list.get(position)
				.getName());

		return convertView;
	}

	class CityHolder {
		TextView tv_item_selectarea1_city;
	}
}
