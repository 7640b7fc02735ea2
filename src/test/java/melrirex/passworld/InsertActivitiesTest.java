/*
 * Drives the login, email and PIN insert screens: saving through Home's New dialog, the rows
 * stored, the alerts that refuse bad input and leave the database untouched, and the way back
 * home.
 */
package melrirex.passworld;

import static melrirex.passworld.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsertActivitiesTest {

	/** Opens the insert screen of a category from Home's menu New */
	static <T extends Activity> T open(HomeActivity home, int category, Class<T> screen) {
		menu(home, R.id.menu_new);
		AlertDialog dialog = dialog();
		dialog.findViewById(category).performClick();
		ok(dialog);
		// Returns the insert screen that Home started, so the caller can fill it.
		return follow(home, screen);
	}

	private static HomeActivity save(Activity insert) {
		menu(insert, R.id.menu_save);
		// A successful save shows the OK toast and starts Home; the new HomeActivity is returned
		// so the next entry is opened from it.
		assertEquals(insert.getString(R.string.save_button_ok), ShadowToast.getTextOfLatestToast());
		return follow(insert, HomeActivity.class);
	}

	private static void fill(Activity insert, int[] ids, String... values) {
		// Pairs ids and values by position; the length of the id array sets how many values are
		// used.
		for (int i = 0; i < ids.length; i++) {
			type(insert, ids[i], values[i]);
		}
	}

	/**
	 * Field orders that fill expects: account first, then the type's own fields, then both copies
	 * of the secret.
	 */
	private static final int[] LOGIN = {R.id.insert_account, R.id.insert_username, R.id.insert_password1, R.id.insert_password2};
	private static final int[] EMAIL = {R.id.insert_account, R.id.insert_email, R.id.insert_password1, R.id.insert_password2};
	private static final int[] PIN = {R.id.insert_account, R.id.insert_pin1, R.id.insert_pin2};

	@Test
	public void savesTwoEntriesOfEachKindAndHomeListsThem() {
		HomeActivity home = home();
		for (int i = 1; i <= 2; i++) {
			InsertLoginActivity login = open(home, R.id.home_dialog_category_login, InsertLoginActivity.class);
			fill(login, LOGIN, "site" + i, "anna" + i, "pass" + i, "pass" + i);
			home = save(login);
			InsertEmailActivity email = open(home, R.id.home_dialog_category_email, InsertEmailActivity.class);
			fill(email, EMAIL, "mail" + i, "anna@mail" + i, "word" + i, "word" + i);
			home = save(email);
			InsertPinActivity pin = open(home, R.id.home_dialog_category_pin, InsertPinActivity.class);
			fill(pin, PIN, "door" + i, "123" + i, "123" + i);
			home = save(pin);
		}
		// Each row lists type, account, username, secret and the four card fields. Accounts are
		// upper-cased, a PIN has "0" as its username, and every non-card entry ends in four "-1".
		assertEquals(Arrays.asList(
				"0,SITE1,anna1,pass1,-1,-1,-1,-1", "1,MAIL1,anna@mail1,word1,-1,-1,-1,-1", "3,DOOR1,0,1231,-1,-1,-1,-1",
				"0,SITE2,anna2,pass2,-1,-1,-1,-1", "1,MAIL2,anna@mail2,word2,-1,-1,-1,-1", "3,DOOR2,0,1232,-1,-1,-1,-1"), rows());
		ListView list = (ListView) home.findViewById(R.id.home_list_view);
		shadowOf(list).populateItems();
		assertEquals(6, list.getCount());
		// The sixth row, index 5, is the last one saved.
		assertEquals("DOOR2", ((TextView) list.getChildAt(5).findViewById(R.id.row_account_name)).getText().toString());
	}

	/** Presses Save and expects the alert with this message, the screen kept and nothing stored */
	private static void refused(Activity insert, int message) {
		menu(insert, R.id.menu_save);
		assertAlert(message);
		assertNull(shadowOf(insert).getNextStartedActivity());
	}

	@Test
	public void loginAndEmailRefuseEmptyFieldsSpacesDifferingCopiesAndAnExistingAccount() {
		// Stored as "SITE", so typing "site" later is refused as existing: the account check
		// ignores case.
		store("0", "SITE", "x", "y");
		InsertLoginActivity login = launch(InsertLoginActivity.class, null);
		// The same screen is refilled step by step, so the cases also follow the order of checks:
		// empty fields, then spaces, then differing copies, then an existing account.
		fill(login, LOGIN, "new", "", "pass", "pass");
		refused(login, R.string.save_button_not_typed);
		fill(login, LOGIN, "new", "an na", "pass", "pass");
		refused(login, R.string.save_button_space_login);
		fill(login, LOGIN, "new", "anna", "pass", "pasS");
		// The match text is case-sensitive: "pass" and "pasS" differ.
		assertEquals(login.getString(R.string.insert_not_equal), text(login, R.id.insert_matching_text));
		refused(login, R.string.save_button_no_matching);
		fill(login, LOGIN, "site", "anna", "pass", "pass");
		assertEquals(login.getString(R.string.insert_equal), text(login, R.id.insert_matching_text));
		refused(login, R.string.save_button_account_exists);

		InsertEmailActivity email = launch(InsertEmailActivity.class, null);
		fill(email, EMAIL, "new", "anna @mail", "pass", "pass");
		refused(email, R.string.save_button_space_email);
		// Only the row stored before the test remains.
		assertEquals(Arrays.asList("0,SITE,x,y,-1,-1,-1,-1"), rows());
	}

	@Test
	public void pinRefusesSpacesAndAPinShorterThanFour() {
		InsertPinActivity pin = launch(InsertPinActivity.class, null);
		// The space check comes before the length check, so "12 4" gets the space alert; "123"
		// then fails for having fewer than four digits.
		fill(pin, PIN, "door", "12 4", "12 4");
		refused(pin, R.string.save_button_space_pin);
		fill(pin, PIN, "door", "123", "123");
		refused(pin, R.string.insert_alert_dialog_size_message);
		assertEquals(0, rows().size());
	}

	@Test
	public void upAndBackReturnHome() {
		InsertPinActivity pin = launch(InsertPinActivity.class, null);
		menu(pin, android.R.id.home);
		follow(pin, HomeActivity.class);
		InsertLoginActivity login = launch(InsertLoginActivity.class, null);
		login.onBackPressed();
		follow(login, HomeActivity.class);
	}
}
