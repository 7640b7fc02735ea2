/*
 * Tests the home screen: the list of stored entries and the Show screen each one opens, the New
 * dialog that picks an insert screen, the Modify dialog that changes the main password and its
 * survival across re-creation, and the way back to login.
 */
package melrirex.passworld;

import static melrirex.passworld.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static ListView list(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.home_list_view);
		// Builds the row views so getChildAt can reach them.
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Types "0" to "3" open the login, email, card and PIN Show screens in list order. Each gets
	 * the stored password in the extra named after the package plus ".password"; for the card,
	 * that is its PIN "1234". Account names appear upper-cased, so "mail login" shows as "MAIL
	 * LOGIN".
	 */
	@Test
	public void listsEveryEntryAndATapOpensTheShowScreenOfItsType() {
		store("0", "mail login", "anna", "pw0");
		store("1", "inbox", "anna@example.org", "pw1");
		store("2", "visa", "1111222233334444", "1234", "Anna", "7", "27", "999");
		store("3", "door", "0", "4321");
		HomeActivity home = home();
		ListView list = list(home);
		assertEquals(4, list.getCount());
		assertEquals("MAIL LOGIN", ((TextView) list.getChildAt(0).findViewById(R.id.row_account_name)).getText().toString());

		Class<?>[] screens = {ShowLoginActivity.class, ShowEmailActivity.class, ShowCreditCardActivity.class, ShowPinActivity.class};
		String[] passwords = {"pw0", "pw1", "1234", "4321"};
		String pkg = home.getPackageName();
		for (int i = 0; i < 4; i++) {
			shadowOf(list).performItemClick(i);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(passwords[i], intent.getStringExtra(pkg + ".password"));
		}
	}

	@Test
	public void newOpensTheInsertScreenOfTheChosenCategory() {
		int[] buttons = {R.id.home_dialog_category_login, R.id.home_dialog_category_email,
				R.id.home_dialog_category_credit_card, R.id.home_dialog_category_pin};
		Class<?>[] screens = {InsertLoginActivity.class, InsertEmailActivity.class, InsertCreditCardActivity.class, InsertPinActivity.class};
		HomeActivity home = home();
		// Each pass opens New again, picks one category and confirms with OK.
		for (int i = 0; i < 4; i++) {
			menu(home, R.id.menu_new);
			AlertDialog category = dialog();
			category.findViewById(buttons[i]).performClick();
			ok(category);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void newWithNoCategoryShowsItsAlert() {
		HomeActivity home = home();
		menu(home, R.id.menu_new);
		ok(dialog());
		assertAlert(R.string.home_dialog_category_not_selected_message);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Fills the Modify dialog's three fields in order: the current main password, the new one and
	 * its repeat.
	 */
	private static void modify(HomeActivity home, String old, String password, String again) {
		menu(home, R.id.menu_modify);
		AlertDialog modify = dialog();
		type(modify, R.id.home_dialog_password1, old);
		type(modify, R.id.home_dialog_password2, password);
		type(modify, R.id.home_dialog_password3, again);
		ok(modify);
	}

	@Test
	public void modifyStoresANewMainPasswordThatFollowsTheRule() {
		HomeActivity home = home();
		// "NewSecret9" passes the rule: ten characters, a digit and an uppercase letter.
		modify(home, PASSWORD, "NewSecret9", "NewSecret9");
		assertEquals("NewSecret9", prefs().getString(PasswordActivity.PREF_PASSWORD, null));
		assertEquals(home.getString(R.string.modify_password_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modifyRefusesAWrongOldPasswordDifferingCopiesAndAWeakPassword() {
		HomeActivity home = home();
		modify(home, "Wrong1234", "NewSecret9", "NewSecret9");
		assertAlert(R.string.home_dialog_old_password_message);
		// Differing copies get the same format message as a weak password.
		modify(home, PASSWORD, "NewSecret9", "NewSecret8");
		assertAlert(R.string.home_dialog_format_message);
		// Each fails one part of the rule: "Short9A" has seven characters, "nocapital9" has no
		// uppercase letter and "NoDigitHere" has no digit.
		String[] weak = {"Short9A", "nocapital9", "NoDigitHere"};
		for (String password : weak) {
			modify(home, PASSWORD, password, password);
			assertAlert(R.string.home_dialog_format_message);
		}
		assertEquals(PASSWORD, prefs().getString(PasswordActivity.PREF_PASSWORD, null));
	}

	@Test
	public void theModifyDialogIsReCreatedWithTheScreenAndStillWorks() {
		HomeActivity home = home();
		menu(home, R.id.menu_modify);
		// The dialog opened before recreate() must come back with the new screen and still store
		// the password.
		home.recreate();
		idle();
		AlertDialog modify = dialog();
		type(modify, R.id.home_dialog_password1, PASSWORD);
		type(modify, R.id.home_dialog_password2, "NewSecret9");
		type(modify, R.id.home_dialog_password3, "NewSecret9");
		ok(modify);
		assertEquals("NewSecret9", prefs().getString(PasswordActivity.PREF_PASSWORD, null));
	}

	@Test
	public void upAndBackLeadToTheLoginScreen() {
		HomeActivity home = home();
		menu(home, android.R.id.home);
		follow(home, LoginActivity.class);
		// A fresh home screen, since the first one has been left for login.
		home = home();
		home.onBackPressed();
		follow(home, LoginActivity.class);
	}
}
