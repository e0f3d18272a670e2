/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both driven by its own
 * touch and scroll handling. The header's layout height is the visible pull distance: onTouchEvent
 * grows it while dragging, and on release either calls startRefresh or collapses it; stopRefresh
 * collapses it again. The refreshing and loading flags block repeated callbacks until the matching
 * stop method runs.
 */
package com.talmenia.BDBmaster.wights.listViewPuls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的 ListView。
 * 固定加一个头部行（列表位置 0，调用方点击时按 position-1 取数据）：在顶部下拉超过 TRIGGER_DP 松手即 onRefresh；
 * 底部行点击，或开启自动加载时滚动停在最后一行，即 onLoadMore。
 */
public class ListViewPlus extends ListView implements AbsListView.OnScrollListener {
	private static final int TRIGGER_DP = 60;
	// 下拉阻尼
	private static final float PULL_RATIO = 1.8f;

	private TextView tv_header;
	private TextView tv_footer;
	private ListViewPlusListener listener;
	private boolean refreshEnable;
	private boolean loadEnable = true;
	private boolean autoLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private float lastY = -1;
	private int triggerHeight;

	public interface ListViewPlusListener {
		void onRefresh();

		void onLoadMore();
	}

	public ListViewPlus(Context context) {
		super(context);
		init(context);
	}

	public ListViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 2.0, 60 dp becomes 120 px of header height.
		triggerHeight = (int) (TRIGGER_DP * density);
		int pad = (int) (12 * density);
		// 头部：文字区高度随下拉变化
		LinearLayout header = new LinearLayout(context);
		tv_header = new TextView(context);
		tv_header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		tv_header.setTextColor(Color.GRAY);
		tv_header.setPadding(0, 0, 0, pad / 2);
		header.addView(tv_header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// 底部：点击加载更多；不可加载时隐藏文字
		LinearLayout footer = new LinearLayout(context);
		tv_footer = new TextView(context);
		tv_footer.setGravity(Gravity.CENTER);
		tv_footer.setTextColor(Color.GRAY);
		tv_footer.setPadding(0, pad, 0, pad);
		tv_footer.setText("查看更多");
		tv_footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(tv_footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable row, so it does not act as a list item; its TextView handles
		// the click instead.
		addFooterView(footer, null, false);
		// The view listens to its own scroll state, and a later setOnScrollListener call would
		// replace this listener and stop auto-load.
		super.setOnScrollListener(this);
	}

	public void setListViewPlusListener(ListViewPlusListener listener) {
		this.listener = listener;
	}

	public void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// 开启下拉刷新才加头部行（任务大厅按 position-1 取数据）；订单列表不开启，行号就是数据下标
		if (enable && getHeaderViewsCount() == 0) {
			// The header count guard adds the row only once; disabling later collapses it to zero
			// height but keeps the row, so positions stay shifted by one.
			addHeaderView((View) tv_header.getParent(), null, false);
		}
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
		tv_footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		tv_footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		// Redraws the text at the current height so the new time shows at once.
		setHeaderHeight(getHeaderHeight());
	}

	private int getHeaderHeight() {
		return tv_header.getLayoutParams().height;
	}

	/** 设置头部可见高度并更新提示文字 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_header.getLayoutParams();
		lp.height = Math.max(0, height);
		tv_header.setLayoutParams(lp);
		// The text follows the height: at or above triggerHeight it prompts to release, below it
		// prompts to pull, and while refreshing it shows the refreshing text.
		String state = refreshing ? "正在刷新..." : (lp.height >= triggerHeight ? "松开刷新" : "下拉刷新");
		tv_header.setText(TextUtils.isEmpty(refreshTime) ? state : state + "\n最近更新：" + refreshTime);
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the header open at exactly the trigger height until stopRefresh runs.
		setHeaderHeight(triggerHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores calls while disabled or while a load is pending, so the listener gets one
		// onLoadMore for each stopLoadMore.
		if (!loadEnable || loading) {
			return;
		}
		loading = true;
		tv_footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A value of -1 means no press is being tracked; a MOVE without a DOWN starts from its
			// own position, giving a zero first delta.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在顶部下拉，或头部已拉出时，改变头部高度
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// Dividing by PULL_RATIO damps the drag: a 216 px finger move adds 120 px, enough
				// to reach the trigger at density 2.0.
				setHeaderHeight((int) (getHeaderHeight() + dy / PULL_RATIO));
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				// Releasing at or beyond triggerHeight starts a refresh; a shorter pull springs
				// back to zero.
				if (refreshEnable && getHeaderHeight() >= triggerHeight) {
					startRefresh();
				} else if (getHeaderHeight() > 0) {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * getCount includes the header and footer rows, so a last visible position of count - 1 means
	 * the footer is on screen; with both rows present, a count above 2 means at least one data
	 * row.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 自动加载：有数据行且滚动停在最后一行（底部行）时
		if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getCount() > 2
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
