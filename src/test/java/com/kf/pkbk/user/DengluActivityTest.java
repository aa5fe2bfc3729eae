/*
 * Starts the app as the launcher would. It checks that the login form, with the password left
 * empty, refuses with a toast, queues no network request and opens no screen. This class does not
 * extend BackendCase, so no backend is running.
 */
package com.kf.pkbk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.kf.pkbk.R;
import com.kf.pkbk.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DengluActivityTest {

	@Test
	public void theLauncherShowsTheLoginFormAndAnEmptyFieldSendsNothing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so the assert below shows DengluActivity
		// really is the launcher activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity denglu = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals(DengluActivity.class, denglu.getClass());

		((EditText) denglu.findViewById(R.id.username)).setText("member");
		denglu.findViewById(R.id.denglu).performClick();

		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		// A one-element array lets the anonymous filter increment a count the test can read
		// afterwards.
		final int[] queued = {0};
		// cancelAll runs the filter over every request in the queue. Returning false cancels none,
		// so the filter only counts what is queued.
		MyApplication.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				queued[0]++;
				return false;
			}
		});
		assertEquals(0, queued[0]);
		assertNull(shadowOf(denglu).getNextStartedActivity());
	}
}
