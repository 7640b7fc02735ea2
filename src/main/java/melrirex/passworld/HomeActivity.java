/*
 * Lists the stored entries and sends the user from that list to detail, insert and main-password
 * screens. On creation it copies every row of the database cursor into eight parallel lists and
 * binds the same cursor to the list view to show account names. It then logs per-type counts to
 * Flurry and closes the database. A row click looks its position up in those lists and starts a
 * detail activity chosen by the type code: "0" login, "1" email, "2" credit card or "3" pin. The
 * action bar opens one of two dialog fragments: one records a type choice in the shared category
 * field and starts the matching insert activity, the other checks and replaces the main password
 * in preferences. A counter preference decides whether an interstitial ad is loaded, and that in
 * turn decides whether onStop finishes the activity.
 */
package melrirex.passworld;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * General view activity: listing all stored passwords.
 *
 */
public class HomeActivity extends PasswordActivity implements AdListener {
	
	private ListView listView;
	/**
	 * Static, so every instance shares one handle; onCreate replaces it on each creation and
	 * closes it once the rows are copied.
	 */
	private static PassworldDatabase database;
	/**
	 * Kept open after onCreate because the list adapter reads account names from it; it is closed
	 * only in onDestroy.
	 */
	private Cursor cursor;
	/**
	 * Type picked in the category dialog: -1 while none is picked, otherwise 0 to 3, the same
	 * codes read from the type column.
	 */
	private int category;
	
	/**
	 * Parallel lists filled in cursor order, so index i in each one describes cursor row i and
	 * list position i. The click handler relies on that alignment, so any change must add or
	 * remove at the same index in all eight lists.
	 */
	private List<String> types = new ArrayList<String>();
	private List<String> accounts = new ArrayList<String>();
	private List<String> usernames = new ArrayList<String>();
	private List<String> passwords = new ArrayList<String>();
	private List<String> owners = new ArrayList<String>();
	private List<String> monthExpiries = new ArrayList<String>();
	private List<String> yearExpiries = new ArrayList<String>();
	private List<String> securityCodes = new ArrayList<String>();
	
	// Interstitial variables
	private InterstitialAd interstitial;
	/**
	 * True when an interstitial was requested during this creation; onStop then leaves the
	 * activity alive instead of finishing it.
	 */
	private boolean interstitialViewed;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        // Enable the action bar home button as up navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Interstitial code
        interstitialViewed = false;
        // PREF_NUMBER holds a count as a string and defaults to "0"; parseInt throws
        // NumberFormatException if it holds anything else. Below 10 no ad is requested. At 10 or
        // more, e.g. "12", an interstitial is loaded and the count is written back as "0".
        int prefNumber = Integer.parseInt(prefs.getString(PREF_NUMBER, "0"));
        if (prefNumber < 10) {
        	interstitialViewed = false;
        }
        else {
        	interstitialViewed = true;
        	// Create interstitial
        	interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
            // Create ad request.
            AdRequest adRequest = new AdRequest();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
            // Set Ad Listener to use the callbacks below
            interstitial.setAdListener(this);
            // commit writes the reset synchronously, so the next read of PREF_NUMBER parses as 0.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_NUMBER, "0");
            editor.commit();
        }
        
        // No type counts as chosen until the category dialog sets one.
        category = -1;
        
        // Database
        database = new PassworldDatabase(this.getApplicationContext());
		// Must be open before queryAll; it is closed again once the rows are copied into the
		// lists.
		database.open();
        
