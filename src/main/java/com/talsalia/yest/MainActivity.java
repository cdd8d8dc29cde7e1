/*
 * Hosts the main screen, a four-tab bottom bar over a FragmentTabHost, and links that screen to
 * the SIP call layer. onCreate builds the tabs, loads saved credentials into Common, starts the
 * contact sync service and then calls startsip. startsip starts LinphoneService if it is not ready
 * and runs a ServiceWaitThread that polls until it is. That thread posts the SIP login to the UI
 * thread and registers this activity as a LinphoneManager listener. Call-state callbacks then open
 * the incoming-call or in-call screens, and onDestroy removes the listener. The static helpers
 * outphone and checkPhone need no activity instance.
 */
package com.talsalia.yest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.UI.main.CallLogFragment;
import com.talsalia.yest.UI.main.ContactFragment;
import com.talsalia.yest.UI.main.DialFragment;
import com.talsalia.yest.UI.main.FragmentTabHost;
import com.talsalia.yest.UI.main.MoreFragment;
import com.talsalia.yest.linpone.InCallActivity;
import com.talsalia.yest.linpone.IncomingCallActivity;
import com.talsalia.yest.linpone.LinphoneManager;
import com.talsalia.yest.linpone.LinphoneService;
import com.talsalia.yest.linpone.LinphoneSimpleListener.LinphoneOnCallStateChangedListener;
import com.talsalia.yest.linpone.LinphoneSimpleListener.LinphoneOnMessageReceivedListener;
import com.talsalia.yest.linpone.LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener;
import com.talsalia.yest.linpone.Loginsip;
import com.talsalia.yest.linpone.NetWorkUtils;
import com.talsalia.yest.service.ContacterSyncService;
import com.talsalia.yest.skin.ColorImageView;
import com.talsalia.yest.skin.ColorTextView;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.Preferences;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;

import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.OnlineStatus;

