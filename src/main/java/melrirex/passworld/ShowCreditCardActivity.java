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

/** Activity for showing some credit card details  */
public class ShowCreditCardActivity extends PasswordActivity implements AdListener {

	private Intent intent;
	/**
	 * Prefix for every extra key read in onCreate; it must match the keys the sending screen used.
	 */
	private String pkg;
	/** Name of the account saved selected from the user*/
	private String cardName;
	/** Card Number of the account show*/
	private String cardNumber;
	/** Pin of the account show*/
	private String pin;
	/** Owner of the account show*/
	private String owner;
	/** Month expiry of the card show*/
	private String monthExpiry;
	/** year expiry of the card show*/
	private String yearExpiry;
	/** Security code of the card show*/
	private String securityCode;
	/** Text view for the card name */
	private TextView cardNameView;
	/** Text view for card number */
	private TextView cardNumberView;
	/** Text view for pin */
	private TextView pinView;
	/** Text view for owner */
	private TextView ownerView;
	/** Text view for month expiry */
	private TextView monthExpiryView;
	/** Text view for year expiry */
	private TextView yearExpiryView;
	/** Text view for security code */
	private TextView securityCodeView;
	/**
	 * Replaced by a new instance on each delete or update and closed right after that single call.
	 */
	private static PassworldDatabase database;
	private InterstitialAd interstitial;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_credit_card);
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
		cardName = intent.getStringExtra(pkg+".account");
		// The card number and pin travel under the same ".username" and ".password" keys as an
		// email account's fields. A missing extra leaves the field null and its view empty.
		cardNumber = intent.getStringExtra(pkg+".username");
		pin = intent.getStringExtra(pkg+".password");
		owner = intent.getStringExtra(pkg+".owner");
		monthExpiry = intent.getStringExtra(pkg+".monthExpiry");
		yearExpiry = intent.getStringExtra(pkg+".yearExpiry");
		securityCode = intent.getStringExtra(pkg+".securityCode");
		/** Associate the elements of the UI with the respectively variables */
		cardNameView = (TextView) findViewById(R.id.show_account);
		cardNumberView = (TextView) findViewById(R.id.show_card_number);
		pinView = (TextView) findViewById(R.id.show_pin);
		ownerView = (TextView) findViewById(R.id.show_owner);
		monthExpiryView = (TextView) findViewById(R.id.show_month_expiry);
		yearExpiryView = (TextView) findViewById(R.id.show_year_expiry);
		securityCodeView = (TextView) findViewById(R.id.show_security_code);
		
		/** Writes informations in to TextView */
		cardNameView.setText(cardName);
		cardNumberView.setText(cardNumber);
		// Always eight asterisks whatever the pin's length, so the masked view does not reveal it.
		pinView.setText("********");
		ownerView.setText(owner);
		monthExpiryView.setText(monthExpiry);
		yearExpiryView.setText(yearExpiry);
		securityCodeView.setText("********");
		
		/** Methods for showing the pin and the security code */
		clickOnPadlock();
		clickOnPadlock2();
	}


	/** Method for showing the password */
	@SuppressLint("ClickableViewAccessibility")
	private void clickOnPadlock() {
		final ImageButton padlock = (ImageButton) findViewById(R.id.show_password_button);
		// The reveal lasts only while the padlock is held: ACTION_DOWN shows the value, and
		// ACTION_UP or ACTION_CANCEL masks it again.
		padlock.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean  isConsumed = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					pinView.setText(pin);
					padlock.setImageResource(R.drawable.device_access_secure);
					// Consuming ACTION_DOWN is what lets this button receive the later ACTION_UP
					// or ACTION_CANCEL; other actions are left unconsumed.
					isConsumed = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					pinView.setText("********");
					padlock.setImageResource(R.drawable.device_access_not_secure);
					isConsumed = true;
				}
				return isConsumed;
			}		
		});
	}
	
	/** Method for showing the security code */
	@SuppressLint("ClickableViewAccessibility")
	private void clickOnPadlock2() {
		final ImageButton padlock2 = (ImageButton) findViewById(R.id.show_password_button2);
		// Same hold-to-reveal behaviour as clickOnPadlock, for the security code.
		padlock2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean  isConsumed = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					securityCodeView.setText(securityCode);
					padlock2.setImageResource(R.drawable.device_access_secure);
					isConsumed = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					securityCodeView.setText("********");
					padlock2.setImageResource(R.drawable.device_access_not_secure);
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
					// cardName is the key of the stored record and cannot be changed in the edit
					// dialog.
					database.delete(cardName);
					database.close();
					// Home is started and this screen finished, so going back cannot return to the
					// deleted card.
					Intent intent = new Intent(ShowCreditCardActivity.this, HomeActivity.class);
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
			final ShowCreditCardActivity activity = (ShowCreditCardActivity) getActivity();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
			/** Inflate and set the layout for the dialog */
			View layout = inflater.inflate(R.layout.dialog_show_credit_card_edit, (ViewGroup) activity.findViewById(R.id.root));
			
			final EditText cardNumberView = (EditText) layout.findViewById(R.id.show_dialog_card_number);
			final EditText pinView = (EditText) layout.findViewById(R.id.show_dialog_pin);
			final EditText ownerView = (EditText) layout.findViewById(R.id.show_dialog_owner);
			final EditText monthExpiryView = (EditText) layout.findViewById(R.id.show_dialog_month_expiry);
			final EditText yearExpiryView = (EditText) layout.findViewById(R.id.show_dialog_year_expiry);
			final EditText securityCodeView = (EditText) layout.findViewById(R.id.show_dialog_security_code);
			
			/** put all data in the EditText element in the dialog */
			cardNumberView.setText(activity.cardNumber);
			pinView.setText(activity.pin);
			ownerView.setText(activity.owner);
			monthExpiryView.setText(activity.monthExpiry);
			yearExpiryView.setText(activity.yearExpiry);
			securityCodeView.setText(activity.securityCode);
			
			@SuppressWarnings("deprecation")
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			/** Use the Builder class for convenient dialog construction */
			builder.setView(layout);
			builder.setTitle(R.string.show_dialog_message);
			builder.setIcon(this.getResources().getDrawable(R.drawable.content_edit_dark));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					/** Month must be 1-12 and year above 12; non-numeric input is invalid */
					boolean validExpiry;
					try {
						// For example, month "07" with year "26" passes, while month "13", month
						// "0", year "12" or an empty field fails. The year has only a lower bound,
						// so "2026" also passes. Card number, pin and security code are not
						// checked.
						validExpiry = Integer.parseInt(monthExpiryView.getText().toString()) > 0 && Integer.parseInt(monthExpiryView.getText().toString()) < 13 && Integer.parseInt(yearExpiryView.getText().toString()) > 12;
					} catch (NumberFormatException e) {
						validExpiry = false;
					}
					if(validExpiry){
						/** Update the main UI with the new information */
						activity.cardNumber = cardNumberView.getText().toString();
						activity.pin = pinView.getText().toString();
						activity.owner = ownerView.getText().toString();
						activity.monthExpiry = monthExpiryView.getText().toString();
						activity.yearExpiry = yearExpiryView.getText().toString();
						activity.securityCode = securityCodeView.getText().toString();
						/** Update the db */
						database = new PassworldDatabase(activity.getApplicationContext());
						database.open();
						// cardName stays the key, and all six editable fields are rewritten
						// together.
						database.update(activity.cardName, activity.cardNumber, activity.pin, activity.owner, activity.monthExpiry, activity.yearExpiry, activity.securityCode);
						database.close();
						// The pin and security code views are not refreshed because they keep
						// showing the mask.
						activity.cardNumberView.setText(activity.cardNumber);
						activity.ownerView.setText(activity.owner);
						activity.monthExpiryView.setText(activity.monthExpiry);
						activity.yearExpiryView.setText(activity.yearExpiry);
					}else{
						@SuppressWarnings("deprecation")
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(getResources().getString(R.string.show_alert_dialog_expiry_title));
						builder.setMessage(getResources().getString(R.string.show_alert_dialog_expiry_message));
						builder.setCancelable(true);
						builder.setIcon(getResources().getDrawable(R.drawable.alert));
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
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
		FlurryAgent.logEvent("SHOW_CREDIT_CARD_VIEW", params);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		// Leaving the screen ends it, so returning to the app never resumes with the card details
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
