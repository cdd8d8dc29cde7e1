/*
 * Settings screen where three toggles act as one choice of dial mode, stored through ConfigManager
 * as 1, 2 or 4. A fourth toggle stores its own boolean in the default SharedPreferences. initView
 * must run before initData. The listeners are attached first, so checking the saved mode's toggle
 * in initData runs onCheckedChanged, which locks that toggle and writes the mode back.
 */
package com.talsalia.yest.UI.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.yest.R;
import com.talsalia.yest.linpone.ConfigManager;

public class CallSetActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private ToggleButton checked_1, checked_2, checked_3, checked_4;
	private ImageView back_btn;
	private int type = 0;
	private int id = 0;
	private ConfigManager configManager;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callset);
		share = PreferenceManager.getDefaultSharedPreferences(this);
		editor = share.edit();
		initView();
		initData();
	}

	private void initData() {
		// configManager must be assigned before any setChecked call, because onCheckedChanged uses
		// it. Any stored mode other than 1 or 2 falls to the default: a stored 0 shows the third
		// toggle and is written back as 4.
		configManager = new ConfigManager(getApplicationContext());
		switch (configManager.getDialMode()) {
		case 1:
			type = 1;
			checked_1.setChecked(true);
			id = R.id.checked_1;
			break;
		case 2:
			type = 2;
			checked_2.setChecked(true);
			id = R.id.checked_2;
			break;
		default:
			type = 4;
			checked_3.setChecked(true);
			id = R.id.checked_3;
			break;
		}
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("拨打设置");
		back_btn = (ImageView) findViewById(R.id.iv_title_left);
		back_btn.setImageResource(R.drawable.icon_back);
		back_btn.setOnClickListener(this);
		checked_1 = (ToggleButton) findViewById(R.id.checked_1);
		checked_2 = (ToggleButton) findViewById(R.id.checked_2);
		checked_3 = (ToggleButton) findViewById(R.id.checked_3);
		checked_4 = (ToggleButton) findViewById(R.id.checked_4);
		checked_1.setOnCheckedChangeListener(this);
		checked_2.setOnCheckedChangeListener(this);
		checked_3.setOnCheckedChangeListener(this);
		checked_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				editor.putBoolean(getString(R.string.pref_show_num_calltype),isChecked);
				editor.commit();
			}
		});
		// The listener is attached before this call. If the saved value (true when absent) differs
		// from the layout's state, the listener writes that same value straight back.
		checked_4.setChecked(share.getBoolean(getString(R.string.pref_show_num_calltype), true));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other toggles re-enters this method with isChecked false, which stores
		// the old type; the call at the end then stores the new one. Example: with mode 1 set,
		// checking the second toggle first writes 1 from the nested call, then 2.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.checked_1:
				cleanClickable();
				// The chosen toggle is made unclickable so a tap cannot turn it off, which keeps
				// one of the three selected. cleanClickable first re-enables all three.
				checked_1.setClickable(false);
				checked_2.setChecked(false);
				checked_3.setChecked(false);
				type = 1;
				id = R.id.checked_1;
				break;
			case R.id.checked_2:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setClickable(false);
				checked_3.setChecked(false);
				type = 2;
				id = R.id.checked_2;
				break;
			case R.id.checked_3:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setChecked(false);
				checked_3.setClickable(false);
				type = 4;
				id = R.id.checked_3;
				break;
			default:
				break;
			}
		}
		configManager.setDialMode(type);
	}

	public void cleanClickable() {
		checked_1.setClickable(true);
		checked_2.setClickable(true);
		checked_3.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
