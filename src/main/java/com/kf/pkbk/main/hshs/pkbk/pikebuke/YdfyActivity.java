/*
 * Shows the 运动风云 category page with the activity_ydfy layout.
 */
package com.kf.pkbk.main.hshs.pkbk.pikebuke;

import com.kf.pkbk.R;

/**
 * 运动风云
 */
public class YdfyActivity extends PkbkYsActivity {

	public YdfyActivity() {
		super(R.layout.activity_ydfy, "运动风云");
	}
}
