/*
 * Clips ImageView's own drawing to the largest circle centred in the view.
 */
package com.talmenia.BDBmaster.wights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件内最大的圆裁剪后再画图片
 */
public class CircularImage extends ImageView {
	private final Path path = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		// Example: a 100x80 view gets a circle centred at (50, 40) with radius 40.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip before anything else draws on this canvas.
		canvas.restoreToCount(save);
	}
}
