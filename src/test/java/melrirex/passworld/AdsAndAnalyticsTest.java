/*
 * Checks three things: the open counter stored under PREF_NUMBER, the interstitial loads counted
 * as messages logged under the tag "InterstitialAd", and the analytics events logged under
 * "FlurryAgent".
 */
package melrirex.passworld;

import static melrirex.passworld.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Defaults to null so an unset counter is not read as "0".
	 */
	private static String number() {
		return prefs().getString(PasswordActivity.PREF_NUMBER, null);
	}

	/**
	 * A Show screen raises 9 to 10 without loading an ad, while Home, opened next, resets the
	 * counter to 0 and loads one.
	 */
	@Test
	public void showScreensCountAndHomeLoadsAnInterstitialAtTen() {
		store("3", "door", "0", "4321");
		prefs().edit().putString(PasswordActivity.PREF_NUMBER, "9").commit();
		ShowPinActivity show = launch(ShowPinActivity.class, null);
		assertEquals("10", number());
		assertEquals(0, log("InterstitialAd").size());
		show.onBackPressed();
		follow(show, HomeActivity.class);
		assertEquals("0", number());
		assertEquals(1, log("InterstitialAd").size());
	}

	/**
	 * Nine PIN screens take the counter from unset up to 9. The tenth insert screen, of any kind,
	 * finds 9, stores 0 and loads the single interstitial.
	 */
	@Test
	public void insertScreensCountAndTheTenthLoadsAnInterstitial() {
		for (int i = 1; i <= 9; i++) {
			launch(InsertPinActivity.class, null);
			assertEquals(String.valueOf(i), number());
		}
		assertEquals(0, log("InterstitialAd").size());
		launch(InsertLoginActivity.class, null);
		assertEquals("0", number());
		assertEquals(1, log("InterstitialAd").size());
	}

	@Test
	public void eachScreenSendsItsAnalyticsEvents() {
		store("0", "site", "anna", "pass");
		home();
		launch(ShowLoginActivity.class, null);
		launch(InsertEmailActivity.class, null);
		String events = log("FlurryAgent").toString();
		String[] expected = {"event NUMBER_LOGIN_PASSWORDS", "NumberLogins=1", "event HOME_VIEW", "event SHOW_LOGIN_VIEW", "event INSERT_EMAIL_VIEW"};
		for (String event : expected) {
			assertTrue(events, events.contains(event));
		}
	}
}
