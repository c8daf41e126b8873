// Stand-in for the AppsFlyer SDK, which can't be had here: no attribution server is reached, and
// each event the app logs is written to Android's log instead of being sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private AppsFlyerConversionListener listener;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
		this.listener = listener;
	}

	public void start(Context context) {
		if (listener != null) {
			// Calls back synchronously inside start(), while the real SDK reports conversion data
			// later, asynchronously.
			listener.onConversionDataFail("no attribution server can be reached");
		}
	}

	public void setDebugLog(boolean debug) {
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "logEvent " + eventName + " " + eventValues);
	}
}
