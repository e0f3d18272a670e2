/*
 * Abstract View base class offering only the context-and-attributes constructor used when
 * inflating from XML.
 */
package com.talmenia.BDBmaster.wights.hitBlockGame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新小游戏的基类，由 FunGameFactory 创建（目前无人使用，只保留构造）
 */
public abstract class FunGameView extends View {

	public FunGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
