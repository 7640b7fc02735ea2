package melrirex.passworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does: from the launcher, through its screens, dialogs and alerts. */
final class Screens {
	static final String PASSWORD = "Secret123";

	private Screens() {
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PasswordActivity.PREFERENCES, Context.MODE_PRIVATE);
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static LoginActivity launcher() {
		return launch(LoginActivity.class, null);
	}

	/** Logs in with the main password, set beforehand, and returns the home screen it opens */
	static HomeActivity home() {
		prefs().edit().putString(PasswordActivity.PREF_PASSWORD, PASSWORD).commit();
		LoginActivity login = launcher();
		type(login, R.id.login_editText, PASSWORD);
		click(login, R.id.login_button);
		return follow(login, HomeActivity.class);
	}

	/** Starts the screen that the activity started last, which must be of the given type */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static void ok(AlertDialog dialog) {
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	/** Asserts that the last alert shown is the one with this message, still on screen */
	static void assertAlert(int message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no alert", alert);
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(alert).getMessage().toString());
		assertEquals(true, alert.isShowing());
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Stores an entry as the insert screens do */
	static void store(String type, String account, String username, String password, String... card) {
		PassworldDatabase database = new PassworldDatabase(RuntimeEnvironment.getApplication());
		database.open();
		String[] c = card.length == 4 ? card : new String[] {"-1", "-1", "-1", "-1"};
		database.insert(type, account, username, password, c[0], c[1], c[2], c[3]);
		database.close();
	}

	/** Every stored row, a line each: type, account, username, password and the card fields */
	static java.util.List<String> rows() {
		PassworldDatabase database = new PassworldDatabase(RuntimeEnvironment.getApplication());
		database.open();
		android.database.Cursor cursor = database.queryAll();
		java.util.List<String> rows = new java.util.ArrayList<String>();
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				row.append(i > 1 ? "," : "").append(cursor.getString(i));
			}
			rows.add(row.toString());
		}
		cursor.close();
		database.close();
		return rows;
	}
}
