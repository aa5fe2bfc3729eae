/*
 * Base class for the app's Robolectric tests. Before each test, a backend with fresh seed data
 * starts, and the http proxy properties send the app's requests to it; after each test, the shared
 * request queue and the backend stop. The static helpers drive screens the way a user would. Most
 * of them call settle after a click, so the next assertion sees the answered state.
 */
package com.kf.pkbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import backend.Backend;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.main.grzx.WsglyActivity;
import com.kf.pkbk.user.DengluActivity;
import com.kf.pkbk.util.MyApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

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
		// The queue lives in a static field, so it is stopped here before the backend it sends to
		// goes away.
		MyApplication.requestQueue.stop();
		backend.stop();
	}

	/** Posts the form fields (name, value, ...) straight to the backend stand-in, to set up more rows than the seed has. */
	public void post(String query, String... fields) throws IOException {
		// Each pair is written as &name=value with both sides URL-encoded, so the body starts with
		// an extra '&'; an odd number of fields throws on the missing value.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append('&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/index.php?" + query).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// The reply must start with returncode 0, or the test fails with the reply as its message.
		assertTrue(reply, reply.startsWith("{\"returncode\":0"));
	}

	/** The rows of the stand-in's table {@code name}, to set up what no request of the app can. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> table(String name) throws ReflectiveOperationException {
		// Reaches the backend's private db field, a map from table name to its row list, by
		// reflection.
		Field db = Backend.class.getDeclaredField("db");
		db.setAccessible(true);
		return ((Map<String, List<Map<String, Object>>>) db.get(backend)).get(name);
	}

	/** Runs the main looper until every request the app queued has been answered and delivered. */
	public static void settle() {
		// Up to 1000 rounds of 10 ms, about ten seconds, before failing.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			final int[] pending = {0};
			// cancelAll is used only to count: the filter sees each request still in the queue and
			// returns false, so none is cancelled.
			MyApplication.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					pending[0]++;
					return false;
				}
			});
			if (pending[0] == 0) {
				// One more idle delivers callbacks posted after the last round ran.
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
		// getNextStartedActivity consumes the recorded intent, so each started screen can be taken
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume with the intent it was sent, and
		// settle then answers what it requested on start.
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

	/** Opens 个人中心 on the main screen and taps 网上管理员. */
	public static WsglyActivity adminMenu(MainActivity main) {
		main.findViewById(R.id.tab_grzx).performClick();
		settle();
		main.findViewById(R.id.wsgly).performClick();
		return next(main, WsglyActivity.class);
	}

	/** Opens 个人中心 on the main screen and taps 会员中心. */
	public static HyzxActivity memberCentre(MainActivity main) {
		main.findViewById(R.id.tab_grzx).performClick();
		// Unlike adminMenu, this only runs what is already posted to the main looper and does not
		// wait for requests.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.hyzx).performClick();
		return next(main, HyzxActivity.class);
	}

	/** Types the text into the screen's EditText {@code id}. */
	public static void set(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the screen's view {@code id} and lets what it sent come back. */
	public static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	/** The text of the screen's TextView {@code id}. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the TextView {@code id} inside the view (a row, a header). */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the TextView {@code id} in every row of the list, as the adapter shows it. */
	public static List<String> column(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(text(lv.getAdapter().getView(i, null, lv), id));
		return out;
	}

	/** The tvname column of every row of the list, as the adapter shows it. */
	public static List<String> titles(ListView lv) {
		return column(lv, R.id.tvname);
	}

	/** Taps the list's row at {@code row}, as the adapter shows it. */
	public static void tapRow(ListView lv, int row) {
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	/** Long-presses the list's row at {@code row}, as the adapter shows it. */
	public static void longTapRow(ListView lv, int row) {
		// Calls the list's long-click listener directly; the list must have one set.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(row, null, lv), row, row);
	}

	/** Taps the button and picks the entry at {@code item} of the popup menu it opens. */
	public static void pick(Activity screen, int button, int item) {
		screen.findViewById(button).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The item is picked by calling the popup's listener, not by a touch on the menu.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
	}

	/** Drags the list up with a finger, at least once and on until its last row shows, then lets the app's load come in. */
	public static void scrollToEnd(ListView lv) {
		// The first drag always runs, even when the last row already shows, and at most 30 run.
		for (int i = 0; i < 30 && (i == 0 || lv.getLastVisiblePosition() < lv.getCount() - 1); i++) {
			long t = SystemClock.uptimeMillis();
			float x = lv.getWidth() / 2f;
			// Each drag presses 5 pixels above the list's bottom and moves to 5 pixels below its
			// top over a second of event time.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, lv.getHeight() - 5, 0));
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 5, 0));
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 5, 0));
			// Idling after each drag lets the scroll settle before the last visible row is checked
			// again.
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
	}
}
