/*
 * Robolectric tests that call the AppsFlyer wrapper's static record methods with JSON strings and
 * check what reached the SDK by reading the stub's log lines under the AppsFlyerLib tag. The
 * expectations show the wrapper's rules. Conversion types scale value by 1000 and add VND revenue.
 * Purchases and withdrawals pass value through, and switch to cancel_purchase when it is negative.
 * A missing or zero value logs nothing. Within one test, ShadowLog.clear() separates successive
 * calls so each can be checked alone.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {
	/** What AppsFlyer handed to the SDK stand-in's logEvent, one line an event. */
	private static List<String> loggedEvents() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
			events.add(item.msg);
		}
		return events;
	}

	/**
	 * Fails unless exactly one event was logged, putting the whole list in the failure message,
	 * and returns that line.
	 */
	private static String onlyEvent() {
		List<String> events = loggedEvents();
		assertEquals(events.toString(), 1, events.size());
		return events.get(0);
	}

	/**
	 * Substring checks only, so the order of map entries in the logged line does not matter.
	 */
	private static void assertHas(String event, String... parts) {
		for (String part : parts) {
			assertTrue(event + " lacks " + part, event.contains(part));
		}
	}

	@Test
	public void appStartsThroughMyApplicationAndInitsAppsFlyer() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		assertEquals("SE", app.getString(app.getApplicationInfo().labelRes));
		boolean listened = false;
		// The stub's start() reports a conversion failure at once, so this line under the
		// wrapper's tag shows the listener was registered and start ran during launch.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppsFlyer.TAG)) {
			listened |= item.msg.startsWith("error getting conversion data: ");
		}
		assertTrue(listened);
	}

	@Test
	public void plainEventIsLoggedUnderItsTypeWithoutRevenue() {
		assertTrue(AppsFlyer.recordEvent("{\"id\":\"LevelUp\",\"type\":\"level_up\",\"value\":\"5\"}"));
		String event = onlyEvent();
		assertHas(event, "logEvent level_up {", "eventValue=5", "eventId=LevelUp", "eventType=level_up");
		// A non-conversion type logs its value unscaled, so "5" stays 5, and no revenue key is
		// added.
		assertFalse(event, event.contains("af_revenue"));
	}

	@Test
	public void conversionsAreLoggedWithRevenueScaledInVnd() {
		AppsFlyer.recordEvent("{\"id\":\"FirstRecharge\",\"type\":\"first_recharge\",\"value\":\"50\"}");
		AppsFlyer.recordEvent("{\"id\":\"WITHDRAW\",\"type\":\"cash_out\",\"value\":\"7\"}");
		AppsFlyer.recordEvent("{\"id\":\"FirstRecharge\",\"type\":\"first_recharge\",\"value\":\"12.5\"}");
		List<String> events = loggedEvents();
		// Worked: "50" gives 50000, "7" gives 7000 and "12.5" gives 12500, that is, value times
		// 1000 for both conversion types.
		assertEquals(events.toString(), 3, events.size());
		assertHas(events.get(0), "logEvent first_recharge {", "eventValue=50000", "af_revenue=50000",
				"af_currency=VND");
		assertHas(events.get(1), "logEvent cash_out {", "eventValue=7000", "af_revenue=7000",
				"af_currency=VND");
		assertHas(events.get(2), "eventValue=12500", "af_revenue=12500");
	}

	@Test
	public void missingKeyOrZeroConversionLogsNothing() {
		// Both calls still return true although nothing is logged, so skipped events are not
		// reported as failures.
		assertTrue(AppsFlyer.recordEvent("{\"id\":\"LevelUp\",\"type\":\"level_up\"}"));
		assertTrue(AppsFlyer.recordEvent("{\"id\":\"FirstRecharge\",\"type\":\"first_recharge\",\"value\":\"0\"}"));
		assertEquals(new ArrayList<String>(), loggedEvents());
	}

	@Test
	public void purchaseLogsRevenueAsGivenAndNegativeCancels() {
		assertTrue(AppsFlyer.recordPurchase("{\"id\":\"gem_pack\",\"type\":\"gems\",\"value\":\"20000\"}"));
		assertHas(onlyEvent(), "logEvent af_purchase {", "af_revenue=20000", "af_content_type=gems",
				"af_content_id=gem_pack");
		ShadowLog.clear();
		AppsFlyer.recordPurchase("{\"id\":\"gem_pack\",\"type\":\"gems\",\"value\":\"-20000\"}");
		// A negative value changes the event name to cancel_purchase and keeps the sign in
		// af_revenue.
		assertHas(onlyEvent(), "logEvent cancel_purchase {", "af_revenue=-20000");
		ShadowLog.clear();
		AppsFlyer.recordPurchase("{\"id\":\"gem_pack\",\"type\":\"gems\",\"value\":\"19.99\"}");
		// Purchase revenue is not scaled, so a fractional 19.99 passes through as given.
		assertHas(onlyEvent(), "logEvent af_purchase {", "af_revenue=19.99");
	}

	@Test
	public void withdrawGoesThePurchaseWay() {
		assertTrue(AppsFlyer.recordWithdraw("{\"id\":\"withdraw\",\"type\":\"bank\",\"value\":\"300\"}"));
		// Same event and keys as recordPurchase: the JSON id goes to af_content_id and type to
		// af_content_type.
		assertHas(onlyEvent(), "logEvent af_purchase {", "af_revenue=300", "af_content_type=bank",
				"af_content_id=withdraw");
	}

	@Test
	public void convertToBigDecimalShiftsTwoPlaces() {
		// 1234 gives 12.34 at scale 2; BigDecimal.equals also compares scale, so 12.340 would
		// fail.
		assertEquals(new BigDecimal("12.34"), AppsFlyer.convertToBigDecimal(1234));
	}
}
