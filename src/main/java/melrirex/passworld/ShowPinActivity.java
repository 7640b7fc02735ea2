/*
 * Displays one saved PIN entry, made of an account and a PIN received as intent extras, with the
 * same press-to-reveal padlock, edit dialog and delete confirmation as the login screen. onCreate
 * increments a shared preferences counter, reads the extras, masks the PIN and wires the touch
 * listener. The static dialog fragment prefills the PIN from the activity, accepts a new value
 * only if it passes a length and space check, and then writes it to the activity field and the
 * database. Analytics sessions run from onStart to onStop, and onStop also finishes the activity.
 */
package melrirex.passworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class ShowPinActivity extends PasswordActivity implements AdListener {
	private String pkg;
	private Intent intent;

	private String account;
	private String password;

	private TextView accountView;
	private TextView passwordView;
	
	@SuppressWarnings("unused")
	private InterstitialAd interstitial;
	/**
	 * Shared by the delete handler and the dialog fragment, and re-created, opened and closed on
	 * each use.
	 */
	private static PassworldDatabase database;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pin);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences.Editor editor;
		// The counter is stored as text and read as "0" when missing, so the first launch stores
		// "1".
		int prefNumber = Integer.parseInt(prefs.getString(PREF_NUMBER, "0"));
		prefNumber = prefNumber + 1;
		editor = prefs.edit();
		editor.putString(PREF_NUMBER, "" + prefNumber);
		editor.commit();

		intent = getIntent();
		pkg = this.getPackageName();

		// Both extras use "<package>." plus a suffix as the key; a missing one leaves the field
		// null.
		account = intent.getStringExtra(pkg + ".account");
		password = intent.getStringExtra(pkg + ".password");

		accountView = (TextView) findViewById(R.id.show_account);
		passwordView = (TextView) findViewById(R.id.show_password);

		accountView.setText(account);
		passwordView.setText("********");

		clickOnPadlock();
	}

	/**
	 * Reveals the PIN only while the button is held, consuming ACTION_DOWN so the matching UP or
	 * CANCEL is delivered here too. The PIN field is read on every touch, so an edit saved from
	 * the dialog is shown the next time the button is pressed.
	 */
	private void clickOnPadlock() {
		final ImageButton padlock = (ImageButton) findViewById(R.id.show_password_button);
		padlock.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				boolean eventConsumed = false;
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN) {
					eventConsumed = true;
					passwordView.setText(password);
					padlock.setImageResource(R.drawable.device_access_secure);
				} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					eventConsumed = true;
					passwordView.setText("********");
					padlock.setImageResource(R.drawable.device_access_not_secure);
				}
				return eventConsumed;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_show, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch(item.getItemId()) {			
		case android.R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			// Returns to an existing HomeActivity by removing the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			consumed = true;
			break;
		case R.id.menu_edit:
			ShowDialogFragment showFragment = new ShowDialogFragment();
			showFragment.show(getFragmentManager(), "edit account");
			// Disabling cancel leaves OK and Cancel as the only ways to close the dialog.
			showFragment.setCancelable(false);
			consumed = true;
			break;
		case R.id.menu_remove:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.show_dialog_remove_title);
			builder.setMessage(R.string.show_dialog_remove_message);
			builder.setCancelable(false);
			builder.setIcon(getResources().getDrawable(R.drawable.content_remove_dark));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					database = new PassworldDatabase(getApplicationContext());
					database.open();
					// Deletes the entry by account name, then opens the home screen and closes
					// this one.
					database.delete(account);
					database.close();										
					Intent intent = new Intent(ShowPinActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			consumed = true;
			break;
		}
		if (!consumed)
			consumed = super.onOptionsItemSelected(item);
		return consumed;
	}

	@Override
	public void onBackPressed() {
		// Opens HomeActivity without calling finish here; onStop then finishes this activity once
		// it is hidden.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	/**
	 * This class is static, so Android can re-create it; it updates the activity's password field.
	 */
	public static class ShowDialogFragment extends DialogFragment {
		/**
		 * Must be hosted by ShowPinActivity, because it casts getActivity() and uses that
		 * activity's fields.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ShowPinActivity activity = (ShowPinActivity) getActivity();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_show_pin_edit, (ViewGroup) activity.findViewById(R.id.root));
			final EditText passwordView = (EditText) layout.findViewById(R.id.show_dialog_pin);

			passwordView.setText(activity.password);		

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(R.string.show_dialog_message);
			builder.setIcon(getResources().getDrawable(R.drawable.content_edit_dark));			
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// A PIN is accepted only if it is longer than three characters and contains no
					// space: "1234" is saved, while "123" and "12 34" instead open the warning
					// dialog and leave the stored value unchanged.
					if(passwordView.getText().toString().length() > 3 && !(passwordView.getText().toString().contains(" "))) {			
						activity.password = passwordView.getText().toString();
						database = new PassworldDatabase(activity.getApplicationContext());
						database.open();
						// The username argument is passed as "0", and the four trailing arguments
						// as "-1".
						database.update(activity.account, "0", activity.password, "-1", "-1", "-1", "-1");
						database.close();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(R.string.show_dialog_pin_check_title);
						builder.setMessage(R.string.show_dialog_pin_check_message);
						builder.setCancelable(false);
						builder.setIcon(getResources().getDrawable(R.drawable.alert));
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {	
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});			

			return builder.create();
		}
	}

	/**
	 * Starts an analytics session and logs this view with the stored device ID, which is empty if
	 * none has been saved.
	 */
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.onPageView();
	    Map<String, String> param = new HashMap<String, String>();
		param.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
		FlurryAgent.logEvent("SHOW_PIN_VIEW", param);
	}
	
	/**
	 * Because this screen finishes whenever it stops, leaving it always ends it.
	 */
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		finish();
	}
	
	public void onDismissScreen(Ad ad) {
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	public void onLeaveApplication(Ad ad) {
	}

	public void onPresentScreen(Ad ad) {
	}

	/**
	 * Shows the interstitial only when the callback delivers that same instance.
	 */
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		if (ad == interstitial) {
			interstitial.show();
		}
	}

}
