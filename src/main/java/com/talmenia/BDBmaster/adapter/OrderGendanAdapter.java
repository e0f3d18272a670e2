/*
 * Draws TimeShaft entries as a vertical timeline in item_orderdetail_gendan rows. Each row gets a
 * marker image and a title colour chosen by its place in the list, plus title and message text.
 */
package com.talmenia.BDBmaster.adapter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.TimeShaft;

import java.util.List;

/**
 * 工单详情适配器
 */
public class OrderGendanAdapter extends BasicAdapter<TimeShaft> {

	public OrderGendanAdapter(List<TimeShaft> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_orderdetail_gendan, null);

			viewHolder.item_orderdetail_circle = (ImageView) convertView
					.findViewById(R.id.item_orderdetail_circle);

			viewHolder.item_orderdetail_gendan_title = (TextView) convertView
					.findViewById(R.id.item_orderdetail_gendan_title);

			viewHolder.item_orderdetail_gendan_msg = (TextView) convertView
					.findViewById(R.id.item_orderdetail_gendan_msg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The list size decides which row is last. The colour lists are looked up from resources
		// on each bind.
		int num = list.size();

		Resources resource = parent.getContext().getResources();

		ColorStateList black = resource
				.getColorStateList(R.color.font_black);

		ColorStateList green = resource
				.getColorStateList(R.color.font_green);

		// There are three cases: the first row gets circle_img1 with a green title, the last row
		// gets circle_img3 with a black title, and rows between get circle_img2 with green. With
		// three items, positions 0, 1 and 2 map to img1, img2 and img3. With one item, position 0
		// matches the first test, so the last-row style never shows.
		if (position == 0) {
			viewHolder.item_orderdetail_circle
					.setImageResource(R.drawable.circle_img1);
			viewHolder.item_orderdetail_gendan_title.setTextColor(green);
		} else if (num - position == 1) {
			viewHolder.item_orderdetail_circle
					.setImageResource(R.drawable.circle_img3);
			viewHolder.item_orderdetail_gendan_title.setTextColor(black);
		} else {
			viewHolder.item_orderdetail_circle
					.setImageResource(R.drawable.circle_img2);
			viewHolder.item_orderdetail_gendan_title.setTextColor(green);
		}

		viewHolder.item_orderdetail_gendan_title
				.setText(list.get(position).getTitle());
		viewHolder.item_orderdetail_gendan_msg.setText(list.get(position)
				.getMsg());

		return convertView;
	}

	class ViewHolder {
		ImageView item_orderdetail_circle;
		TextView item_orderdetail_gendan_title;
		TextView item_orderdetail_gendan_msg;
	}
}
