/*
 * Base for list adapters backed by a List. Subclasses only supply getView, and item ids are simply
 * the positions.
 */
package com.talmenia.BDBmaster.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类, 子类只写getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
	protected List<T> list;

	public BasicAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem does not make that check.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
