/*
 * Shows each string of the inherited list as the single text of an item_selectarea1 row, reusing
 * recycled rows through a CityHolder tag.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;

import java.util.ArrayList;

/**
 * 城市列表适配器
 */
public class HotCityListAdapter extends BasicAdapter<String> {

	public HotCityListAdapter(ArrayList<String> list) {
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
		// The string is shown as it is. This row layout is shared with ProvinceListAdapter, which
		// fills the same TextView from Area names.
		viewHolder.tv_item_selectarea1_city.setText(list.get(position));

		return convertView;
	}

	class CityHolder {
		TextView tv_item_selectarea1_city;
	}
}
