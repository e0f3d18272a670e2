/*
 * Binds each TimeShaft entry of the inherited list to a row showing its title and message. It
 * inflates item_dealflow_xiangyin only when the list view passes in no view to recycle.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.TimeShaft;

import java.util.List;

/**
 * 更改工单状态样式适配器
 */
public class DealFlowAdapter extends BasicAdapter<TimeShaft> {

	public DealFlowAdapter(List<TimeShaft> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row caches its two TextViews in a ViewHolder stored as the view's tag. A recycled
		// row then skips the findViewById lookups and only gets new text below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_dealflow_xiangyin, null);

			viewHolder.tv_item_dealflow_project = (TextView) convertView
					.findViewById(R.id.tv_item_dealflow_project);

			viewHolder.tv_item_dealflow_msg = (TextView) convertView
					.findViewById(R.id.tv_item_dealflow_msg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_item_dealflow_project.setText(list.get(position)
				.getTitle());
		viewHolder.tv_item_dealflow_msg.setText(list.get(position).getMsg());

		return convertView;
	}

	class ViewHolder {
		TextView tv_item_dealflow_project;
		TextView tv_item_dealflow_msg;
	}
}
