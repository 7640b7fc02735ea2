package melrirex.passworld;

import android.os.Bundle;
import android.widget.EditText;

/** Adds an email account: account, address and password typed twice, saved with type "1" */
public class InsertEmailActivity extends InsertActivity {
	private EditText email;

	public InsertEmailActivity() {
		super(R.layout.insert_email, "INSERT_EMAIL_VIEW");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		email = (EditText) findViewById(R.id.insert_email);
		passwordMatch((EditText) findViewById(R.id.insert_password1), (EditText) findViewById(R.id.insert_password2));
	}

	@Override
	protected void save() {
		if (isEmpty(account, email, password, password2)) {
			alert(R.string.insert_alert_dialog_typed_title, R.string.save_button_not_typed);
		} else if (containsSpace(email, password, password2)) {
			alert(R.string.insert_alert_dialog_space_title, R.string.save_button_space_email);
		} else {
			// The address is stored as the username
			save("1", email.getText().toString());
		}
	}
}