public class MainActivity extends FragmentActivity implements OnClickListener,
		LinphoneOnCallStateChangedListener, LinphoneOnMessageReceivedListener,
		LinphoneOnRegistrationStateChangedListener {
	private FragmentTabHost mTabHost;
	/**
	 * Starts at -1, which no computed angle equals, so the first valid orientation reading is
	 * always applied.
	 */
	private int mAlwaysChangingPhoneAngle = -1;
	/* 底部栏 */
	public LinearLayout mTabbar;

	/* Tabbar */
	LinearLayout mtvContact;
	LinearLayout mtvDial;
	LinearLayout mtvCalllog;
	LinearLayout mtvMore;

	// Fragment Object
	/**
	 * 存放底部TabBar中的Fragment
	 */
	private Class[] mFragmentArray = { DialFragment.class,
			ContactFragment.class, CallLogFragment.class, MoreFragment.class };

	/**
	 * 底部TabBar中图片数组
	 */
	private int[] mImageViewArray = { R.drawable.ic_tab_dial_n,
			R.drawable.ic_tab_calllog_n, R.drawable.ic_tab_contact_n,
			R.drawable.ic_tab_more_n };

	/**
	 * 底部TabBar中文本数据数组
	 */
	private String[] mTextViewArray = { "拨号", "通话记录", "通讯录", "更多" };
	/**
	 * Starts at 0, so the first back press always falls into the toast branch because the current
	 * time minus 0 exceeds 2000 ms.
	 */
	private long exitTime = 0;
	/**
	 * 底部Tabbar的图片 文字
	 */
	ColorImageView img1, img2, img3, img4;
	ColorTextView txt1, txt2, txt3, txt4;
	private Thread mThread;
	public static final String SOCHANGE_ACTION = "ACTION_SOCHANGE";
	/**
	 * Built as a field initializer while the activity is constructed, so posted runnables run on
	 * that thread's looper. Only post() is used, and handleMessage adds nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Polls LinphoneService.isReady every 30 ms off the UI thread, because the service started in
	 * startsip may not be up yet.
	 */
	private class ServiceWaitThread extends Thread {
		@Override
		public void run() {
			while (!LinphoneService.isReady()) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					// An interrupt ends the thread early, so neither the SIP login nor the
					// listener registration happens.
					return;
				}
			}
			// Posted to mHandler so that configuring the service and doing the SIP login run on
			// the handler's thread, not this worker thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					LinphoneService.instance().setActivityToLaunchOnIncomingReceived(MainActivity.class);
					getUserInfo();
				}
			});
			// Runs on the worker thread right after posting, so it may finish before the posted
			// login runnable has run.
			startLinphoneManagerListen();
			mThread = null;
		}
	}

	/* 私有类，用来监听方向传感器 */
	private class LocalOrientationEventListener extends OrientationEventListener {
		public LocalOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(final int o) {
			if (o == OrientationEventListener.ORIENTATION_UNKNOWN)
				return;

			// 270 is the fallback for readings from 225 to 315. For example, 100 gives 90, 200
			// gives 180, 300 stays 270, and 20 or 330 give 0.
			int degrees = 270;
			if (o >= 45 && o <= 315) {
				if (o < 135) {
					degrees = 90;
				} else if (o < 225) {
					degrees = 180;
				}
			} else {
				degrees = 0;
			}

			// Skips all work while the phone stays in the same quadrant, so the call is not
			// updated on every sensor tick.
			if (mAlwaysChangingPhoneAngle == degrees)
				return;
			mAlwaysChangingPhoneAngle = degrees;

			// Converts the phone angle into the opposite device rotation: 90 gives 270, 180 stays
			// 180, 0 gives 0.
			int rotation = (360 - degrees) % 360;

			LinphoneCore lc = LinphoneManager
					.getLcIfManagerNotDestroyedOrNull();
			if (lc != null) {
				lc.setDeviceRotation(rotation);
				LinphoneCall currentCall = lc.getCurrentCall();
				// Only a call with its camera on and video in its current parameters is updated,
				// so audio-only calls are not renegotiated on rotation.
				if (currentCall != null && currentCall.cameraEnabled()
						&& currentCall.getCurrentParamsCopy().getVideoEnabled()) {
					lc.updateCall(currentCall, null);
				}
			}
		}
	}

	/**
	 * Assigned in onCreate and read by getInstance and isInstanciated.
	 */
	private static MainActivity mInstance;

	/**
	 * 获取MainActivity实例, onCreate之前为null
	 * 
	 * @return
	 */
	public static MainActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		// The database path is computed only to be logged.
		String outFileName = getDatabasePath("callerloc.db").getPath();
		LogUtils.d("数据库路径:" + outFileName);

		// Set before initView so other code can reach this activity through getInstance during the
		// rest of setup.
		mInstance = this;
		initView();

		// 读取SharedPreferences文件，获取保存好的号码和密码，为后面切换号码做准备
		Preferences preferences = new Preferences(MainActivity.this);
		// Overwrites the phone and password that MyLauncherActivity placed in Common from SPUtils
		// keys with the values stored under Preferences keys.
		Common.myPhone = preferences.getPreferenceStringValue("my_phone");
		Common.myPassword = preferences.getPreferenceStringValue("my_password");

		Common.mIsAutoAnswer = preferences
				.getPreferenceBooleanValue("auto_ring");

		// 更新通讯录
		startService(new Intent(MainActivity.this, ContacterSyncService.class));
		// Runs last, after the views and Common fields are set up.
		startsip();
	}

	public void getUserInfo() {

		// Every value defaults to an empty string when nothing is stored.
		String uid = (String) SPUtils.get(this, "user_uid", "");
		String psw = (String) SPUtils.get(this, "user_psw", "");
		String phone = (String) SPUtils.get(this, "user_phone", "");
		Log.i("登录sip", phone + uid);
		try {
			Loginsip ls = new Loginsip(this);
			// The stored password is passed through Misc.cryptDataByPwd first. An empty uid makes
			// Integer.parseInt throw, so the catch below logs the error and no login is attempted.
			ls.genericLogIn(phone, Misc.cryptDataByPwd(psw), "",
					Integer.parseInt(uid));
		} catch (Exception ex) {
			Log.e("登录sip错误", "loginsipchat出错" + ex.getMessage());
		}

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(MainActivity.this, getSupportFragmentManager(),
				R.id.realtabcontent);

		int count = mFragmentArray.length;

		// Tab i takes its tag and label from mTextViewArray[i], its icon from mImageViewArray[i],
		// and its fragment class from mFragmentArray[i], so the three arrays must have the same
		// length.
		for (int i = 0; i < count; i++) {
			TabSpec tabSpec = mTabHost
					.newTabSpec(mTextViewArray[i])
					.setIndicator(mTextViewArray[i],
							getResources().getDrawable(mImageViewArray[i]));
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);

		}

		mTabbar = (LinearLayout) findViewById(R.id.tabbar);
		mtvDial = (LinearLayout) findViewById(R.id.tv_dial);
		mtvDial.setOnClickListener(this);
		mtvDial.setSelected(true);

		mtvContact = (LinearLayout) findViewById(R.id.tv_contact);
		mtvContact.setOnClickListener(this);

		mtvCalllog = (LinearLayout) findViewById(R.id.tv_calllog);
		mtvCalllog.setOnClickListener(this);

		mtvMore = (LinearLayout) findViewById(R.id.tv_more);
		mtvMore.setOnClickListener(this);

		// Starts on tab 0 with the dial item selected, which matches the highlight given to img1
		// and txt1 below.
		mTabHost.setCurrentTab(0);
		mtvDial.setSelected(true);

		txt1 = (ColorTextView) findViewById(R.id.txt1);
		txt2 = (ColorTextView) findViewById(R.id.txt2);
		txt3 = (ColorTextView) findViewById(R.id.txt3);
		txt4 = (ColorTextView) findViewById(R.id.txt4);
		img1 = (ColorImageView) findViewById(R.id.img1);
		img2 = (ColorImageView) findViewById(R.id.img2);
		img3 = (ColorImageView) findViewById(R.id.img3);
		img4 = (ColorImageView) findViewById(R.id.img4);

		setColorImageViewEnabled(img1, true);
		setColorImageViewEnabled(img2, false);
		setColorImageViewEnabled(img3, false);
		setColorImageViewEnabled(img4, false);
		setColorTextViewEnabled(txt1, true);
		setColorTextViewEnabled(txt2, false);
		setColorTextViewEnabled(txt3, false);
		setColorTextViewEnabled(txt4, false);

	}

	public void startsip() {
		// Starts the service only when it is not ready, but a new wait thread is started either
		// way and replaces any earlier mThread reference.
		if (!LinphoneService.isReady()) {
			startService(new Intent(Intent.ACTION_MAIN).setClass(MainActivity.this,
					LinphoneService.class));
		}
		mThread = new ServiceWaitThread();
		mThread.start();
	}

	private void startLinphoneManagerListen() {
		try {
			// Removes any earlier registration of this activity before adding it again, then
			// announces Online presence. Any failure is logged, not thrown.
			LinphoneManager.removeListener(this);
			LinphoneManager.addListener(this);
			refreshStatus(OnlineStatus.Online);
		} catch (Exception ex) {
			Log.e("lindd", "Linphon管理出错： " + ex.getMessage());
		}
	}

	private void stopSip() {
		stopService(new Intent(Intent.ACTION_MAIN).setClass(MainActivity.this,
				LinphoneService.class));
		LinphoneManager.removeListener(this);
	}

	private void refreshStatus(OnlineStatus status) {
		// Skips the presence update until LinphoneManager exists. The update sets status code 0
		// with an empty note.
		if (LinphoneManager.isInstanciated()) {
			LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
			lc.setPresenceInfo(0, "", status);
		}
	}

	public void exit() {
	}

	/**
	 * 底部Tabbar清空，都为普通图片
	 */
	private void clearIndicatorState() {
		mtvDial.setSelected(false);
		mtvContact.setSelected(false);
		mtvCalllog.setSelected(false);
		mtvMore.setSelected(false);
	}

	/**
	 * 设置当前的Fragment
	 * 
	 * @param index
	 */
	public void setCurrentFragment(int index) {

		// Switches only when a different tab is asked for, then clears all four bar items and
		// selects the one for the index. Index 1 is ContactFragment and index 2 is
		// CallLogFragment, following mFragmentArray.
		if (mTabHost.getCurrentTab() != index) {
			mTabHost.setCurrentTab(index);
			clearIndicatorState();
			switch (index) {
			case 0:
				mtvDial.setSelected(true);
				break;
			case 1:
				mtvContact.setSelected(true);
				break;
			case 2:
				mtvCalllog.setSelected(true);
				break;
			case 3:
				// Case 3 falls through into default, which only breaks, so the behaviour matches
				// the other cases.
				mtvMore.setSelected(true);
			default:
				break;
			}
		} else if (mTabHost.getCurrentTab() == 0 && index == 0) {
			DialFragment.getInstance().showOrHideDial();
		}
	}

	@Override
	public void onClick(View v) {
		// Each bar item switches its fragment and highlights exactly one image and text pair:
		// contact lights img3/txt3, call log lights img2/txt2, dial lights img1/txt1 and more
		// lights img4/txt4.
		switch (v.getId()) {
		case R.id.tv_contact:
			setCurrentFragment(1);
			setColorImageViewEnabled(img1, false);
			setColorImageViewEnabled(img2, false);
			setColorImageViewEnabled(img3, true);
			setColorImageViewEnabled(img4, false);
			setColorTextViewEnabled(txt1, false);
			setColorTextViewEnabled(txt2, false);
			setColorTextViewEnabled(txt3, true);
			setColorTextViewEnabled(txt4, false);
			break;
		case R.id.tv_dial:
			setCurrentFragment(0);
			setColorImageViewEnabled(img1, true);
			setColorImageViewEnabled(img2, false);
			setColorImageViewEnabled(img3, false);
			setColorImageViewEnabled(img4, false);
			setColorTextViewEnabled(txt1, true);
			setColorTextViewEnabled(txt2, false);
			setColorTextViewEnabled(txt3, false);
			setColorTextViewEnabled(txt4, false);
			break;
		case R.id.tv_more:
			setCurrentFragment(3);
			setColorImageViewEnabled(img1, false);
			setColorImageViewEnabled(img2, false);
			setColorImageViewEnabled(img3, false);
			setColorImageViewEnabled(img4, true);
			setColorTextViewEnabled(txt1, false);
			setColorTextViewEnabled(txt2, false);
			setColorTextViewEnabled(txt3, false);
			setColorTextViewEnabled(txt4, true);
			break;
		case R.id.tv_calllog:
			setCurrentFragment(2);
			setColorImageViewEnabled(img1, false);
			setColorImageViewEnabled(img2, true);
			setColorImageViewEnabled(img3, false);
			setColorImageViewEnabled(img4, false);
			setColorTextViewEnabled(txt1, false);
			setColorTextViewEnabled(txt2, true);
			setColorTextViewEnabled(txt3, false);
			setColorTextViewEnabled(txt4, false);
			break;
		}
	}

	private void setColorImageViewEnabled(ColorImageView imageView,
			boolean isEnabled) {
		// Selection state and colour filter are toggled together so the icon's look follows its
		// selected state.
		imageView.setSelected(isEnabled);
		imageView.setColorFilterEnabled(isEnabled);
	}

	private void setColorTextViewEnabled(ColorTextView textView,
			boolean isEnabled) {
		textView.setSelected(isEnabled);
		textView.setColorFilterEnabled(isEnabled, "0");
	}

	/**
	 * 点击两搜退出程序
	 */
	@Override
	public void onBackPressed() {
		// Exits only on a second press within 2000 ms. For example, a press at t shows the toast
		// and records t. A press at t+1500 finishes the activity, but one at t+2500 shows the
		// toast again and resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			// 弹出提示，可以有多种方式
			TUtlis.showToast(MainActivity.this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	// ////////////////////////////////linphone///////////

	@Override
	public void onCallStateChanged(final LinphoneCall call, State state,
			String message) {
		// Incoming calls open IncomingCallActivity. Outgoing calls open the in-call screen only
		// when video is off, so video calls get no screen here.
		if (state == LinphoneCall.State.IncomingReceived) {
			startActivity(new Intent(this, IncomingCallActivity.class));
		} else if (state == State.OutgoingInit) {
			if (!call.getCurrentParamsCopy().getVideoEnabled()) {
				startIncallActivity(call);
			}
		} else if (state == State.CallEnd || state == State.Error
				|| state == State.CallReleased) {
			// Every end, error or release broadcasts SOCHANGE_ACTION, whatever the message text,
			// so receivers can refresh after any call finishes.
			Intent mIntent = new Intent(SOCHANGE_ACTION);
			sendBroadcast(mIntent);
			if (message != null && message.equals("Call declined.")
					|| (message != null && message.equals("User not found."))
					|| message == null) {

			} else if (message != null
					&& message.equals("Incompatible media parameters.")) {

			}
		}
	}

	/* 启动呼出界面 */
	public void startIncallActivity(LinphoneCall currentCall) {
		Intent intent = new Intent(this, InCallActivity.class);
		// Marks the call as audio-only for InCallActivity and turns on the orientation listener,
		// so device rotation keeps reaching the core during the call.
		intent.putExtra("VideoEnabled", false);
		startOrientationSensor();
		startActivityForResult(intent, 19);
	}

	@Override
	public void onMessageReceived(final LinphoneAddress from,
			final LinphoneChatMessage message) {

	}

	@Override
	public void onRegistrationStateChanged(final RegistrationState state) {
	}

	public void onNotifyPresenceReceived(LinphoneFriend lf) {
	}

	public void onNewSubscriptionRequestReceived(LinphoneFriend lf, String url) {
	}

	public static final boolean isInstanciated() {
		// True once onCreate has assigned mInstance.
		return (getInstance() != null ? true : false);
	}

	public static final boolean noInstanciated() {
		return !isInstanciated();
	}

	public void startActivityForResult(String num) {
		// Opens DialActivity with the number under "phone_number". FLAG_ACTIVITY_NO_HISTORY keeps
		// that screen out of the back stack once the user leaves it.
		Intent intent = new Intent(MainActivity.this, DialActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("phone_number", num);
		startActivity(intent);

	}

	// 在其它activity中调用此函数
	public static void outphone(Context ct, String num) {

		try {
			// An incoming call that is pending is answered first, and only when there is none is
			// num considered. num must not be null, because only LinphoneCoreException is caught.
			if (!LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
				if (num.length() > 0) {
					LinphoneManager.getInstance().newOutgoingCall(num);
				} else if (ct.getResources().getBoolean(
						R.bool.call_last_log_if_adress_is_empty)) {
					LinphoneCallLog[] logs = LinphoneManager.getLc()
							.getCallLogs();
					LinphoneCallLog log = null;
					// Takes the first outgoing entry in the order that getCallLogs returns them.
					for (LinphoneCallLog l : logs) {
						if (l.getDirection() == CallDirection.Outgoing) {
							log = l;
							break;
						}
					}
					if (log != null) {
						LinphoneProxyConfig lpc = LinphoneManager.getLc()
								.getDefaultProxyConfig();
						if (lpc != null
								&& log.getTo().getDomain()
										.equals(lpc.getDomain())) {
							return;
						}

					}
				}

			}
		} catch (LinphoneCoreException e) {
			// Any LinphoneCoreException while answering or dialing ends the current call.
			LinphoneManager.getInstance().terminateCall();
		}
	}

	private OrientationEventListener mOrientationHelper;

	private synchronized void startOrientationSensor() {
		// The listener is created once and reused. Each call re-enables it, and onDestroy disables
		// it.
		if (mOrientationHelper == null) {
			mOrientationHelper = new LocalOrientationEventListener(this);
		}
		mOrientationHelper.enable();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from LinphoneManager so call callbacks stop reaching this activity after it
		// is destroyed.
		LinphoneManager.removeListener(this);
		if (mOrientationHelper != null) {
			mOrientationHelper.disable();
		}
		super.onDestroy();
	}

	/** * 拨号前检测号码 * @param num拨打号码 * @return */

	// 在其它activity中调用此函数
	public static Boolean checkPhone(Context ct, String num) {
		try {
			// A null or empty number is rejected without a toast. Shorter numbers get a length
			// toast: "12345" has 5 characters and fails.
			if (num == null || num.length() == 0) {
				return false;
			}

			if (num.length() < 6) {
				Toast.makeText(ct, "号码错误,输入的号码长度不够！",
						Toast.LENGTH_LONG).show();
				return false;
			}

			// Only numbers starting with 0, 1, + or 4 pass on to the network check. For example,
			// "8001234" gets the area-code toast, and "01012345678" passes if the network is
			// available.
			if (num.startsWith("0") || num.startsWith("1")
					|| num.startsWith("+") || num.startsWith("4")) {

				if (!NetWorkUtils.isNetWorkAvailable(ct)) {
					Toast.makeText(ct, "手机网络不可用,请检查网络设置!!",
							Toast.LENGTH_LONG).show();
					return false;
				}
				return true;

			}

			else {
				Toast.makeText(ct, "号码错误,固定电话需添加区号方可拨打,请重新输入!",
						Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception e) {
			// Any unexpected exception counts as an invalid number.
			return false;
		}
	}

}
