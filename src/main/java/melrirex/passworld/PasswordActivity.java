/*
 * Base activity that opens the private "Prefs" shared preferences and records the device's
 * telephony id there on every creation, for subclasses to read later.
 */
package melrirex.passworld;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

public class PasswordActivity extends Activity {
	/**
	 * Package-private so subclasses read and write it directly; it is null until onCreate has run.
	 */
	SharedPreferences prefs;
	public static final String PREF_PASSWORD = "Password";
	public static final String PREF_DEVICE_ID = "DeviceId";
	public static final String PREFERENCES = "Prefs" ;
	public static final String PREF_NUMBER = "number";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        TelephonyManager TelMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Overwritten on each onCreate; the stored value is whatever the telephony service returns
        // now.
        String deviceId = TelMgr.getDeviceId();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_DEVICE_ID, deviceId);
        editor.commit();
    }

	public void onListItemClick(ListView l, View v, int position, long id) {
	}
}
