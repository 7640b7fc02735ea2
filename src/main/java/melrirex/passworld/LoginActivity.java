/*
 * Guards the home screen with the main password kept in the shared prefs under PREF_PASSWORD. The
 * login button compares the typed text with that value and either opens HomeActivity or shows an
 * alert. While no password is stored, a non-cancelable dialog fragment asks for it twice. Its OK
 * stores the password only when both copies match and follow the strength rule; otherwise it shows
 * an alert whose OK calls askPassword again, so the dialog keeps returning until a password is
 * stored.
 */
package melrirex.passworld;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Launcher screen: the main password opens the home screen. On the first start, with no main
 * password stored yet, the user sets one.
 */
public class LoginActivity extends PasswordActivity {

	/** Tag of the set-password dialog, which Android re-creates with the screen */
	private static final String SET_PASSWORD_TAG = "Set main password";

	private EditText passwordView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		passwordView = (EditText) findViewById(R.id.login_editText);
		Button loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPassword = passwordView.getText().toString();
				// Checked before the comparison: with no password stored, getString returns the
				// default "", so an empty entry would otherwise equal it.
				if (strPassword.isEmpty()) {
					alert(R.string.login_alert_dialog_empty_title, R.string.login_empty, null);
				} else if (strPassword.equals(prefs.getString(PREF_PASSWORD, ""))) {
					Intent myIntent = new Intent(LoginActivity.this, HomeActivity.class);
					startActivity(myIntent);
					// finish() takes the login screen off the back stack once the password has
					// been accepted.
					finish();
				} else {
					alert(R.string.login_alert_dialog_wrong_title, R.string.login_not_equal, null);
				}
			}
		});

		// First start: no main password stored yet, and no set-password dialog re-created
		if (prefs.getString(PREF_PASSWORD, "").isEmpty() && getFragmentManager().findFragmentByTag(SET_PASSWORD_TAG) == null) {
			askPassword();
		}
	}

	/**
	 * Runs on first start and again from askAgain after a refused attempt, because pressing OK
	 * closes the dialog. setCancelable(false) keeps Back and outside taps from dismissing it, so
	 * OK is the only way out.
	 */
	private void askPassword() {
		DialogFragment newFragment = new SetPasswordDialogFragment();
		newFragment.show(getFragmentManager(), SET_PASSWORD_TAG);
		newFragment.setCancelable(false);
	}

	/**
	 * Alert with one button; onOk, when given, runs when it is pressed
	 */
	private void alert(int title, int message, DialogInterface.OnClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		// Not cancelable, so the alert can only be left through OK; when onOk is askAgain, this
		// makes sure the set-password dialog is shown again.
		builder.setCancelable(false);
		builder.setIcon(getResources().getDrawable(R.drawable.alert));
		builder.setPositiveButton(android.R.string.ok, onOk);
		builder.create().show();
	}

	/**
	 * Public and static so the framework can re-create the fragment with the screen through its
	 * no-argument constructor; it reaches its LoginActivity only through getActivity().
	 */
	public static class SetPasswordDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final LoginActivity activity = (LoginActivity) getActivity();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_login, (ViewGroup) activity.findViewById(R.id.root));
			final EditText passwordView1 = (EditText) layout.findViewById(R.id.login_dialog_editText);
			final EditText passwordView2 = (EditText) layout.findViewById(R.id.login_dialog_editText2);
			final TextView passwordMatcher = (TextView) layout.findViewById(R.id.login_password_matcher);
			TextWatcher matchWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					String strPassword = passwordView1.getText().toString();
					String strPassword2 = passwordView2.getText().toString();
					if (strPassword.equals(strPassword2) && !strPassword.isEmpty()) {
						passwordMatcher.setText(R.string.login_dialog_equal);
					} else {
						passwordMatcher.setText(R.string.login_dialog_not_equal);
					}
				}
			};
			passwordView1.addTextChangedListener(matchWatcher);
			passwordView2.addTextChangedListener(matchWatcher);

			// OK handler of the error alerts below: reopens the set-password dialog once the user
			// has read why the attempt was refused.
			final DialogInterface.OnClickListener askAgain = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					activity.askPassword();
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(R.string.login_set_password);
			builder.setIcon(getResources().getDrawable(R.drawable.device_access_accounts_dark));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					String strPassword = passwordView1.getText().toString();
					String strPassword2 = passwordView2.getText().toString();
					// Mismatch is checked first, then the rule: more than seven characters, a
					// digit and an uppercase letter. For example, "Secret1" fails on length (7)
					// and "secret123" lacks an uppercase letter; nothing is stored on either
					// refusal.
					if (!strPassword.equals(strPassword2)) {
						activity.alert(R.string.login_warning_title, R.string.login_warning_message, askAgain);
					} else if (strPassword.length() > 7 && HomeActivity.containsNumber(strPassword)
							&& HomeActivity.containsUppercase(strPassword)) {
						SharedPreferences.Editor editor = activity.prefs.edit();
						// Stored without opening home; the user then logs in with the new password
						// through the login field.
						editor.putString(PREF_PASSWORD, strPassword);
						editor.commit();
					} else {
						activity.alert(R.string.login_alert_dialog_format_title, R.string.login_password_format, askAgain);
					}
				}
			});
			return builder.create();
		}
	}
}
