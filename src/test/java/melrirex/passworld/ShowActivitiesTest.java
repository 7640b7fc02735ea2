/*
 * Exercises the screens that show one stored entry of each kind (login, email, credit card and
 * PIN) through Robolectric, reaching them as a user does. Each test stores the entry straight into
 * the database, logs in, taps it in Home's list and lands on the matching screen. From there it
 * checks masked secrets revealed by holding a padlock, edits made through the menu's dialog,
 * rejected edits that raise alerts, and removal after a confirmation. Database contents are
 * compared as comma-joined rows, in the column order type, account, username, password and the
 * four card fields.
 */
package melrirex.passworld;

import static melrirex.passworld.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowActivitiesTest {
	/**
	 * The masked text is eight asterisks whatever the secret's length, as both "pass" and "1234"
	 * show.
	 */
	private static final String MASK = "********";

	/** Logs in and taps the only stored entry in Home's list */
	private static <T extends Activity> T open(Class<T> screen) {
		HomeActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.home_list_view);
		// The item views are built first so the click at position 0 has a row to land on; in the
		// wildcard test that first row must be a_b.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		// follow asserts that the tap started exactly this screen class, then launches it with the
		// tap's intent.
		return follow(home, screen);
	}

	/** Holds the padlock: the secret shows; releases it: the mask is back */
	private static void assertPadlockReveals(Activity show, int padlock, int view, String secret) {
		assertEquals(MASK, text(show, view));
		// A bare ACTION_DOWN acts as the press: the secret must show while the padlock is held,
		// not only after a click.
		show.findViewById(padlock).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(secret, text(show, view));
		// ACTION_UP must bring the mask back, so a reveal that stays on after release fails the
		// last check.
		show.findViewById(padlock).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(MASK, text(show, view));
	}

	/**
	 * dialog() returns the latest dialog shown, so it is read right after the menu click that
	 * opens the edit dialog.
	 */
	private static AlertDialog edit(Activity show) {
		menu(show, R.id.menu_edit);
		return dialog();
	}

	@Test
	public void loginIsShownMaskedEditedAndRemoved() {
		store("0", "site", "anna", "pass");
		ShowLoginActivity show = open(ShowLoginActivity.class);
		assertEquals("SITE", text(show, R.id.show_account));
		assertEquals("anna", text(show, R.id.show_username));
		assertPadlockReveals(show, R.id.show_password_button, R.id.show_password, "pass");

		AlertDialog edit = edit(show);
		assertEquals("pass", text(edit, R.id.show_dialog_password));
		type(edit, R.id.show_dialog_username, "bob");
		type(edit, R.id.show_dialog_password, "word");
		ok(edit);
		assertEquals("bob", text(show, R.id.show_username));
		// The account is upper case and the card fields stay at -1, the value store gives entries
		// without card fields.
		assertEquals(Arrays.asList("0,SITE,bob,word,-1,-1,-1,-1"), rows());
		assertPadlockReveals(show, R.id.show_password_button, R.id.show_password, "word");

		menu(show, R.id.menu_remove);
		// The negative button cancels, so the row must survive; the positive button then removes
		// it and the screen starts Home.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, rows().size());
		menu(show, R.id.menu_remove);
		ok(dialog());
		assertEquals(Collections.emptyList(), rows());
		HomeActivity home = follow(show, HomeActivity.class);
		assertEquals(0, ((ListView) home.findViewById(R.id.home_list_view)).getCount());
	}

	@Test
	public void emailIsShownMaskedEditedAndRemoved() {
		store("1", "inbox", "anna@mail", "pass");
		ShowEmailActivity show = open(ShowEmailActivity.class);
		assertEquals("anna@mail", text(show, R.id.show_username));
		assertPadlockReveals(show, R.id.show_password_button, R.id.show_password, "pass");
		AlertDialog edit = edit(show);
		type(edit, R.id.show_dialog_username, "bob@mail");
		ok(edit);
		assertEquals("bob@mail", text(show, R.id.show_username));
		// Only the username was typed, so the password keeps its stored value.
		assertEquals(Arrays.asList("1,INBOX,bob@mail,pass,-1,-1,-1,-1"), rows());
		menu(show, R.id.menu_remove);
		ok(dialog());
		assertEquals(Collections.emptyList(), rows());
		follow(show, HomeActivity.class);
	}

	@Test
	public void theEditDialogIsReCreatedWithTheScreenAndStillSaves() {
		store("1", "inbox", "anna@mail", "pass");
		ShowEmailActivity show = open(ShowEmailActivity.class);
		menu(show, R.id.menu_edit);
		// The screen is recreated while the edit dialog is open; the dialog shown afterwards must
		// still hold the entry's values and still save.
		show.recreate();
		idle();
		AlertDialog edit = dialog();
		assertEquals("anna@mail", text(edit, R.id.show_dialog_username));
		type(edit, R.id.show_dialog_username, "bob@mail");
		ok(edit);
		assertEquals(Arrays.asList("1,INBOX,bob@mail,pass,-1,-1,-1,-1"), rows());
	}

	@Test
	public void editAndRemoveTouchOnlyTheShownAccountWhenItsNameHasAWildcard() {
		// An underscore is a one-character wildcard in SQL LIKE, so axb is stored beside a_b to
		// show that the edit and the removal reach only the shown account.
		store("0", "a_b", "anna", "pass");
		store("0", "axb", "bob", "word");
		ShowLoginActivity show = open(ShowLoginActivity.class);
		AlertDialog edit = edit(show);
		type(edit, R.id.show_dialog_password, "new");
		ok(edit);
		assertEquals(Arrays.asList("0,A_B,anna,new,-1,-1,-1,-1", "0,AXB,bob,word,-1,-1,-1,-1"), rows());
		menu(show, R.id.menu_remove);
		ok(dialog());
		assertEquals(Arrays.asList("0,AXB,bob,word,-1,-1,-1,-1"), rows());
	}

	@Test
	public void creditCardIsShownMaskedEditedAndRemoved() {
		// The card number goes in the username column and the PIN in the password column, followed
		// by owner, month, year and security code.
		store("2", "visa", "1111222233334444", "1234", "Anna", "7", "27", "999");
		ShowCreditCardActivity show = open(ShowCreditCardActivity.class);
		assertEquals("1111222233334444", text(show, R.id.show_card_number));
		assertEquals("Anna", text(show, R.id.show_owner));
		assertEquals("7", text(show, R.id.show_month_expiry));
		assertEquals("27", text(show, R.id.show_year_expiry));
		assertPadlockReveals(show, R.id.show_password_button, R.id.show_pin, "1234");
		assertPadlockReveals(show, R.id.show_password_button2, R.id.show_security_code, "999");

		// Each pair is month and year: month 13, month 0, year 12 and an empty month must each
		// raise the expiry alert and save nothing.
		String[][] wrongExpiries = {{"13", "27"}, {"0", "27"}, {"7", "12"}, {"", "27"}};
		for (String[] expiry : wrongExpiries) {
			AlertDialog edit = edit(show);
			type(edit, R.id.show_dialog_month_expiry, expiry[0]);
			type(edit, R.id.show_dialog_year_expiry, expiry[1]);
			ok(edit);
			assertAlert(R.string.show_alert_dialog_expiry_message);
		}
		assertEquals(Arrays.asList("2,VISA,1111222233334444,1234,Anna,7,27,999"), rows());

		AlertDialog edit = edit(show);
		type(edit, R.id.show_dialog_owner, "Bob");
		// Month 12 is accepted where 13 was refused.
		type(edit, R.id.show_dialog_month_expiry, "12");
		type(edit, R.id.show_dialog_security_code, "321");
		ok(edit);
		assertEquals("Bob", text(show, R.id.show_owner));
		assertEquals("12", text(show, R.id.show_month_expiry));
		// The untouched fields (number, PIN and year 27) keep their values.
		assertEquals(Arrays.asList("2,VISA,1111222233334444,1234,Bob,12,27,321"), rows());
		assertPadlockReveals(show, R.id.show_password_button2, R.id.show_security_code, "321");

		menu(show, R.id.menu_remove);
		ok(dialog());
		assertEquals(Collections.emptyList(), rows());
		follow(show, HomeActivity.class);
	}

	@Test
	public void pinIsShownMaskedEditedWithItsChecksAndRemoved() {
		store("3", "door", "0", "4321");
		ShowPinActivity show = open(ShowPinActivity.class);
		assertEquals("DOOR", text(show, R.id.show_account));
		assertPadlockReveals(show, R.id.show_password_button, R.id.show_password, "4321");
		// A three-digit PIN and one containing a space are refused; the four-digit 9876 is saved.
		String[] wrongPins = {"123", "12 34"};
		for (String pin : wrongPins) {
			AlertDialog edit = edit(show);
			type(edit, R.id.show_dialog_pin, pin);
			ok(edit);
			assertAlert(R.string.show_dialog_pin_check_message);
		}
		AlertDialog edit = edit(show);
		type(edit, R.id.show_dialog_pin, "9876");
		ok(edit);
		assertEquals(Arrays.asList("3,DOOR,0,9876,-1,-1,-1,-1"), rows());
		assertPadlockReveals(show, R.id.show_password_button, R.id.show_password, "9876");
		menu(show, R.id.menu_remove);
		ok(dialog());
		assertEquals(Collections.emptyList(), rows());
		follow(show, HomeActivity.class);
	}

	@Test
	public void upAndBackReturnHome() {
		store("3", "door", "0", "4321");
		ShowPinActivity show = open(ShowPinActivity.class);
		// The action bar's Up item must start Home and finish the show screen.
		menu(show, android.R.id.home);
		follow(show, HomeActivity.class);
		assertTrue(show.isFinishing());
		show = open(ShowPinActivity.class);
		// Back must also lead to Home, checked on a freshly opened show screen.
		show.onBackPressed();
		follow(show, HomeActivity.class);
	}
}
