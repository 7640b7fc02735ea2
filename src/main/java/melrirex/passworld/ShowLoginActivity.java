/*
 * Displays one saved login entry, made of an account, a username and a password that arrive as
 * intent extras, and lets the user reveal the password while holding a padlock button, edit the
 * username and password, or delete the entry. onCreate first increments a counter kept in shared
 * preferences, then reads the extras, fills the views with the password masked and wires the
 * padlock listener. The action bar routes to the home screen, to the edit dialog or to a delete
 * confirmation. The static dialog fragment reaches back into the hosting activity's fields to
 * prefill its inputs and to store the edited values.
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

public class ShowLoginActivity extends PasswordActivity implements AdListener {
	private String pkg;
	private Intent intent;
	
	private String account;
	private String username;
	private String password;

	private TextView accountView;
	private TextView usernameView;
	private TextView passwordView;

	@SuppressWarnings("unused")
	private InterstitialAd interstitial;
	/**
	 * Shared by the delete handler and the static fragment; each handler builds a fresh instance,
	 * opens it, makes one call and closes it.
	 */
	private static PassworldDatabase database;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_login);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		SharedPreferences.Editor editor;
		// The counter is stored as a string, so it is parsed and written back as text; a missing
		// key reads as "0", so the first launch stores "1", and a stored "4" becomes "5".
		int prefNumber = Integer.parseInt(prefs.getString(PREF_NUMBER, "0"));
		prefNumber = prefNumber + 1;
		editor = prefs.edit();
		editor.putString(PREF_NUMBER, "" + prefNumber);
		editor.commit();	
		
		intent = getIntent();
		pkg = this.getPackageName();

		// Extras are keyed by the package name plus a suffix, such as "<package>.account"; a
		// missing extra leaves the field null.
		account = intent.getStringExtra(pkg + ".account");
		username = intent.getStringExtra(pkg + ".username");
		password = intent.getStringExtra(pkg + ".password");

		accountView = (TextView) findViewById(R.id.show_account);
		usernameView = (TextView) findViewById(R.id.show_username);
		passwordView = (TextView) findViewById(R.id.show_password);

		accountView.setText(account);
		usernameView.setText(username);
		// The real password only reaches the view while the padlock is pressed.
		passwordView.setText("********");

		clickOnPadlock();
	}

	/**
	 * The password stays visible only while the button is held: ACTION_DOWN reveals it, and
	 * ACTION_UP or ACTION_CANCEL masks it again. Consuming ACTION_DOWN is what lets the later UP
	 * or CANCEL reach this listener. The listener reads the password field on each touch, so it
	 * shows a value saved from the edit dialog without being rewired.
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

	/**
	 * Each handled item sets consumed; any other id falls through to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch(item.getItemId()) {			
		case android.R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			// If HomeActivity is already on the back stack, this flag removes the activities above
			// it instead of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			consumed = true;
			break;
		case R.id.menu_edit:
			ShowDialogFragment showFragment = new ShowDialogFragment();
			showFragment.show(getFragmentManager(), "edit account");
			// With cancel disabled, back and outside taps do not close the dialog; only its
			// buttons do.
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
					// The entry is deleted by its account name, and then the app returns to the
					// home screen.
					database = new PassworldDatabase(getApplicationContext());
					database.open();
					database.delete(account);
					database.close();										
					Intent intent = new Intent(ShowLoginActivity.this, HomeActivity.class);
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
		// Back always opens HomeActivity and finishes this screen instead of popping the stack.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * This class is static, so Android can re-create it; it reads and writes the activity's
	 * username, password and views.
	 */
	public static class ShowDialogFragment extends DialogFragment {
		/**
		 * Works only when hosted by ShowLoginActivity, because the cast reads and writes that
		 * activity's private fields. On OK, the typed values replace the activity's username and
		 * password and are saved under the unchanged account name. Only the username view is
		 * refreshed, since the password stays masked until the padlock is pressed.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ShowLoginActivity activity = (ShowLoginActivity) getActivity();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_show_login_edit, (ViewGroup) activity.findViewById(R.id.root));
			final EditText dialogUsernameView = (EditText) layout.findViewById(R.id.show_dialog_username);
			final EditText dialogPasswordView = (EditText) layout.findViewById(R.id.show_dialog_password);
			
			dialogUsernameView.setText(activity.username);
			dialogPasswordView.setText(activity.password);		

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			builder.setTitle(R.string.show_dialog_message);
			builder.setIcon(getResources().getDrawable(R.drawable.content_edit_dark));			
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.username = dialogUsernameView.getText().toString();
					activity.password = dialogPasswordView.getText().toString();
					database = new PassworldDatabase(activity.getApplicationContext());
					database.open();
					// The four trailing arguments are passed as "-1".
					database.update(activity.account, activity.username, activity.password, "-1", "-1", "-1", "-1");
					database.close();					
					activity.usernameView.setText(activity.username);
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
	 * Opens an analytics session and logs this view with the stored device ID, which is an empty
	 * string when none is saved.
	 */
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.onPageView();
	    Map<String, String> param = new HashMap<String, String>();
		param.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
		FlurryAgent.logEvent("SHOW_LOGIN_VIEW", param);
	}
	
	/**
	 * Finishing in onStop means that once this screen is hidden, for example by going home, it is
	 * gone rather than resumed.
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
	 * Shows the interstitial only when the delivered ad is that same instance; the other ad
	 * callbacks do nothing.
	 */
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		if (ad == interstitial) {
			interstitial.show();
		}
	}

}
