/*
 * Another FunGameView subclass whose only member passes its arguments to the parent.
 */
package com.talmenia.BDBmaster.wights.hitBlockGame;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 打砖块游戏视图（目前无人使用，只保留构造，不绘制内容）
 */
public class HitBlockView extends FunGameView {

	public HitBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
