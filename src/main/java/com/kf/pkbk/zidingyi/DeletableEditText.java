/*
 * Text field that always shows the platform delete icon as its right drawable and clears its text
 * when a touch is released over that icon.
 */
package com.kf.pkbk.zidingyi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除标记的输入框：点右侧的删除标记清空文本（经 setText("")，TextWatcher 会收到）
 */
public class DeletableEditText extends EditText {

	public DeletableEditText(Context context) {
		super(context);
		init();
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Drawable[] d = getCompoundDrawables();
		// Indices 0, 1 and 3 are left, top and bottom and are kept from the layout; only the right
		// one is replaced.
		setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], getResources()
				.getDrawable(android.R.drawable.ic_delete), d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起时落在右侧删除标记上：清空
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
