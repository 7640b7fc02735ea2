package melrirex.passworld;

import android.annotation.SuppressLint;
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

/** Activity for showing some email details and to edit them  */
public class ShowEmailActivity extends PasswordActivity implements AdListener{
	
	private Intent intent;
	/**
	 * Prefix for every extra key read in onCreate; it must match the keys the sending screen used.
	 */
	private String pkg;
	/** Name of the account saved selected from the user */
	private String account;
	/** Username of the account saved selected from the user */
	private String username;
	/** Password of the account saved selected from the user */
	private String password;
	/** Text view for account */
	private TextView accountView;
	/** Text view for username */
	private TextView usernameView;
	/** Text view for password */
	private TextView passwordView;
	/**
	 * Replaced by a new instance on each delete or update and closed right after that single call.
	 */
	private static PassworldDatabase database;
	private InterstitialAd interstitial;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_email);
		
		/** Enabling up navigation button (the <- button in the action bar) */
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		/** Counts how many times this screen has been opened */
		int prefNumber = Integer.parseInt(prefs.getString(PREF_NUMBER, "0"));
		// The counter is kept as a string, so it is parsed and written back as text; a first
		// launch reads "0" and stores "1".
		prefNumber++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_NUMBER, String.valueOf(prefNumber));
		// commit() writes synchronously, so onCreate waits for the write.
		editor.commit();
		
		/** Retrieving the Intent that started this activity */
		intent = getIntent();
		/** The package name is the prefix of the extras keys */
		pkg = getPackageName();
		/** Retrieving Extras data from the intent */
		account = intent.getStringExtra(pkg+".account");
		// A missing extra leaves the field null and its view empty.
		username = intent.getStringExtra(pkg+".username");
		password = intent.getStringExtra(pkg+".password");
		/** Associate the elements of the UI with the respectively variables */
		accountView = (TextView) findViewById(R.id.show_account);
		usernameView = (TextView) findViewById(R.id.show_username);
		passwordView = (TextView) findViewById(R.id.show_password);
		
		/** Writes informations in to TextView */
		accountView.setText(account);
		usernameView.setText(username);
		// Always eight asterisks whatever the password's length, so the masked view does not
		// reveal it.
		passwordView.setText("********");
		
		/** Method for showing the password */
		clickOnPadlock();
	}


	/** Method for showing the password */
	@SuppressLint("ClickableViewAccessibility")
	private void clickOnPadlock() {
		final ImageButton padlock = (ImageButton) findViewById(R.id.show_password_button);
		// The reveal lasts only while the padlock is held: ACTION_DOWN shows the password, and
		// ACTION_UP or ACTION_CANCEL masks it again.
		padlock.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean  isConsumed = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					passwordView.setText(password);
					padlock.setImageResource(R.drawable.device_access_secure);
					// Consuming ACTION_DOWN is what lets this button receive the later ACTION_UP
					// or ACTION_CANCEL; other actions are left unconsumed.
					isConsumed = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					passwordView.setText("********");
					padlock.setImageResource(R.drawable.device_access_not_secure);
					isConsumed = true;
				}
				return isConsumed;
			}		
		});
	}
	
	/** Method to create an option menu (action bar) in this activity */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){	
		getMenuInflater().inflate(R.menu.action_bar_show, menu);
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	/** Method to handle the selection of a menu option */
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.menu_edit:
			ShowDialogFragment showFragment = new ShowDialogFragment();
			showFragment.show(this.getFragmentManager(),"edit account");
			// Applied after show(), but the dialog is built later, so it still takes effect and
			// the dialog closes only through its buttons.
			showFragment.setCancelable(false);
			break;

		case R.id.menu_remove:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.show_dialog_remove_title);
			builder.setMessage(R.string.show_dialog_remove_message);
			builder.setCancelable(false);
			builder.setIcon(this.getResources().getDrawable(R.drawable.content_remove_dark));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					database = new PassworldDatabase(getApplicationContext());
					database.open();
					// account is the key of the stored record and cannot be changed in the edit
					// dialog.
					database.delete(account);
					database.close();
					Intent intent = new Intent(ShowEmailActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// User canceled the dialog
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			break;

		case android.R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			// Reuses an existing home instance and clears the activities above it instead of
			// stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}


	/** The back button returns to the home screen */
	@Override
	public void onBackPressed(){
		// Unlike up navigation, no FLAG_ACTIVITY_CLEAR_TOP is set here.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * Static, so Android can re-create it; it reads and writes the activity's fields and views.
	 */
	public static class ShowDialogFragment extends DialogFragment {
		@SuppressLint("InflateParams")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ShowEmailActivity activity = (ShowEmailActivity) getActivity();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
			/** Inflate and set the layout for the dialog */
			View layout = inflater.inflate(R.layout.dialog_show_email_edit, (ViewGroup) activity.findViewById(R.id.root));
			
			final EditText usernameView = (EditText) layout.findViewById(R.id.show_dialog_username);
			final EditText passwordView = (EditText) layout.findViewById(R.id.show_dialog_password);
			
			/** put all data in the EditText element in the dialog */
			usernameView.setText(activity.username);
			passwordView.setText(activity.password);
			
			@SuppressWarnings("deprecation")
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			/** Use the Builder class for convenient dialog construction */
			builder.setView(layout);
			builder.setTitle(R.string.show_dialog_message);
			builder.setIcon(this.getResources().getDrawable(R.drawable.content_edit_dark));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					/** Update the main UI with the new information */
					activity.username = usernameView.getText().toString();
					// The password field changes before the db, so the padlock reveals the new
					// value from now on. No input is validated.
					activity.password = passwordView.getText().toString();
					/** Update the db */
					database = new PassworldDatabase(activity.getApplicationContext());
					database.open();
					// An email record stores "-1" in the four card-only fields; account stays the
					// key.
					database.update(activity.account, activity.username, activity.password, "-1", "-1", "-1", "-1");
					database.close();
					// The password view is not refreshed because it keeps showing the mask.
					activity.usernameView.setText(activity.username);
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// User canceled the dialog
				}
			});
			/** Create the AlertDialog object and return it */
			return builder.create();
		}
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		// Each onStart opens a session that onStop ends.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		FlurryAgent.onPageView();
		
		Map<String, String> params = new HashMap<String, String>();
		// DeviceID is empty when no id was stored.
		params.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
		FlurryAgent.logEvent("SHOW_EMAIL_VIEW", params);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		// Leaving the screen ends it, so returning to the app never resumes with the password
		// loaded.
		finish();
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

	    // Only an ad that is this activity's interstitial is shown; any other ad is ignored.
	    if(ad == interstitial){
	        interstitial.show();
	    }
	}
	
}