		// List of saved passwords
        cursor = database.queryAll();
        // Only the account column is shown, mapped to the row_account_name view of the row layout.
        // Flag 0 means the adapter registers no content observer, so the list does not refresh
        // itself when the data changes.
        String[] from = new String[] {"account"};
        int[] to = new int[] {R.id.row_account_name};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.row, cursor, from, to, 0);
        listView = (ListView) findViewById(R.id.home_list_view);
        listView.setAdapter(adapter);
        
        // Database
        if (cursor.getCount() != 0) {
        	cursor.moveToFirst();
		    do {
		    	types.add(cursor.getString(cursor.getColumnIndexOrThrow("type")));
		    	accounts.add(cursor.getString(cursor.getColumnIndexOrThrow("account")));
		    	usernames.add(cursor.getString(cursor.getColumnIndexOrThrow("username")));
		    	passwords.add(cursor.getString(cursor.getColumnIndexOrThrow("password")));
		    	owners.add(cursor.getString(cursor.getColumnIndexOrThrow("ownerCC")));
		    	monthExpiries.add(cursor.getString(cursor.getColumnIndexOrThrow("monthExpiryCC")));
		    	yearExpiries.add(cursor.getString(cursor.getColumnIndexOrThrow("yearExpiryCC")));
		    	securityCodes.add(cursor.getString(cursor.getColumnIndexOrThrow("securityCodeCC")));
		    }
		    while (cursor.moveToNext());
        }
        
        // Flurry
        int numberPasswords = types.size();
        // The total counts every row, including rows whose type is none of the four codes, so it
        // can exceed the sum of the four counts below.
        Map<String, String> params;
        // Total num of passwords
        params = new HashMap<String, String>();
        params.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
		params.put("NumberPasswords", String.valueOf(numberPasswords));
		FlurryAgent.logEvent("TOTAL_NUMBER_PASSWORDS", params);
		// Inner counts
        int contLogin = 0;
        int contEmail = 0;
        int contCreditCard = 0;
        int contPin = 0;
        for (int i = 0; i < numberPasswords; i++) {
        	if (types.get(i).equals("0")) {
        		contLogin++;
        	}
        	else if (types.get(i).equals("1")) {
        		contEmail++;
        	}
        	else if (types.get(i).equals("2")) {
        		contCreditCard++;
        	}
        	else if (types.get(i).equals("3")) {
        		contPin++;
        	}
        }
        // Log events
        Map<String, String> paramsLoginNumber = new HashMap<String, String>();
        paramsLoginNumber.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
        paramsLoginNumber.put("NumberLogins", String.valueOf(contLogin));
		FlurryAgent.logEvent("NUMBER_LOGIN_PASSWORDS", paramsLoginNumber);
		Map<String, String> paramsEmailNumber = new HashMap<String, String>();
		paramsEmailNumber.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
        paramsEmailNumber.put("NumberEmails", String.valueOf(contEmail));
		FlurryAgent.logEvent("NUMBER_EMAIL_PASSWORDS", paramsEmailNumber);
		Map<String, String> paramsCreditCardNumber = new HashMap<String, String>();
		paramsCreditCardNumber.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
        paramsCreditCardNumber.put("NumberCreditCards", String.valueOf(contCreditCard));
		FlurryAgent.logEvent("NUMBER_CREDIT_CARD_PASSWORDS", paramsCreditCardNumber);
		Map<String, String> paramsPinNumber = new HashMap<String, String>();
		paramsPinNumber.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
        paramsPinNumber.put("NumberPins", String.valueOf(contPin));
		FlurryAgent.logEvent("NUMBER_PIN_PASSWORDS", paramsPinNumber);
		
		// Closed once the rows are copied; later clicks read only the lists, not the database.
		database.close();
        
        // View a password when it is clicked
        AdapterView.OnItemClickListener passwordClickedHandler = new AdapterView.OnItemClickListener(){
        	// Picks the detail screen from the type code at the clicked position. Each extra key
        	// is the package name plus a field suffix such as ".account". Credit cards pass all
        	// seven fields, logins and emails pass account, username and password, and pins pass
        	// only account and password. A type code other than the four does nothing.
        	@Override
        	public void onItemClick(AdapterView parent, View v, int position, long id){
        		if (types.get(position).equals("2")) {
        			// Credit card
					Intent myIntent = new Intent(getApplicationContext(), 
							ShowCreditCardActivity.class);
					String packageName = getPackageName();
					myIntent.putExtra(packageName + ".account", accounts.get(position));
					myIntent.putExtra(packageName + ".username", usernames.get(position));
					myIntent.putExtra(packageName + ".password", passwords.get(position));
					myIntent.putExtra(packageName + ".owner", owners.get(position));
					myIntent.putExtra(packageName + ".monthExpiry", monthExpiries.get(position));
					myIntent.putExtra(packageName + ".yearExpiry", yearExpiries.get(position));
					myIntent.putExtra(packageName + ".securityCode", securityCodes.get(position));
					startActivity(myIntent);
        		}
        		else if (types.get(position).equals("0")) {
        			// Login
					Intent myIntent = new Intent(getApplicationContext(), 
							ShowLoginActivity.class);
					String packageName = getPackageName();
					myIntent.putExtra(packageName + ".account", accounts.get(position));
					myIntent.putExtra(packageName + ".username", usernames.get(position));
					myIntent.putExtra(packageName + ".password", passwords.get(position));
					startActivity(myIntent);
        		}
        		else if (types.get(position).equals("1")) {
        			// Email
					Intent myIntent = new Intent(getApplicationContext(), 
							ShowEmailActivity.class);
					String packageName = getPackageName();
					myIntent.putExtra(packageName + ".account", accounts.get(position));
					myIntent.putExtra(packageName + ".username", usernames.get(position));
					myIntent.putExtra(packageName + ".password", passwords.get(position));
					startActivity(myIntent);
        		}
        		else if (types.get(position).equals("3")) {
        			// Pin
					Intent myIntent = new Intent(getApplicationContext(), 
							ShowPinActivity.class);
					String packageName = getPackageName();
					myIntent.putExtra(packageName + ".account", accounts.get(position));
					myIntent.putExtra(packageName + ".password", passwords.get(position));
					startActivity(myIntent);
        		}
        	}
        };
        listView.setOnItemClickListener(passwordClickedHandler);
    }
    
    
    /**
     * Listener for the action bar
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu from its xml file
        getMenuInflater().inflate(R.menu.action_bar_home, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    /**
     * Handles three item ids and hands any other id to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
            	// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task forward and
            	// finishes the activities above it, this one included.
            	Intent myIntent = new Intent(this, LoginActivity.class);
        		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
                return true;
            case R.id.menu_new:
            	// Ask about the category of data to add
            	category = -1;
            	DialogFragment newFragment = new CategoryDialogFragment();
            	newFragment.show(getFragmentManager(), "Password category");
            	// Not cancelable: back and outside touches leave it open, so only its OK or Cancel
            	// button closes it.
            	newFragment.setCancelable(false);
            	return true;
            case R.id.menu_modify:
            	// Ask about a new main password
            	newFragment = new ModifyDialogFragment();
            	newFragment.show(getFragmentManager(), "Modify main password");
            	newFragment.setCancelable(false);
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    
    /**
     * Does a string contain numbers?
     */
    public static boolean containsNumber(String str) {
    	// Returns true at the first character that Character.isDigit accepts; null or empty input
    	// returns false. E.g. "abc1" turns true at its last character, while "abc" stays false.
    	if (str != null) {
	    	char[] chs = str.toCharArray();
	        for (char ch : chs) {
	            if (Character.isDigit(ch)) {
	                return true;
	            }
	        }
    	}
        return false;
    }
    
    
    /**
     * Does a string contain capital letters?
     */
    public static boolean containsUppercase(String str) {
    	// Same scan as containsNumber, using Character.isUpperCase; e.g. "aBc" is true at its
    	// second character, while null, empty or all-lowercase input gives false.
    	if (str != null) {
	    	char[] chs = str.toCharArray();
	        for (char ch : chs) {
	            if (Character.isUpperCase(ch)) {
	                return true;
	            }
	        }
    	}
        return false;
    }
	
	
    /**
     * Dialog that replaces the main password stored under PREF_PASSWORD in the host's preferences.
     * It casts its host to HomeActivity, so showing it from any other activity throws
     * ClassCastException.
     */
    public static class ModifyDialogFragment extends DialogFragment {
    	
    	@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
			final HomeActivity activity = (HomeActivity) getActivity();
			// Get the layout inflater
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        //  Inflate and set the layout for the dialog
	        View layout = inflater.inflate(R.layout.dialog_home_modify,
	          (ViewGroup) activity.findViewById(R.id.root));
	        // Field 1 takes the current password; fields 2 and 3 take the new one and its
	        // repetition.
	        final EditText passwordView1 = (EditText) layout.findViewById(R.id.home_dialog_password1);
	        final EditText passwordView2 = (EditText) layout.findViewById(R.id.home_dialog_password2);
	        final EditText passwordView3 = (EditText) layout.findViewById(R.id.home_dialog_password3);
	        final TextView passwordMatcher = (TextView) layout.findViewById(R.id.home_password_matcher);
	        // Both new-password fields get a watcher, so editing either one recomputes the match
	        // label. The label reads as equal only when the two texts are identical and not empty.
	        passwordView2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					String strPassword = passwordView2.getText().toString();
					String strPassword2 = passwordView3.getText().toString();
					if (strPassword.equals(strPassword2) && !strPassword.isEmpty()) {
						passwordMatcher.setText(R.string.login_dialog_equal);
					}
					else {
						passwordMatcher.setText(R.string.login_dialog_not_equal);
					}
				}
	        });
	        // Same check as the watcher above, run when the repetition field changes.
	        passwordView3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					String strPassword = passwordView2.getText().toString();
					String strPassword2 = passwordView3.getText().toString();
					if (strPassword.equals(strPassword2) && !strPassword.isEmpty()) {
						passwordMatcher.setText(R.string.home_dialog_equal);
					}
					else {
						passwordMatcher.setText(R.string.home_dialog_not_equal);
					}
				}
	        });
	
	        // Build the alert dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
		    builder.setTitle(R.string.home_dialog_modify_title);
		    builder.setIcon(getResources().getDrawable(R.drawable.device_access_accounts_dark));
		    // Add action buttons
		    builder
		           .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   // The entered old password must equal the stored one exactly; otherwise
		            	   // the old-password alert is shown and nothing is saved.
		            	   String strOldPassword = passwordView1.getText().toString();
		            	   if (activity.prefs.getString(PREF_PASSWORD, "").equals(strOldPassword)) {
			            	   String strPassword = passwordView2.getText().toString();
					           String strPassword2 = passwordView3.getText().toString();
					           // The new password is accepted only if both entries match, it has
					           // more than seven characters, and it holds at least one digit and
					           // one uppercase letter. E.g. "Secret12" passes (8 characters, with
					           // digits and an S), "secret12" fails on case and "Secret1" fails on
					           // length. Any failure shows the format alert and leaves the stored
					           // password unchanged.
					           if (strPassword.equals(strPassword2) && strPassword.length() > 7 && 
					        		   containsNumber(strPassword) == true && containsUppercase(strPassword) == true) {
					        	   	SharedPreferences.Editor editor = activity.prefs.edit();
					        	   	editor.putString(PREF_PASSWORD, passwordView2.getText().toString());
					        	   	// commit writes synchronously, before the toast confirms the
					        	   	// change.
					        	   	editor.commit();
					        	   	Context context = activity.getApplicationContext();
					        	   	Toast toast = Toast.makeText(context, getResources().getString(R.string.modify_password_ok), Toast.LENGTH_LONG);
					        	   	toast.show();
					        	} else
					        	{
									// Creating alert Dialog with one Button
									AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
									// Setting Dialog Title
									alertBuilder.setTitle(getResources().getString(R.string.home_dialog_format_title));
									// Setting Dialog Message
									alertBuilder.setMessage(getResources().getString(R.string.home_dialog_format_message));
									// Setting Cancelable to true
									alertBuilder.setCancelable(true);
									// Setting Icon to Dialog
									alertBuilder.setIcon(getResources().getDrawable(R.drawable.alert));
									// Setting OK Button
									alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Nothing else to do
									}
									});
									// Showing Alert Message
									AlertDialog alert = alertBuilder.create();
									alert.show();
								}
		            	   }
		            	   else {
								// Creating alert Dialog with one Button
								AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
								// Setting Dialog Title
								alertBuilder.setTitle(getResources().getString(R.string.home_dialog_old_password_title));
								// Setting Dialog Message
								alertBuilder.setMessage(getResources().getString(R.string.home_dialog_old_password_message));
								// Setting Cancelable to true
								alertBuilder.setCancelable(true);
								// Setting Icon to Dialog
								alertBuilder.setIcon(getResources().getDrawable(R.drawable.alert));
								// Setting OK Button
								alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Nothing else to do
								}
								});
								// Showing Alert Message
								AlertDialog alert = alertBuilder.create();
								alert.show();
							}
					   }
					});
					   // Cancel needs no action, since an AlertDialog closes itself after any of
					   // its buttons is pressed.
					   builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			               @Override
			               public void onClick(DialogInterface dialog, int id) {
			            	   // Nothing to do
			           }
			        });
			// Create the AlertDialog object
			return builder.create();
    	}
    }
	
	
    /**
     * Dialog whose four type buttons act as a single choice: a press highlights its button, dims
     * the other three and stores its code in the host's category field. OK then starts the
     * matching insert activity. Like the other fragment, it casts its host to HomeActivity.
     */
    public static class CategoryDialogFragment extends DialogFragment {
    	
    	@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
			final HomeActivity activity = (HomeActivity) getActivity();
			// Get the layout inflater
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        //  Inflate and set the layout for the dialog
	        View layout = inflater.inflate(R.layout.dialog_category,
	          (ViewGroup) activity.findViewById(R.id.root));
	        
	        // In this order the buttons set codes 0, 1, 2 and 3, the same codes used in the type
	        // column.
	        final Button login = (Button) layout.findViewById(R.id.home_dialog_category_login);
	        final Button email = (Button) layout.findViewById(R.id.home_dialog_category_email);
	        final Button creditCard = (Button) layout.findViewById(R.id.home_dialog_category_credit_card);
	        final Button pin = (Button) layout.findViewById(R.id.home_dialog_category_pin);
	        
	        // Every listener repeats one pattern. The pressed button gets a light blue background,
	        // white text and its plain icon; the other three get white backgrounds, light blue
	        // text and light blue icons. The chosen code lives only in activity.category, so the
	        // button colours are its only visible record.
	        login.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
					email.setBackgroundColor(getResources().getColor(R.color.white_color));
					creditCard.setBackgroundColor(getResources().getColor(R.color.white_color));
					pin.setBackgroundColor(getResources().getColor(R.color.white_color));
					login.setBackgroundColor(getResources().getColor(R.color.light_blue_color));
					
					email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_email_light_blue, 0, 0, 0);
					creditCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.credit_card_light_blue, 0, 0, 0);
					pin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_access_dial_pad_light_blue, 0, 0, 0);
					login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hardware_computer, 0, 0, 0);
					
					email.setTextColor(getResources().getColor(R.color.light_blue_color));
					creditCard.setTextColor(getResources().getColor(R.color.light_blue_color));
					pin.setTextColor(getResources().getColor(R.color.light_blue_color));
					login.setTextColor(getResources().getColor(R.color.white_color));
					
					// Written straight into the host's private field, which this nested class can
					// reach; OK reads it back.
					activity.category = 0;
       		} });
	        email.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		login.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		creditCard.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		pin.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		email.setBackgroundColor(getResources().getColor(R.color.light_blue_color));
	        		
	        		login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hardware_computer_light_blue, 0, 0, 0);
	        		creditCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.credit_card_light_blue, 0, 0, 0);
	        		pin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_access_dial_pad_light_blue, 0, 0, 0);
	        		email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_email, 0, 0, 0);
	        		
					login.setTextColor(getResources().getColor(R.color.light_blue_color));
					creditCard.setTextColor(getResources().getColor(R.color.light_blue_color));
					pin.setTextColor(getResources().getColor(R.color.light_blue_color));
					email.setTextColor(getResources().getColor(R.color.white_color));
	        		
	        		// Code 1 selects the email insert screen on OK.
	        		activity.category = 1;
	        }});
	        creditCard.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		login.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		email.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		pin.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		creditCard.setBackgroundColor(getResources().getColor(R.color.light_blue_color));
	        		
	        		login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hardware_computer_light_blue, 0, 0, 0);
	        		email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_email_light_blue, 0, 0, 0);
	        		pin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_access_dial_pad_light_blue, 0, 0, 0);
	        		creditCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.credit_card_light, 0, 0, 0);
					
					login.setTextColor(getResources().getColor(R.color.light_blue_color));
					email.setTextColor(getResources().getColor(R.color.light_blue_color));
					pin.setTextColor(getResources().getColor(R.color.light_blue_color));
					creditCard.setTextColor(getResources().getColor(R.color.white_color));
	        		
	        		// Code 2 selects the credit card insert screen on OK.
	        		activity.category = 2;
		    }});
	        pin.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		login.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		email.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		creditCard.setBackgroundColor(getResources().getColor(R.color.white_color));
	        		pin.setBackgroundColor(getResources().getColor(R.color.light_blue_color));
	        		
	        		login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hardware_computer_light_blue, 0, 0, 0);
	        		email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_email_light_blue, 0, 0, 0);
	        		creditCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.credit_card_light_blue, 0, 0, 0);
	        		pin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_access_dial_pad, 0, 0, 0);
	        		
					login.setTextColor(getResources().getColor(R.color.light_blue_color));
					email.setTextColor(getResources().getColor(R.color.light_blue_color));
					creditCard.setTextColor(getResources().getColor(R.color.light_blue_color));
					pin.setTextColor(getResources().getColor(R.color.white_color));
	        		
	        		// Code 3 selects the PIN insert screen on OK.
	        		activity.category = 3;
		    }});
	
	        // Build the alert dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
		    builder.setTitle(R.string.home_dialog_category_title);
		    builder.setIcon(getResources().getDrawable(R.drawable.device_access_accounts_dark));
		    // Add action buttons
		    builder
		           .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   // -1 means no button was pressed since the menu opened this dialog,
		            	   // because the menu resets the field. The alert then asks for a choice,
		            	   // and because OK has already closed this dialog, the user has to reopen
		            	   // it from the menu.
		            	   if (activity.category != -1) {
		            		   switch (activity.category) {
		            		   case 0:
		            			   // Each case builds its intent from the application context and
		            			   // starts it through the fragment's own startActivity.
		            			   Intent myIntent = new Intent(activity.getApplicationContext(), 
		            					   InsertLoginActivity.class);
		            			   startActivity(myIntent);
		            			   break;
		            		   case 1:
		            			   Intent myIntent1 = new Intent(activity.getApplicationContext(), 
		            					   InsertEmailActivity.class);
		            			   startActivity(myIntent1);
		            			   break;
		            		   case 2:
		            			   Intent myIntent2 = new Intent(activity.getApplicationContext(), 
		            					   InsertCreditCardActivity.class);
		            			   startActivity(myIntent2);
		            			   break;
		            		   case 3:
		            			   Intent myIntent3 = new Intent(activity.getApplicationContext(), 
		            					   InsertPinActivity.class);
		            			   startActivity(myIntent3);
		            			   break;
		            		   // Not reachable from this file: the outer check excludes -1, and
		            		   // the buttons set only 0 to 3.
		            		   default:
		            				break;
		            		   }
		            	   } else {
		            		// Creating alert Dialog with one Button
		            		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		            		// Setting Dialog Title
		            		alertBuilder.setTitle(getResources().getString(R.string.home_dialog_category_not_selected_title));
		            		// Setting Dialog Message
		            		alertBuilder.setMessage(getResources().getString(R.string.home_dialog_category_not_selected_message));
		            		// Setting Cancelable to true
		            		alertBuilder.setCancelable(true);
		            		// Setting Icon to Dialog
		            		alertBuilder.setIcon(getResources().getDrawable(R.drawable.alert));
		            		// Setting OK Button
		            		alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            			@Override
		            			public void onClick(DialogInterface dialog, int which) {
		            				dialog.dismiss();
		            			// Nothing else to do
		            		}});
		            		// Showing Alert Message
		            		AlertDialog alert = alertBuilder.create();
		            		alert.show();
		            	   }
		           }
			});
		    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   // Nothing to do
		           }
		        });
			// Create the AlertDialog object
			return builder.create();
    	}
    }
	
	
	/**
	 * Back button: go to login screen
	 */
	@Override
	public void onBackPressed() {
		// Create new intent and start the activity
		Intent myIntent = new Intent(this, LoginActivity.class);
		// Replaces the default back behaviour: a new LoginActivity is started and this one is
		// finished, instead of returning to whatever lies below it.
		startActivity(myIntent);
		finish();
	}
	
	
	/**
	 * Flurry
	 */
    @Override
	protected void onStart() {
		super.onStart();
		// Opens a Flurry session that onEndSession in onStop closes. Each start also counts a page
		// view and logs a HOME_VIEW event with the device id.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", prefs.getString(PREF_DEVICE_ID, ""));
		FlurryAgent.logEvent("HOME_VIEW", params);
	}
	
	
	/**
	 * Ad + finish
	 */
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the session opened in onStart, so start and stop stay paired.
        FlurryAgent.onEndSession(this);
        // Without an interstitial, the activity finishes as soon as it is no longer visible, so
        // coming back from a detail or insert screen does not return to it. With one, it stays
        // alive, because the ad screen covering it also stops it.
        if (!interstitialViewed) {
        	finish();
        }
    }
    
    
    /**
     * The list's cursor is released with the screen
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor stays open for the adapter's whole lifetime and is released only here.
        cursor.close();
    }
    
    
    /**
     * Ad events
     */
    @Override
    public void onDismissScreen(Ad ad) {
    	// Do nothing
    }
    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
    	// Do nothing
    }
    @Override
    public void onLeaveApplication(Ad ad) {
    	// Do nothing
    }
    @Override
    public void onPresentScreen(Ad ad) {
    	// Do nothing
    }
    @Override
    public void onReceiveAd(Ad ad) {
    	// Show the interstitial once it has loaded
    	Log.d("OK", "Received ad");
    	// Identity check, so only the interstitial created in onCreate is shown, as soon as it has
    	// loaded. When none was created the field is null and nothing is shown.
    	if (ad == interstitial) {
    		interstitial.show();
    	}
    }
	
}
