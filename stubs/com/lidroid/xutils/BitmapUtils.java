// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (only the members the app calls):
// display() fetches the image with a Volley ImageRequest on the app's shared queue.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.kf.pkbk.util.MyApplication;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView container, final String uri) {
		// remember which url the view now shows, so a late answer for a recycled list row is dropped
		container.setTag(uri);
		// Unlike xUtils, which caches bitmaps in memory and on disk, every display() here makes a
		// fresh request.
		MyApplication.requestQueue.add(new ImageRequest(uri, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (uri.equals(container.getTag())) {
					container.setImageBitmap(bitmap);
				}
			}
		}, 0, 0, ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, null));
	}
}
