/*
 * Static helpers that report the device's active network from ConnectivityManager. Each call asks
 * the system service afresh and keeps no state. The checks differ in strictness: some need only a
 * non-null active network or a matching type, while others also need the CONNECTED state.
 */
package com.talsalia.yest.linpone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// A non-null network counts as available even while it is still connecting, because its
		// state is not checked.
		if (networkInfo != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Requires a connected mobile network; the type name and TYPE_MOBILE are both accepted in case
	 * either check fails.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isGprsAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// The type name is upper-cased without a locale, which is what the lint suppression
		// covers, so "mobile" or "Mobile" also match.
		return networkInfo != null
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED
				&& (networkInfo.getTypeName().toUpperCase().equals("MOBILE") // gprs
						|| networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
	}
	
	/**
	 * Same check as isGprsAvailable for Wi-Fi, using type name or TYPE_WIFI.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isWifiAvailable(Context context) { 
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		return networkInfo != null
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED
				&& (networkInfo.getTypeName().toUpperCase().equals("WIFI")
						|| networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/** Check if we are on WI-FI connection. */
	public static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// Only the type is checked, so a Wi-Fi network that is still connecting counts here, while
		// isWifiAvailable rejects it.
		return activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Check if we are on 3G connection. */
	public static boolean is3G(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// Any mobile data network matches, because the generation is never checked, and the
		// connection state is not required.
		return activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}
	
}
