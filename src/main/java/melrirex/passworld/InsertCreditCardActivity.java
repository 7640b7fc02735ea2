/*
 * Collects a credit card's name, four number groups, PIN typed twice, owner, expiry month and year
 * and security code, then validates them and saves one row to PassworldDatabase. Menu save runs
 * save(), which checks in a fixed order: empty fields, spaces, PIN match, expiry range, and
 * finally whether the name already exists. Only after those checks pass does it open the database,
 * and it closes it on both the insert and duplicate branches. onCreate also keeps a launch counter
 * in the shared preferences from PasswordActivity to load an interstitial ad, and onStart and
 * onStop bracket an analytics session.
 */
package melrirex.passworld;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class InsertCreditCardActivity extends PasswordActivity implements AdListener {
	/**
	 * Static, so one handle is shared by every instance, but save() replaces it with a fresh
	 * object on each successful validation.
	 */
	private static PassworldDatabase database;
	
	private EditText cardName;
	private EditText cardNumber1;
	private EditText cardNumber2;
	private EditText cardNumber3;
	private EditText cardNumber4;
	private EditText cardPin;
	private EditText cardPin2;
	private EditText cardOwner;
	private EditText cardMonthExpiry;
	private EditText cardYearExpiry;
	private EditText cardSecurityCode;
	/**
	 * Label that shows whether the two PIN fields agree; passwordMatch() updates it.
	 */
	private TextView passwordMatcher;
	/**
	 * Stays null unless this opening is the one that loads an ad, so onReceiveAd compares against
	 * it before showing.
	 */
	private InterstitialAd interstitial;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) { 
	        // Must run before the prefs read below, because the base class assigns prefs in its
	        // own onCreate.
	        super.onCreate(savedInstanceState);
	        this.setContentView(R.layout.insert_credit_card);
	        
	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        
	        // Show an interstitial ad every tenth time this screen is opened
	        int prefNumber=Integer.parseInt(prefs.getString(PREF_NUMBER, "0"));
	        // Counter trace: openings one to nine find 0 to 8, increment it and store 1 to 9; the
	        // tenth finds 9, loads the ad and resets it to "0".
	        if (prefNumber<9){
	        	prefNumber++;
	        	SharedPreferences.Editor editor = prefs.edit();
	            editor.putString(PREF_NUMBER, Integer.toString(prefNumber));
	            editor.commit();
	        }
	        else{
	        	interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
	        	AdRequest adRequest = new AdRequest();
	        	interstitial.loadAd(adRequest);
	        	// The ad is only shown from onReceiveAd, once loading completes, not here.
	        	interstitial.setAdListener(this);
	        	
	        	SharedPreferences.Editor editor = prefs.edit();
	            editor.putString(PREF_NUMBER, "0");
	            editor.commit();
	        }
	        
	        cardName=(EditText) findViewById(R.id.insert_card_name);
	        cardNumber1=(EditText) findViewById(R.id.insert_number1);
	        cardNumber2=(EditText) findViewById(R.id.insert_number2);
	        cardNumber3=(EditText) findViewById(R.id.insert_number3);
	        cardNumber4=(EditText) findViewById(R.id.insert_number4);
	        cardPin=(EditText) findViewById(R.id.insert_pin);
	        cardPin2=(EditText) findViewById(R.id.insert_pin2);
	        cardOwner=(EditText) findViewById(R.id.insert_owner);
	        cardMonthExpiry=(EditText) findViewById(R.id.insert_month_expiry);
	        cardYearExpiry=(EditText) findViewById(R.id.insert_year_expiry);
	        cardSecurityCode=(EditText) findViewById(R.id.insert_security_code);
	        passwordMatcher=(TextView) findViewById(R.id.insert_matching_text);
	        
	        // Attaches watchers only; the label has no matching text until the user first edits
	        // either PIN field.
	        passwordMatch();
	}
	
	/**
	 * Validates the form and, if every check passes, stores the card and returns to HomeActivity;
	 * each failed check shows one dismissable alert and leaves the form as typed.
	 */
	private void save(){
		if (cardName.getText().toString().equals("") || cardNumber1.getText().toString().equals("") || cardNumber2.getText().toString().equals("")
    			|| cardNumber3.getText().toString().equals("") || cardNumber4.getText().toString().equals("") || cardPin.getText().toString().equals("")
    			|| cardPin2.getText().toString().equals("") || cardOwner.getText().toString().equals("") || cardMonthExpiry.getText().toString().equals("")
    			|| cardYearExpiry.getText().toString().equals("") || cardSecurityCode.getText().toString().equals("")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(getResources().getString(R.string.insert_alert_dialog_typed_title));
    		builder.setMessage(getResources().getString(R.string.save_button_not_typed));
    		builder.setCancelable(true);
    		builder.setIcon(getResources().getDrawable(R.drawable.alert));
    		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            	@Override
				public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
            			dialog.dismiss();
				}
            });
    		AlertDialog alert = builder.create();
		    alert.show();
    	}
    	else{
	    	// Only the PIN fields and security code are checked for spaces; the name, owner and
	    	// number groups may contain them.
	    	if (cardPin.getText().toString().contains(" ") || cardPin2.getText().toString().contains(" ") || cardSecurityCode.getText().toString().contains(" ")){
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle(getResources().getString(R.string.insert_alert_dialog_space_title));
        		builder.setMessage(getResources().getString(R.string.save_button_space_pin));
        		builder.setCancelable(true);
        		builder.setIcon(getResources().getDrawable(R.drawable.alert));
        		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                			dialog.dismiss();
					}
	            });
        		AlertDialog alert = builder.create();
			    alert.show();
	    	}
	    	else {
    			// Exact string comparison, so "1234" and "1234 " differ, though spaces are already
    			// rejected above.
    			if (cardPin.getText().toString().equals(cardPin2.getText().toString())){
    				// Month must be 1 to 12 and year any value above 12, so "13" and "2030" both
    				// pass while "12" fails.
    				if (Integer.parseInt(cardMonthExpiry.getText().toString()) >0 && Integer.parseInt(cardMonthExpiry.getText().toString())<13 && Integer.parseInt(cardYearExpiry.getText().toString()) >12){
    				database = new PassworldDatabase(getApplicationContext());
    				database.open();
    				// isThere upper-cases the name, and so does insert, so "Visa" and "VISA" count
    				// as the same entry.
    				if (!database.isThere(cardName.getText().toString()))
	    			{
	    				String cn1 = cardNumber1.getText().toString();
	    				String cn2 = cardNumber2.getText().toString();
	    				String cn3 = cardNumber3.getText().toString();
	    				String cn4 = cardNumber4.getText().toString();
	    				// The four groups are joined without separators, e.g. "1234", "5678",
	    				// "9012" and "3456" give "1234567890123456".
	    				String cardNumber=cn1+cn2+cn3+cn4;
		    			// Stored with type "2"; the card number goes in the username column and
		    			// the PIN in the password column, matching the argument order of
		    			// PassworldDatabase.insert.
		    			database.insert("2",cardName.getText().toString(), cardNumber, cardPin.getText().toString(), cardOwner.getText().toString(), cardMonthExpiry.getText().toString(), cardYearExpiry.getText().toString(), cardSecurityCode.getText().toString());
		    			Context context = getApplicationContext();
		    			Toast toast= Toast.makeText(context, getResources().getString(R.string.save_button_ok),Toast.LENGTH_LONG);
		    			toast.show();
		    			Intent intent = new Intent(this, HomeActivity.class);
		    			startActivity(intent);
		    			// Finishing removes this form from the back stack after HomeActivity is
		    			// started.
		    			finish();
	    			}
	    			else{
	    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            		builder.setTitle(getResources().getString(R.string.insert_alert_dialog_exist_title2));
	            		builder.setMessage(getResources().getString(R.string.save_button_account_exists2));
	            		builder.setCancelable(true);
	            		builder.setIcon(getResources().getDrawable(R.drawable.alert));
	            		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                    	public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
	                            	dialog.dismiss();
								}
	                    });
	            		AlertDialog alert = builder.create();
	    			    alert.show();
	    			}
    				// Reached on both the insert and the duplicate branches, so the connection
    				// opened above is always closed.
    				database.close();
    				} else {
    					AlertDialog.Builder builder = new AlertDialog.Builder(this);
        				builder.setTitle(getResources().getString(R.string.insert_alert_dialog_expiry_title));
        				builder.setMessage(getResources().getString(R.string.insert_alert_dialog_expiry_message));
        				builder.setCancelable(true);
        				builder.setIcon(getResources().getDrawable(R.drawable.alert));
        				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            	@Override
        						public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                                	dialog.dismiss();
        						}
                        });
        				AlertDialog alert = builder.create();
            		    alert.show();
    				}
        		}
        		else{
        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            		builder.setTitle(getResources().getString(R.string.insert_alert_dialog_matching_title2));
            		builder.setMessage(getResources().getString(R.string.save_button_no_matching2));
            		builder.setCancelable(true);
            		builder.setIcon(getResources().getDrawable(R.drawable.alert));
            		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    	@Override
        				public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                            	dialog.dismiss();
        				}
                    });
            		AlertDialog alert = builder.create();
    			    alert.show();
        		}
	    	}
    	}
	}
	
	/**
	 * Registers the same check on both PIN fields so the label reflects the latest pair whichever
	 * field changed.
	 */
	private void passwordMatch(){
		cardPin.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		    	String strPassword= cardPin.getText().toString();
		        String strPassword2=cardPin2.getText().toString();
		        // An empty PIN shows the not-equal text even when both fields are empty.
		        if (strPassword.equals(strPassword2) && !strPassword.isEmpty())
		            passwordMatcher.setText(R.string.insert_equal);
		        else
		            passwordMatcher.setText(R.string.insert_not_equal);
		   }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		cardPin2.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		    	String strPassword= cardPin.getText().toString();
		        String strPassword2=cardPin2.getText().toString();
		        if (strPassword.equals(strPassword2) && !strPassword.isEmpty())
		            passwordMatcher.setText(R.string.insert_equal);
		        else
		            passwordMatcher.setText(R.string.insert_not_equal);
		   }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_bar_insert, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for handled items; only unknown ids defer to the superclass result.
        boolean ret = true;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_save:
            	save();
                break;
            case android.R.id.home:
            	intent = new Intent(this, HomeActivity.class);
 		        // CLEAR_TOP brings an existing HomeActivity forward and closes activities above
 		        // it, unlike onBackPressed, which starts one without the flag.
 		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		        startActivity(intent);
 		        finish();
 		        break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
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
       // The device id was written to prefs by PasswordActivity.onCreate; an empty string is sent
       // if none is stored.
       params.put("DeviceID", prefs.getString(PREF_DEVICE_ID,""));
       FlurryAgent.logEvent("INSERT_CREDIT_CARD_VIEW", params);
    }
	
	 @Override
	    protected void onStop() {
	       super.onStop();
	       // Pairs with onStartSession in onStart so each visible period is one analytics session.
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
        // The check skips any other ad object that might report to this listener.
        if (ad == interstitial) {
        	interstitial.show();
        }
		
	}
}
