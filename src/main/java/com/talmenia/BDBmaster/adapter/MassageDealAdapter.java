/*
 * Lists MassageDeal messages with their body, title and send time, and can switch every row into a
 * delete mode that shows a checkbox reflecting each message's delete flag. showDeleteCheckBox and
 * hideDeleteCheckBox flip one shared flag and refresh the list. getView reads that flag on each
 * bind, so a mode change reaches all visible rows at once.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.MassageDeal;

import java.util.List;

/**
 * 消息适配器
 */
public class MassageDealAdapter extends BasicAdapter<MassageDeal> {

	/**
	 * This adapter's own reference to the list, which getView reads; setMDList swaps only this
	 * field.
	 */
	private List<MassageDeal> list;
	private boolean mIsShowDeleteCheckBox;

	public MassageDealAdapter(List<MassageDeal> list) {
		super(list);
		this.list = list;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the view after swapping the
	 * list.
	 */
	public void setMDList(List<MassageDeal> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_dealmassage, null);

			viewHolder.item_dealMassage_Body = (TextView) convertView
					.findViewById(R.id.item_dealMassage_Body);

			viewHolder.item_dealMassage_Title = (TextView) convertView
					.findViewById(R.id.item_dealMassage_Title);

			viewHolder.item_dealMassage_Date = (TextView) convertView
					.findViewById(R.id.item_dealMassage_Date);

			viewHolder.item_dealMassage_cb = (CheckBox) convertView
					.findViewById(R.id.item_dealMassage_cb);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MassageDeal md = list.get(position);

		// Both branches set visibility because rows are recycled. Without the GONE branch, a row
		// reused after delete mode would keep a visible checkbox.
		if (mIsShowDeleteCheckBox) {
			viewHolder.item_dealMassage_cb.setVisibility(View.VISIBLE);
			viewHolder.item_dealMassage_cb.setChecked(md.isDelete());
		} else {
			viewHolder.item_dealMassage_cb.setVisibility(View.GONE);
		}

		viewHolder.item_dealMassage_Body.setText(md.getContents());
		viewHolder.item_dealMassage_Title.setText(md.getTitle());
		viewHolder.item_dealMassage_Date.setText(md.getSendTime());

		return convertView;
	}

	public void showDeleteCheckBox() {
		this.mIsShowDeleteCheckBox = true;
		notifyDataSetChanged();
	}

	public void hideDeleteCheckBox() {
		this.mIsShowDeleteCheckBox = false;
		notifyDataSetChanged();
	}

	public boolean getDeleteCheckBoxState() {
		return mIsShowDeleteCheckBox;
	}

	class ViewHolder {
		TextView item_dealMassage_Body;
		TextView item_dealMassage_Title;
		TextView item_dealMassage_Date;
		CheckBox item_dealMassage_cb;
	}
}
