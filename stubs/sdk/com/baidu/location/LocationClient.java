// Stand-in for the Baidu location SDK (com.baidu.location): the device's location service. start() delivers one fix
// to the registered listeners on the main looper (requestLocation() does so too once started). The fix's city comes
// from the setting: system property lanremex.city (default 北京市).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (!started)
			return;
		final BDLocation location = new BDLocation(System.getProperty("lanremex.city", "北京市"), option.coorType);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started)
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
						listener.onReceiveLocation(location);
			}
		});
	}
}
