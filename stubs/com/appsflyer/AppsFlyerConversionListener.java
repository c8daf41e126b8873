// Stand-in for the AppsFlyer SDK, which can't be had here: only the callbacks the app overrides.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
	void onConversionDataSuccess(Map<String, Object> conversionData);

	void onConversionDataFail(String error);

	void onAppOpenAttribution(Map<String, String> attributionData);

	void onAttributionFailure(String error);
}
