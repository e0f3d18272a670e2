/*
 * Splits Fragment setup into two steps: initView builds the layout from onCreateView, and initData
 * runs from onActivityCreated once the host activity exists. The context field is set in onAttach,
 * before either step runs.
 */
package com.talmenia.BDBmaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类: initView创建界面, initData在界面创建之后执行
 */
public abstract class BaseFragment extends Fragment {
	protected Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the host activity rather than the context that was passed in.
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public abstract View initView(LayoutInflater inflater, ViewGroup container);

	public abstract void initData();
}
