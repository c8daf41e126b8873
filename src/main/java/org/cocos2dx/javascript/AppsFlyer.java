/*
 * Forwards game events, received as JSON strings with "value", "type" and "id" fields, to the
 * AppsFlyer SDK. A lazily created singleton keeps the application given to init, and every
 * logEvent call passes it, so init must run before any record method. recordEvent turns the JSON
 * into a map through parseParams and sends plain events through record. Numeric "FirstRecharge"
 * and "withdraw" events go instead to recordCustomRevenue. recordPurchase and recordWithdraw both
 * go through recordRevenue, which chooses the event name from the sign of the amount.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyer {
	private static AppsFlyer instance;
	static String TAG = "====AppsFlyer====";
	private MyApplication application;

	/**
	 * Moves the decimal point two places left, so 1250 becomes 12.50; the unscaled digits stay
	 * exact.
	 */
	public static BigDecimal convertToBigDecimal(int value) {
		return BigDecimal.valueOf(value).movePointLeft(2);
	}

	public static AppsFlyer getInstance() {
		if (instance == null) {
			instance = new AppsFlyer();
		}
		return instance;
	}

	/**
	 * Matching ignores case, so "firstrecharge" or "WITHDRAW" also qualify.
	 */
	private static boolean isAddNewField(String id) {
		return id.equalsIgnoreCase("FirstRecharge") || id.equalsIgnoreCase("withdraw");
	}

	// A conversion is a "FirstRecharge" or "withdraw" event carrying a numeric value
	private static boolean isConversion(String json) {
		JSONObject object = null;
		String value;
		String type;
		String id;
		try {
			object = new JSONObject(json);
			value = (String) object.get("value");
			type = (String) object.get("type");
			id = (String) object.get("id");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		boolean result = true;

		// JSONObject.get throws on a missing key, so a missing field returns false from the catch
		// block before this check is reached.
		if (value != null && type != null && id != null) {
			if ((!isAddNewField(id)) || (!isNumeric(value))) {
				result = false;
			}

			return result;
		} else {
			Log.w(TAG, "AppsFlyer.recordEvent: There is something wrong with params.");
			return false;
		}
	}

	private static boolean isNumeric(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns null when the JSON fails to parse or a field is absent. Otherwise it maps the fields
	 * to eventValue, eventId and eventType, and adds af_revenue and af_currency only when the id
	 * and value pass the same test that isConversion applies.
	 */
	private Map parseParams(String json) {
		JSONObject object = null;
		String value;
		String type;
		String id;
		try {
			object = new JSONObject(json);
			value = (String) object.get("value");
			type = (String) object.get("type");
			id = (String) object.get("id");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		if (value != null && type != null && id != null) {
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("eventValue", value);
			result.put("eventId", id);
			result.put("eventType", type);

			// Ordinary events stop here, and record later logs them with just the three event
			// fields.
			if ((!isAddNewField(id)) || (!isNumeric(value))) {
				return result;
			}

			result.put("af_revenue", value);
			result.put("af_currency", "VND");

			return result;
		} else {
			Log.w(TAG, "AppsFlyer.recordEvent: There is something wrong with params.");
			return null;
		}
	}

	private void record(Map objMap) {
		String eventType = (String) objMap.get("eventType");
		Log.d(TAG, objMap.toString());
		AppsFlyerLib.getInstance().logEvent(application, eventType, objMap);
	}

	private void recordCustomRevenue(String json) {
		Map<String, String> params = parseParams(json);
		if (!(params == null)) {
			BigDecimal value = BigDecimal.ZERO;
			try
			{
				// A value like "12.5" parses here; "NaN" or "Infinity" leaves 0, and the event is
				// dropped.
				value = new BigDecimal(params.get("eventValue"));
			}
			catch (NumberFormatException nfe)
			{
				System.out.println("Could not parse " + nfe);
			}
			if (value.signum() == 0) {
				return;
			}
			int revenue;
			// Shifts three places right and truncates, so "12.5" gives 12500 and "0.0004" gives 0.
			// Because intValue keeps only the low 32 bits, very large amounts wrap around.
			revenue = value.movePointRight(3).intValue();

			String eventId = params.get("eventId");
			String eventType = params.get("eventType");
			Map<String, Object> props = new HashMap<String, Object>();
			// The integer revenue replaces the original string in both eventValue and af_revenue.
			props.put("eventValue", revenue);
			props.put("eventId", eventId);
			props.put("eventType", eventType);
			props.put("af_revenue", revenue);
			props.put("af_currency", "VND");
			AppsFlyerLib.getInstance().logEvent(application, eventType, props);
		}
	}

	public static boolean recordEvent(String json) {
		Log.d(TAG, "[APP AF] " + "recordEvent : " + json);
		Map params = getInstance().parseParams(json);
		if (!(params == null)) {
			// isConversion parses the same JSON again. Once parseParams has succeeded, its answer
			// matches whether af_revenue was added to the map.
			if (!isConversion(json)) {
				getInstance().record(params);
			} else {
				getInstance().recordCustomRevenue(json);
			}
		}
		// Returns true even when the JSON was rejected and nothing was logged.
		return true;
	}

	public static boolean recordPurchase(String json) {
		Log.d(TAG, "[APP AF] " + "recordPurchase : " + json);
		getInstance().recordRevenue(json);
		return true;
	}

	private void recordRevenue(String json) {

		Map params = parseParams(json);
		if (!(params == null)) {
			BigDecimal value = BigDecimal.ZERO;
			try {
				// eventValue holds the original string, so toString passes the raw text to
				// BigDecimal.
				value = new BigDecimal(params.get("eventValue").toString());
			} catch (NumberFormatException nfe) {
				System.out.println("Could not parse " + nfe);
			}
			// A zero amount or an unparsable one returns here, which is why eventName can never be
			// null when logEvent runs.
			if (value.signum() == 0) {
				return;
			}

			String eventName;
			// A positive amount such as "20" logs af_purchase with af_revenue 20, and "-5" logs
			// cancel_purchase with af_revenue -5.
			if (value.signum() <= 0) {
				eventName = null;
				if (value.signum() < 0) {
					eventName = "cancel_purchase";
				}
			} else {
				eventName = "af_purchase";
			}

			BigDecimal revenue = value;
			String eventId = (String) params.get("eventId");
			String eventType = (String) params.get("eventType");
			Map<String, Object> props = new HashMap<String, Object>();
			props.put("af_revenue", revenue);
			props.put("af_content_type", eventType);
			props.put("af_content_id", eventId);
			AppsFlyerLib.getInstance().logEvent(application, eventName, props);
		}
	}

	public static boolean recordWithdraw(String json) {
		Log.d(TAG, "[APP AF] " + "recordWithdraw : " + json);
		getInstance().recordRevenue(json);
		return true;
	}

	/**
	 * The application must be stored before the SDK starts, because every later logEvent call uses
	 * it.
	 */
	public void init(MyApplication application) {
		this.application = application;
		// Each callback only logs what it receives, either key by key or as the error text.
		AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
			@Override
			public void onAppOpenAttribution(Map attributionData) {
				Iterator iterator = attributionData.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					Log.d(TAG, "attribute: " + key + " = " + attributionData.get(key));
				}
			}

			@Override
			public void onAttributionFailure(String error) {
				Log.d(TAG, "error onAttributionFailure : " + error);
			}

			@Override
			public void onConversionDataFail(String error) {
				Log.d(TAG, "error getting conversion data: " + error);
			}

			@Override
			public void onConversionDataSuccess(Map conversionData) {
				Iterator iterator = conversionData.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					Log.d(TAG, "attribute: " + key + " = " + conversionData.get(key));
				}
			}
		};

		// Config.AF_DEV_KEY supplies the developer key. The SDK is initialised and then started,
		// and debug logging is turned off only after the start call.
		AppsFlyerLib.getInstance().init(Config.AF_DEV_KEY, listener, this.application);
		AppsFlyerLib.getInstance().start(this.application);
		AppsFlyerLib.getInstance().setDebugLog(false);
	}
}
