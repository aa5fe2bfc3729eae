/*
 * Holds one Volley request queue for the whole process, created when the application starts and
 * shared by every screen through the static field.
 */
package com.kf.pkbk.util;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {
	// 全局的请求队列
	public static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this);
	}
}
