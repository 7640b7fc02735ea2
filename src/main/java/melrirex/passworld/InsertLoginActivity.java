/*
 * Login variant of the insert screen. The base onCreate sets the layout, the ad counter and the
 * account field. This class then adds the username field and hands both password fields to
 * passwordMatch, whose stored copies the base save(type, username) compares before storing.
 */
package melrirex.passworld;

import android.os.Bundle;
import android.widget.EditText;

/** Adds a login: account, username and password typed twice, saved with type "0" */
public class InsertLoginActivity extends InsertActivity {
	private EditText username;

	public InsertLoginActivity() {
		super(R.layout.insert_login, "INSERT_LOGIN_VIEW");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = (EditText) findViewById(R.id.insert_username);
		passwordMatch((EditText) findViewById(R.id.insert_password1), (EditText) findViewById(R.id.insert_password2));
	}

	@Override
	protected void save() {
		if (isEmpty(account, username, password, password2)) {
			alert(R.string.insert_alert_dialog_typed_title, R.string.save_button_not_typed);
		} else if (containsSpace(username, password, password2)) {
			alert(R.string.insert_alert_dialog_space_title, R.string.save_button_space_login);
		} else {
			save("0", username.getText().toString());
		}
	}
}
