/*
 * Holds app-wide static state and helpers: server request settings, the dial image folder,
 * auto-answer flags, screen size, callback contact fields and the signed-in user's phone and
 * password. It also keeps one shared progress dialog, date and duration formatters and a
 * properties lookup. The fields are plain public statics that any code can read and write, so
 * every caller shares one copy for the whole process.
 */
package com.talsalia.yest.tools;

import android.annotation.SuppressLint;
import android.content.Context;

import com.talsalia.yest.UI.view.CustomProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Common {
	public static String	mUrl		= "http://203.0.113.10:81/webservice/index.php?";
	public static String	mAppCode	= "YOUR_APP_CODE";
	public static String	mAgentid	= "1";

	// 拨号界面按钮图片显示的文件名
	public static String						mTxtFileName	= "info";
	public static String						mDialImagePath	= "/image/dial";
	public static String						mRootDirPath;

	// 当前是否自动接听状态
	public static boolean						mIsAutoAnswer;
	// 当前用户退出应用时 是否需要默认启动开启自动接听 ：true - 不开启
	public static boolean						mShowAutoAnswer;

	public static int mWidthPixels;			// 屏幕宽
	public static int							mHeightPixels;			// 屏幕高

	public static boolean						is_first_launch	= true;

	public static String mCallName;	// 点击记录通话中，点击回拨的名字参数
	public static String mCallPhone;	// 点击记录通话中，点击回拨的电话参数
	public static String						mCallArea;				// 点击记录通话中，点击回拨的地区参数

	/*************************************************** 用户信息attr ***************************************************/
	public static String						myPhone;
	public static String						myPassword;

	/**
	 * Joins the root folder and the dial image suffix; mRootDirPath must be set first, or the
	 * result starts with the text "null".
	 */
	public static String getDialImageDirPath() {
		return mRootDirPath + mDialImagePath;
	}


	private static SimpleDateFormat		sSimpleDateFormat	= new SimpleDateFormat("yyyy-MM-dd=HH:mm");

	/**
	 * Loads the whole stream as a properties file and returns the key's value, or null when the
	 * key is absent or reading fails.
	 */
	public static String getValueForPro(InputStream is, String key) {
		Properties pro = new Properties();
		String value = null;
		try {
			pro.load(is);
			value = pro.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	private static CustomProgressDialog	mCustomProgressDialog;

	/**
	 * If a dialog is already visible, it is shown again with its old text, so msg is only used
	 * when a new dialog is built.
	 */
	public static void showDialog(Context context, String msg) {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.show();
		} else {
			mCustomProgressDialog = new CustomProgressDialog(context, msg);
			mCustomProgressDialog.show();
		}
	}

	public static void hideDialog() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
	}

	public static String formatDate(long time) {
		return sSimpleDateFormat.format(new Date(time));
	}

	/**
	 * Turns a count of seconds into hh:mm:ss, padding each part to two digits; for example 3725
	 * gives hh 1, mm 2 and ss 5, so "01:02:05". Hours are not wrapped, so 360000 seconds gives
	 * "100:00:00".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(long time) {

		Long ss = time % 60; //秒  
		Long mm = time / 60 % 60; //分  
		Long hh = time / 60 / 60; //小时  
		String strh = "00";
		if (hh == 0) {
			strh = "00";
		} else if (hh > 0 && hh < 10) {
			strh = "0" + hh;
		} else {
			strh = "" + hh;
		}
		String strm = "00";
		if (mm == 0) {
			strm = "00";
		} else if (mm > 0 && mm < 10) {
			strm = "0" + mm;
		} else {
			strm = "" + mm;
		}
		String strs = "00";
		if (ss == 0) {
			strs = "00";
		} else if (ss > 0 && ss < 10) {
			strs = "0" + ss;
		} else {
			strs = "" + ss;
		}
		String timerval = strh + ":" + strm + ":" + strs;
		return timerval;


	}
}
