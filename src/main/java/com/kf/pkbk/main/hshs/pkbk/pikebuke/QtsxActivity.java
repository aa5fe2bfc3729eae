/*
 * Shows the 其他事项 category page with the activity_qtsx layout.
 */
package com.kf.pkbk.main.hshs.pkbk.pikebuke;

import com.kf.pkbk.R;

/**
 * 其他事项
 */
public class QtsxActivity extends PkbkYsActivity {

	public QtsxActivity() {
		super(R.layout.activity_qtsx, "其他事项");
	}
}
