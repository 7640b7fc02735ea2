package melrirex.passworld;

import android.os.Bundle;
import android.widget.EditText;

/** Adds a PIN: account and PIN typed twice, saved with type "3" */
public class InsertPinActivity extends InsertActivity {

	public InsertPinActivity() {
		super(R.layout.insert_pin, "INSERT_PIN_VIEW");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		passwordMatch((EditText) findViewById(R.id.insert_pin1), (EditText) findViewById(R.id.insert_pin2));
	}

	@Override
	protected void save() {
		if (isEmpty(account, password, password2)) {
			alert(R.string.insert_alert_dialog_typed_title, R.string.save_button_not_typed);
		} else if (containsSpace(password, password2)) {
			alert(R.string.insert_alert_dialog_space_title, R.string.save_button_space_pin);
		} else if (password.getText().toString().length() < 4) {
			alert(R.string.insert_alert_dialog_size_title, R.string.insert_alert_dialog_size_message);
		} else {
			// A PIN has no username: "0" stands in its place, as ShowPinActivity's edit stores it
			save("3", "0");
		}
	}
}
