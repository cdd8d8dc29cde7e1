/*
 * Saves a SIP account's username, password and numeric id into the app's default shared
 * preferences, then asks LinphoneManager to reload its configuration. The context given to the
 * constructor is used both to resolve preference keys from string resources and to reach the
 * input-method service. A login hides the soft keyboard, stores the account, then re-initialises
 * the manager, in that order.
 */
package com.talsalia.yest.linpone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.talsalia.yest.MainActivity;
import com.talsalia.yest.R;

public class Loginsip {

	private Context ct;
	private SharedPreferences mPref;

	public Loginsip(Context ct) {
		this.ct = ct;
		mPref = PreferenceManager.getDefaultSharedPreferences(ct
				.getApplicationContext());
	}
	public void genericLogIn(String username, String password, String domain,
			int uid) {
		// The calibration flag is always passed as false from this public entry point.
		logIn(username, password, domain, false,uid);
	}

	private void logIn(String username, String password, String domain,
			boolean sendEcCalibrationResult,int uid) {

		InputMethodManager imm = (InputMethodManager) ct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when MainActivity has an instance with a focused view,
		// because the window token comes from that focused view.
		if (MainActivity.getInstance() != null
				&& imm != null
				&& MainActivity.getInstance().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(MainActivity.getInstance()
					.getCurrentFocus().getWindowToken(), 0);
		}

		saveCreatedAccount(username, password, domain,uid);

		// Any Throwable from re-initialisation is logged and swallowed, so a login call never ends
		// in an exception from this step.
		try {
			LinphoneManager.getInstance().initFromConf();
		} catch (Throwable  e) {
			// log exception
			Log.e("error","Error while initializing from config in first login activity");
		}

		if (LinphoneManager.getLc().getDefaultProxyConfig() == null) {
			
		}
	}

	
	public void saveCreatedAccount(String username, String password,
			String domain,int uid) {

		// The counter is read with a default of 0 and written back incremented, for example a
		// stored 2 becomes 3. Both branches then write the same resolved keys, so a later account
		// overwrites the earlier credentials.
		int nbAccounts = mPref
				.getInt(ct.getString(R.string.pref_extra_accounts), 0);
		writePreference(R.string.pref_extra_accounts, nbAccounts + 1);

		if (nbAccounts == 0) {
			writePreference(R.string.pref_username_key, username);
			writePreference(R.string.pref_passwd_key, password);
			writePreference(R.string.setting_reg_uid, uid);
		} else {
			writePreference(ct.getString(R.string.pref_username_key), username);
			writePreference(ct.getString(R.string.pref_passwd_key), password);
			writePreference(R.string.setting_reg_uid, uid);
		}

	}
	/**
	 * Each overload opens its own editor and uses commit, which writes synchronously. The int-key
	 * overloads first turn the resource id into its string key through the context.
	 */
	private void writePreference(int key, String value) {
		mPref.edit().putString(ct.getString(key), value).commit();
	}
	private void writePreference(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	private void writePreference(int key, int value) {
		mPref.edit().putInt(ct.getString(key), value).commit();
	}

	private void writePreference(int key, boolean value) {
		mPref.edit().putBoolean(ct.getString(key), value).commit();
	}

}
