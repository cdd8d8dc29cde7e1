/*
 * Bottom-anchored, full-width dialog that acts on a phone number the caller assigns to number
 * before showing it. Each of the first two buttons stores a dial mode (1 or 2) through a new
 * ConfigManager and asks MainActivity.checkPhone about the number. On true, the number goes to a
 * MainActivity method, and the dialog then closes.
 */
package com.talsalia.yest.UI.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talsalia.yest.MainActivity;
import com.talsalia.yest.R;
import com.talsalia.yest.linpone.ConfigManager;

public class CallDialerLog extends DialogFragment{
	private Button zhibo,huibo,cancel;
	public String number;
	private View view;
	private ConfigManager configManager;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		// The layout set here is replaced by the view that onCreateView returns, because
		// DialogFragment installs that view as the dialog's content; only the window settings
		// below carry over.
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.call_dialog);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(params);
		return dialog;
	}
	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflate.inflate(R.layout.call_dialog, null);
		zhibo = (Button) view.findViewById(R.id.zhibo);
		huibo = (Button) view.findViewById(R.id.huibo);
		cancel = (Button) view.findViewById(R.id.cancel);
		Log.i("number", "" + number);
		zhibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configManager = new ConfigManager(getActivity());
				configManager.setDialMode(1);
				// Any exception from the check or the hand-off is dropped, including one from
				// unboxing a null Boolean, and the dialog is dismissed either way.
				try {
					Boolean checkPhone=MainActivity.checkPhone(getActivity(), number);
					if (checkPhone) {
						MainActivity.outphone(getActivity(), number);
					}			
				} catch (Exception e) {
					
				}
				dismiss();
			}
		});
		huibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configManager = new ConfigManager(getActivity());
				configManager.setDialMode(2);
				try {
					Boolean checkPhone=MainActivity.checkPhone(getActivity(),number);
					if (checkPhone) {					
						MainActivity.getInstance().startActivityForResult(number);
					}			
				} catch (Exception e) {
					
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
	/**
	 * 打开activity
	 */
	public void toActivity(Class<?> cls, String paramsTag, String params) {
		Intent intent = new Intent(getActivity(), cls);
		// The extra is added only when params is neither null nor empty. The activity starts only
		// if some component resolves the intent, so no ActivityNotFoundException is raised here.
		if (!TextUtils.isEmpty(params)) {
			intent.putExtra(paramsTag, params);
		}
		if(intent.resolveActivity(getActivity().getPackageManager())!=null){
			startActivity(intent);
		}
	}
}
