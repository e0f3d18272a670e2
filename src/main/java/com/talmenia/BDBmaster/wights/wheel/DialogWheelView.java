/*
 * Turns a ScrollView into a wheel picker. setItems fills a vertical LinearLayout with one TextView
 * per item plus offset blank rows above and below, and the selected index is scrollY / itemHeight
 * rounded. onScrollChanged keeps selectedIndex, row colours and the listener in step with
 * scrolling; after release, scrollCheck waits for the scroll to stop and then snaps to the
 * selected row.
 */
package com.talmenia.BDBmaster.wights.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，中间一行为选中项，上下各显示 offset 行；松手后停到最近的一行。
 * 选中项每次变化都回调 OnWheelViewListener（下标为 setItems 列表中的下标）。
 */
public class DialogWheelView extends ScrollView {
	private static final int COLOR_SELECTED = 0xFF333333;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private LinearLayout views;
	/**
	 * Copy of the caller's list; callback indexes refer to this list, not to child positions.
	 */
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	/**
	 * Pixel height of every row, taken from the first row created and reused everywhere.
	 */
	private int itemHeight;
	private int selectedIndex;
	private OnWheelViewListener onWheelViewListener;
	private int lastScrollY;
	// 松手后每 50ms 检查一次，滚动停止即对齐到选中行
	private final Runnable scrollCheck = new Runnable() {
		@Override
		public void run() {
			// Two equal reads 50 ms apart mean the fling has stopped; until then the check reposts
			// itself.
			if (getScrollY() == lastScrollY) {
				int target = selectedIndex * itemHeight;
				if (target != getScrollY()) {
					smoothScrollTo(0, target);
				}
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
			}
		}
	};

	public DialogWheelView(Context context) {
		super(context);
		init(context);
	}

	public DialogWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 选中行上下的两条线
		setBackgroundDrawable(new Drawable() {
			private final Paint paint = new Paint();

			@Override
			public void draw(Canvas canvas) {
				paint.setColor(0xFF83CDE6);
				paint.setStrokeWidth(2);
				int w = getBounds().width();
				// The framework draws the background at the scrolled position, so these lines stay
				// fixed on screen and bracket the middle row.
				canvas.drawLine(w / 6f, offset * itemHeight, w * 5 / 6f, offset * itemHeight, paint);
				canvas.drawLine(w / 6f, (offset + 1) * itemHeight, w * 5 / 6f, (offset + 1) * itemHeight, paint);
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}
		});
	}

	/** 选中行上下各显示的行数，须在 setItems 之前设置 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items = new ArrayList<String>(list);
		views.removeAllViews();
		// Blank padding rows let the first and last items scroll into the middle row.
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		for (String item : items) {
			views.addView(createView(item));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		// Clamps the old selection to the new list; an empty list gives min(x, -1) and then max(0,
		// -1) = 0.
		selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
		refreshItemColor();
		requestLayout();
	}

	public void setSeletion(int position) {
		selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
		refreshItemColor();
		// 布局完成后才能滚动
		post(new Runnable() {
			@Override
			public void run() {
				// This scroll finds selectedIndex already set, so no callback fires. Example:
				// offset 1, itemHeight 40 and index 3 scroll to 120, which lines child 4, holding
				// item 3, up with the middle row.
				scrollTo(0, selectedIndex * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createView(String text) {
		TextView tv = new TextView(getContext());
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(text);
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = Math.max(1, tv.getMeasuredHeight());
		}
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		return tv;
	}

	private void refreshItemColor() {
		// Child i shows item i - offset, so the selected item is child selectedIndex + offset;
		// blank rows are coloured too.
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + offset ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为 2*offset+1 行
		if (itemHeight > 0) {
			// Example: offset 1 gives 3 rows and offset 2 gives 5; before any row exists, the
			// parent's spec is used unchanged.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (itemHeight == 0 || items.isEmpty()) {
			return;
		}
		// Example: itemHeight 40 and scrollY 130 give round(3.25) = 3; the clamp keeps overscroll
		// within the list.
		int index = Math.max(0, Math.min(Math.round((float) t / itemHeight), items.size() - 1));
		if (index != selectedIndex) {
			selectedIndex = index;
			refreshItemColor();
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(index, items.get(index));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Cancels any pending check so each release runs a single polling chain.
			removeCallbacks(scrollCheck);
			postDelayed(scrollCheck, 50);
		}
		return super.onTouchEvent(ev);
	}
}
