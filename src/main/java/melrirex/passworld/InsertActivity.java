package melrirex.passworld;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * What the screens that add a login, an email account and a PIN share, as
 * InsertCreditCardActivity has it: the ad counter, the account name, the two copies of the
 * secret with their live match text, the action bar, the alerts and the Flurry events.
 */
public abstract class InsertActivity extends PasswordActivity implements AdListener {
	private final int layout;
	private final String viewEvent;
	protected EditText account;
	protected EditText password;
	protected EditText password2;
	private TextView passwordMatcher;
	private InterstitialAd interstitial;

	InsertActivity(int layout, String viewEvent) {
		this.layout = layout;
		this.viewEvent = viewEvent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Show an interstitial ad every tenth time an insert screen is opened
		int prefNumber = Integer.parseInt(prefs.getString(PREF_NUMBER, "0"));
		SharedPreferences.Editor editor = prefs.edit();
		if (prefNumber < 9) {
			editor.putString(PREF_NUMBER, Integer.toString(prefNumber + 1));
		} else {
			interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
			interstitial.loadAd(new AdRequest());
			interstitial.setAdListener(this);
			editor.putString(PREF_NUMBER, "0");
		}
		editor.commit();

		account = (EditText) findViewById(R.id.insert_account);
		passwordMatcher = (TextView) findViewById(R.id.insert_matching_text);
	}

	/**
	 * Takes the two copies of the secret, and keeps the match text up to date while either is typed
	 */
	protected void passwordMatch(EditText first, EditText second) {
		password = first;
		password2 = second;
		TextWatcher matchWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String strPassword = password.getText().toString();
				String strPassword2 = password2.getText().toString();
				if (strPassword.equals(strPassword2) && !strPassword.isEmpty())
					passwordMatcher.setText(R.string.insert_equal);
				else
					passwordMatcher.setText(R.string.insert_not_equal);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
		first.addTextChangedListener(matchWatcher);
		second.addTextChangedListener(matchWatcher);
	}

	/**
	 * Checks the fields of this kind of entry, then saves it through save(type, username)
	 */
	protected abstract void save();

	protected static boolean isEmpty(EditText... fields) {
		for (EditText field : fields) {
			if (field.getText().toString().equals("")) {
				return true;
			}
		}
		return false;
	}

	protected static boolean containsSpace(EditText... fields) {
		for (EditText field : fields) {
			if (field.getText().toString().contains(" ")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves the entry if both copies of the secret match and the account is new, then goes home
	 */
	protected void save(String type, String username) {
		String strPassword = password.getText().toString();
		if (!strPassword.equals(password2.getText().toString())) {
			alert(R.string.insert_alert_dialog_matching_title, R.string.save_button_no_matching);
			return;
		}
		PassworldDatabase database = new PassworldDatabase(getApplicationContext());
		database.open();
		if (database.isThere(account.getText().toString())) {
			alert(R.string.insert_alert_dialog_exist_title, R.string.save_button_account_exists);
		} else {
			// The four credit card fields hold "-1", as the Show screens' updates write them
			database.insert(type, account.getText().toString(), username, strPassword, "-1", "-1", "-1", "-1");
			Context context = getApplicationContext();
			Toast toast = Toast.makeText(context, getResources().getString(R.string.save_button_ok), Toast.LENGTH_LONG);
			toast.show();
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
		database.close();
	}

	protected void alert(int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(title));
		builder.setMessage(getResources().getString(message));
		builder.setCancelable(true);
		builder.setIcon(getResources().getDrawable(R.drawable.alert));
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_insert, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_save:
				save();
				return true;
			case android.R.id.home:
				Intent intent = new Intent(this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
		FlurryAgent.logEvent(viewEvent, params);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		if (ad == interstitial) {
			interstitial.show();
		}
	}
}
