package com.kf.pkbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.Backend;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.user.DengluActivity;
import com.kf.pkbk.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs' tests: the backend stand-in runs on a free port of the test's JVM with fresh seed data,
 * and the app reaches it through the standard proxy settings, as README says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() {
		MyApplication.requestQueue.stop();
		backend.stop();
	}

	/** Runs the main looper until every request the app queued has been answered and delivered. */
	public static void settle() {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			final int[] pending = {0};
			MyApplication.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					pending[0]++;
					return false;
				}
			});
			if (pending[0] == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("the backend did not answer");
	}

	/** Starts the screen that {@code from} asked for, as the system would, after checking it is {@code cls}. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Logs in on the launcher screen and returns the main screen it opens. */
	public static MainActivity login(String username, String password) {
		DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
		((EditText) denglu.findViewById(R.id.username)).setText(username);
		((EditText) denglu.findViewById(R.id.password)).setText(password);
		denglu.findViewById(R.id.denglu).performClick();
		settle();
		return next(denglu, MainActivity.class);
	}
}
