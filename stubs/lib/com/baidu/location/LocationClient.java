// Stand-in for the Baidu Location SDK 3.x class com.baidu.location.LocationClient (vendor jar, not
// served by any registry). There is no positioning device here: on start and on each request the
// listeners get, on the main thread, a location without a fix. requestLocation returns 1 when the
// client is not started, as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					BDLocation noFix = new BDLocation();
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(noFix);
					}
				}
			}
		});
	}
}
