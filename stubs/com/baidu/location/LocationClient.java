// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. It plays the device: the
// address it reports is this machine's system property "baidu.location.addr"; without it the
// location is null. Like a device, it takes a moment to locate: results reach the listeners on the
// main thread, LOCATING_MILLIS after start() has returned.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final long LOCATING_MILLIS = 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/**
	 * The option is ignored here, unlike the Baidu client, which applies it, so a scan span brings
	 * no repeated fixes, only one per start() or requestLocation().
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	// like the real client, stop() ends locating: no result reaches the listeners after it
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	// like the real client, a request before start() does nothing
	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	private void deliver() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String addr = System.getProperty("baidu.location.addr");
				BDLocation location = addr == null ? null : new BDLocation(addr);
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		}, LOCATING_MILLIS);
	}
}
