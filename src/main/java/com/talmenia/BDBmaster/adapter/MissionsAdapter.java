/*
 * Binds each OrderList task to an item_missions row. Each row shows the poster's name, the titled
 * requirement, the budget in yuan, the deadline and the order time as text. It also loads an
 * avatar from the order's image URL through xUtils BitmapUtils, shows a status image chosen by the
 * bounty flag, and adds a distance label. getView stores the parent's context in a field and
 * builds the BitmapUtils from it before binding.
 */
package com.talmenia.BDBmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.OrderList;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 任务列表适配器
 */
public class MissionsAdapter extends BasicAdapter<OrderList> {
	private Context context;
	private BitmapUtils bitmapUtils = null;

	public MissionsAdapter(List<OrderList> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context is taken from the parent on every call, so the adapter needs no context at
		// construction.
		context = parent.getContext();
		bitmapUtils = new BitmapUtils(context);
		CityHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CityHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_missions, null);

			viewHolder.tv_item_missions_name = (TextView) convertView
					.findViewById(R.id.tv_item_missions_name);

			viewHolder.tv_item_missions_company = (TextView) convertView
					.findViewById(R.id.tv_item_missions_company);

			viewHolder.tv_item_missions_money = (TextView) convertView
					.findViewById(R.id.tv_item_missions_money);

			viewHolder.tv_item_missions_time = (TextView) convertView
					.findViewById(R.id.tv_item_missions_time);

			viewHolder.tv_item_missions_condition = (TextView) convertView
					.findViewById(R.id.tv_item_missions_condition);

			viewHolder.tv_item_missions_lastTime = (TextView) convertView
					.findViewById(R.id.tv_item_missions_lastTime);

			viewHolder.tv_item_missions_distance = (TextView) convertView
					.findViewById(R.id.tv_item_missions_distance);

			viewHolder.iv_item_missions_pic = (CircularImage) convertView
					.findViewById(R.id.iv_item_missions_pic);

			viewHolder.iv_item_missions_tuoguan = (ImageView) convertView
					.findViewById(R.id.iv_item_missions_tuoguan);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityHolder) convertView.getTag();
		}
		OrderList order = list.get(position);
		viewHolder.tv_item_missions_name.setText(order.getUserName());

		// Text is assembled around the raw getter values; for example, a budget of 500 shows as "¥
		// 500元".
		viewHolder.tv_item_missions_company.setText("文字需求: "
				+ order.getOrderTitle());

		viewHolder.tv_item_missions_money.setText("¥ " + order.getOrderBudget()
				+ "元");

		viewHolder.tv_item_missions_lastTime.setText(order.getOrderTimeDeline());
		viewHolder.tv_item_missions_time.setText(order.getOrderTime());
		bitmapUtils.display(viewHolder.iv_item_missions_pic, order.getImgUrl());

		// Only the exact string "1" selects yituoguan; any other value, including "01" or " 1",
		// selects weituoguan. The value must be non-null because equals is called on it.
		if(order.getOrderbounty().equals("1")){
			viewHolder.iv_item_missions_tuoguan.setImageResource(R.drawable.yituoguan);
		}else{
			viewHolder.iv_item_missions_tuoguan.setImageResource(R.drawable.weituoguan);
		}
		// Only a distance that Utils.isDouble accepts fills the distance text; any other leaves it empty.
		String distance = order.getDistance();
		if (Utils.isDouble(distance)) {
			double dis = Double.parseDouble(distance);
			LogUtil.e("距离", distance);

			// Values under 0.1 collapse into a fixed within-100-metres label, so "0.05" shows that
			// label. "2.50" parses to 2.5 and shows "2.5Km", because String.valueOf prints the
			// parsed double rather than the original text.
			if (dis < 0.1) {
				viewHolder.tv_item_missions_distance.setText("100米以内");
			} else {
				viewHolder.tv_item_missions_distance.setText(String
						.valueOf(dis) + "Km");
			}
		} else {
			// Clearing the text matters for recycled rows, which would otherwise keep a previous
			// order's distance.
			viewHolder.tv_item_missions_distance.setText("");
		}

		return convertView;
	}

	class CityHolder {
		TextView tv_item_missions_name;
		TextView tv_item_missions_company;
		TextView tv_item_missions_money;
		TextView tv_item_missions_time;
		TextView tv_item_missions_condition;
		TextView tv_item_missions_lastTime;
		TextView tv_item_missions_distance;
		ImageView iv_item_missions_sound;
		ImageView iv_item_missions_tuoguan;
		CircularImage iv_item_missions_pic;

	}
}
