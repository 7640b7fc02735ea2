/*
 * Tests the launcher screen: the first-start dialog that sets the main password, its refusals and
 * its return after each alert, its re-creation with the screen, and the login checks once a
 * password is stored.
 */
package melrirex.passworld;

import static melrirex.passworld.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static AlertDialog setPassword(String password, String again) {
		AlertDialog set = dialog();
		type(set, R.id.login_dialog_editText, password);
		type(set, R.id.login_dialog_editText2, again);
		ok(set);
		return set;
	}

	@Test
	public void firstStartSetsTheMainPasswordThenItLogsIn() {
		// No password is stored, so the set-password dialog is showing as soon as the screen
		// starts.
		LoginActivity login = launcher();
		AlertDialog set = dialog();
		assertEquals(login.getString(R.string.login_format_text), text(set, R.id.login_dialog_format_text));
		type(set, R.id.login_dialog_editText, PASSWORD);
		type(set, R.id.login_dialog_editText2, PASSWORD + "x");
		assertEquals(login.getString(R.string.login_dialog_not_equal), text(set, R.id.login_password_matcher));
		type(set, R.id.login_dialog_editText2, PASSWORD);
		assertEquals(login.getString(R.string.login_dialog_equal), text(set, R.id.login_password_matcher));
		ok(set);
		assertEquals(PASSWORD, prefs().getString(PasswordActivity.PREF_PASSWORD, null));

		type(login, R.id.login_editText, PASSWORD);
		click(login, R.id.login_button);
		follow(login, HomeActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void firstStartRefusesDifferingCopiesAndAWeakPasswordThenAsksAgain() {
		launcher();
		setPassword(PASSWORD, "Secret124");
		assertAlert(R.string.login_warning_message);
		// Pressing OK on the alert brings the set-password dialog back for the next try.
		ok(dialog());
		// "Secret1" is too short, "secret123" has no uppercase letter and "SecretOne" has no
		// digit.
		String[] weak = {"Secret1", "secret123", "SecretOne"};
		for (String password : weak) {
			setPassword(password, password);
			assertAlert(R.string.login_password_format);
			ok(dialog());
		}
		// No refusal has written the key at all.
		assertFalse(prefs().contains(PasswordActivity.PREF_PASSWORD));
		setPassword(PASSWORD, PASSWORD);
		assertEquals(PASSWORD, prefs().getString(PasswordActivity.PREF_PASSWORD, null));
	}

	@Test
	public void theFirstStartDialogIsReCreatedOnceWithTheScreen() {
		LoginActivity login = launcher();
		login.recreate();
		idle();
		setPassword(PASSWORD, PASSWORD);
		assertEquals(PASSWORD, prefs().getString(PasswordActivity.PREF_PASSWORD, null));
		// After re-creation only one dialog stays up to answer; once it stores the password, no
		// dialog shown during the test is still showing.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}

	@Test
	public void aWrongOrEmptyPasswordShowsItsAlertAndOpensNothing() {
		prefs().edit().putString(PasswordActivity.PREF_PASSWORD, PASSWORD).commit();
		LoginActivity login = launcher();
		// With a password already stored, no set-password dialog appears.
		assertNull(dialog());
		click(login, R.id.login_button);
		assertAlert(R.string.login_empty);
		type(login, R.id.login_editText, "Secret124");
		click(login, R.id.login_button);
		assertAlert(R.string.login_not_equal);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
