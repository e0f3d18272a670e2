/*
 * Shows three numbered ID-photo instructions, each with part of its text drawn in the
 * style_font_oranger appearance.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ExampleActivity extends BaseActivity{
	@ViewInject(R.id.tv_example_text1)
	TextView tv_example_text1;
	@ViewInject(R.id.tv_example_text2)
	TextView tv_example_text2;
	@ViewInject(R.id.tv_example_text3)
	TextView tv_example_text3;

	@Override
	public void initTitle() {
		tv_title_center.setText("证件照示例");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_example);
		ViewUtils.inject(this);
		initText();
	}
	
	/**
	 * Span offsets are character indices into these fixed strings, start inclusive and end
	 * exclusive. In textA1, 12 to 18 covers the six characters 正面头部照片 and 19 to 24 covers 上半身照片.
	 * Editing a string means recounting its offsets, since an end past the text length makes
	 * setSpan throw.
	 */
	private void initText() {
		String textA1="1、请上传本人手持身份证正面头部照片和上半身照片。";
		String textA2="2、照片为免冠、未化妆的数码照片原始图片请勿用任何软编辑修改。";
		String textA3="3、必须看清证件信息，且证件信息不能被遮挡，持证人无关清晰可见。";
		SpannableString sp1 = new SpannableString(textA1);
		sp1.setSpan(new TextAppearanceSpan(this, R.style.style_font_oranger), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new TextAppearanceSpan(this, R.style.style_font_oranger), 19, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_example_text1.setText(sp1, TextView.BufferType.SPANNABLE);
		
		SpannableString sp2 = new SpannableString(textA2);
		// Covers indices 21 through 29 of textA2, stopping before the final full stop at 30.
		sp2.setSpan(new TextAppearanceSpan(this, R.style.style_font_oranger), 21, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_example_text2.setText(sp2, TextView.BufferType.SPANNABLE);
		
		SpannableString sp3 = new SpannableString(textA3);
		// Covers 证件信息不能被遮挡, ending before the comma at index 21.
		sp3.setSpan(new TextAppearanceSpan(this, R.style.style_font_oranger), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_example_text3.setText(sp3, TextView.BufferType.SPANNABLE);
	}
	
}
