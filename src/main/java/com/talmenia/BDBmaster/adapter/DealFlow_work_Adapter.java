/*
 * Shows each string in the list as one row of text, and reuses row views through a holder kept in
 * the view's tag.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;

import java.util.List;

/**
 * 交易流程 开工日期列表适配器，每行一个日期
 */
public class DealFlow_work_Adapter extends BasicAdapter<String> {

	public DealFlow_work_Adapter(List<String> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new DateHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_dealflow_work, null);

			viewHolder.tv_item_dealflow_work_date = (TextView) convertView
					.findViewById(R.id.tv_item_dealflow_work_date);

			// The tagged holder lets a recycled row skip findViewById. The else branch relies on
			// every convertView having been built here.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DateHolder) convertView.getTag();
		}
		viewHolder.tv_item_dealflow_work_date.setText(list.get(position));

		return convertView;
	}

	class DateHolder {
		TextView tv_item_dealflow_work_date;
	}
}
