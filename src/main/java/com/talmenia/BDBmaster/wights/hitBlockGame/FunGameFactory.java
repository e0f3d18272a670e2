/*
 * Creates the game view for a type code: HITBLOCK gives a HitBlockView and BATTLECITY a
 * BattleCityView.
 */
package com.talmenia.BDBmaster.wights.hitBlockGame;

import android.content.Context;
import android.util.AttributeSet;

public class FunGameFactory {
	final static int HITBLOCK = 0;
	final static int BATTLECITY = 1;
	
	static FunGameView createFunGameView(Context context,AttributeSet attrs,int type){
		FunGameView funGameView = null;
		switch(type){
		case HITBLOCK:
			funGameView = new HitBlockView(context, attrs);
			break;
		case BATTLECITY:
			funGameView = new BattleCityView(context, attrs);
			break;
		// Any other code falls back to HitBlockView, so the result is never null.
		default:
			funGameView = new HitBlockView(context, attrs);
			break;
		}
		return funGameView;
	}

}
