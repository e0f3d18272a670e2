/*
 * Shows the messages tab with a single row that opens MassageDealActivity. initView inflates the
 * layout and injects that row, and initData, which needs the injected field, attaches its click
 * listener.
 */
package com.talmenia.BDBmaster.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.massage.MassageDealActivity;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @描述:消息
 */
public class MassageFragment extends BaseFragment {
	@ViewInject(R.id.rl_massage_deal)
	RelativeLayout rl_massage_deal;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater
				.inflate(R.layout.fragment_massage, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// The click starts the screen through Utils.startActivity with this fragment's context.
		rl_massage_deal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(context, MassageDealActivity.class);
			}
		});

	}

}
