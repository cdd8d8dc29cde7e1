/*
 * Tests SIP behaviour through LinphoneManager's core: sign-in with the saved account and again
 * after a change of number, direct and callback dialling through the CallDialerLog chooser,
 * incoming-call screens, and the push broadcast. setUp creates one backend account and saves its
 * credentials in SPUtils, and tearDown stops services. click shows the chooser for a number and
 * taps a button; opened drains Host.started to count how many screens of one class have started.
 */
package com.talsalia.yest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talsalia.yest.UI.activity.CallDialerLog;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.yest.linpone.ConfigManager;
import com.talsalia.yest.linpone.InCallActivity;
import com.talsalia.yest.linpone.IncomingCallActivity;
import com.talsalia.yest.linpone.LinphoneManager;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SipTest {
    private Context mContext;
    private int mUid;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mUid = Host.start().addAccount("13500000006", "secret6");
        SPUtils.put(mContext, "user_phone", "13500000006");
        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd("secret6"));
        SPUtils.put(mContext, "user_uid", String.valueOf(mUid));
    }

    /** Shows the dial-mode chooser for a number and taps one of its buttons. */
    private static void click(MainActivity main, String number, int button) {
        // The number field is set before show, and the looper is idled so the chooser's view
        // exists before the button is tapped.
        CallDialerLog chooser = new CallDialerLog();
        chooser.number = number;
        chooser.show(main.getSupportFragmentManager(), "CallDialerLog");
        shadowOf(Looper.getMainLooper()).idle();
        chooser.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Host.stopServices();
    }

    /** Counts the screens of the given class started since the last look, and forgets the rest. */
    private static int opened(MainActivity main, Class<?> screen) {
        int count = 0;
        // Host.started keeps returning started class names until none are left, so each call both
        // counts and empties the queue.
        for (String started; (started = Host.started(main)) != null; ) {
            count += started.equals(screen.getName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void mainSignsInWithTheSavedAccountAndAgainAfterAChangeOfNumber() throws Exception {
        // The controller is kept so the activity can be destroyed later, and services start only
        // after setup and two seconds of looper time.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.startServices();
        MainScreenTest.waitForSip(main);
        // The default proxy config must carry the saved phone as the identity user, the plain
        // password, the backend uid as auth user id, and a successful registration state.
        LinphoneProxyConfig account = LinphoneManager.getLc().getDefaultProxyConfig();
        assertEquals("sip:13500000006@sip.service.example", account.getIdentity());
        assertEquals("secret6", account.getPassword());
        assertEquals(String.valueOf(mUid), account.getAuthUserId());
        assertEquals(LinphoneCore.RegistrationState.RegistrationOk, account.getState());

        // The number change is confirmed with the same password, and the identity then switches to
        // the new phone without reopening MainActivity.
        HuanHaoActivity number = Robolectric.setupActivity(HuanHaoActivity.class);
        ((android.widget.EditText) number.findViewById(R.id.et_new_phone)).setText("13500000007");
        ((android.widget.EditText) number.findViewById(R.id.et_confirm_psw)).setText("secret6");
        number.findViewById(R.id.btn_commit).performClick();
        Host.waitFor(() -> "改绑成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sip:13500000007@sip.service.example", LinphoneManager.getLc().getDefaultProxyConfig().getIdentity());

        // This first call only discards earlier starts so that the counts below start from zero.
        opened(main, IncomingCallActivity.class);
        LinphoneManager.getLc().receiveCall("sip:13911114444@sip.service.example");
        // After the controller destroys MainActivity, an incoming call starts one fewer
        // IncomingCallActivity, so the destroyed activity no longer reacts to calls.
        int screens = opened(main, IncomingCallActivity.class);
        LinphoneManager.getInstance().terminateCall();
        controller.destroy();
        LinphoneManager.getLc().receiveCall("sip:13911115555@sip.service.example");
        assertEquals(screens - 1, opened(main, IncomingCallActivity.class));
        LinphoneManager.getInstance().terminateCall();
    }

    @Test
    public void directCallIsCheckedPlacedShownAndHungUp() throws Exception {
        MainActivity main = MainScreenTest.openMain();
        // Direct-call checks run in order: a five-digit number is too short, an eight-digit number
        // lacks an area code, and with no active network the call is refused before any call
        // exists.
        click(main, "12345", R.id.zhibo);
        assertEquals("号码错误,输入的号码长度不够！", ShadowToast.getTextOfLatestToast());
        click(main, "87654321", R.id.zhibo);
        assertEquals("号码错误,固定电话需添加区号方可拨打,请重新输入!", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, "13912345678", R.id.zhibo);
        assertEquals("手机网络不可用,请检查网络设置!!", ShadowToast.getTextOfLatestToast());
        assertNull(LinphoneManager.getLc().getCurrentCall());
        // The saved network info is restored so the next direct call can go through.
        shadowOf(cm).setActiveNetworkInfo(network);

        click(main, "13912345678", R.id.zhibo);
        // Choosing direct stores dial mode 1, and callback below stores 2.
        assertEquals(1, new ConfigManager(mContext).getDialMode());
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        assertEquals("13912345678", call.getRemoteAddress().getUserName());
        assertEquals(InCallActivity.class.getName(), Host.started(main));
        InCallActivity inCall = Robolectric.setupActivity(InCallActivity.class);
        assertEquals("13912345678", Host.text(inCall, R.id.tv_number));
        // Hanging up releases the call and leaves the core with no current call.
        inCall.findViewById(R.id.btn_hangup).performClick();
        assertNull(LinphoneManager.getLc().getCurrentCall());
        assertEquals(LinphoneCall.State.CallReleased, call.getState());

        click(main, "13912345678", R.id.huibo);
        assertEquals(2, new ConfigManager(mContext).getDialMode());
        Intent callback = shadowOf(main).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), callback.getComponent().getClassName());
        assertEquals("13912345678", callback.getStringExtra("phone_number"));
    }

    @Test
    public void incomingCallOpensItsScreenToAnswerOrDecline() throws Exception {
        MainActivity main = MainScreenTest.openMain();
        LinphoneCall call = LinphoneManager.getLc().receiveCall("sip:13911112222@sip.service.example");
        // An incoming call starts IncomingCallActivity and then MainActivity, in that order.
        assertEquals(IncomingCallActivity.class.getName(), Host.started(main));
        assertEquals(MainActivity.class.getName(), Host.started(main));
        IncomingCallActivity incoming = Robolectric.setupActivity(IncomingCallActivity.class);
        assertEquals("13911112222", Host.text(incoming, R.id.tv_number));
        // Answering moves the call to StreamsRunning and starts InCallActivity.
        incoming.findViewById(R.id.btn_answer).performClick();
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        assertEquals(InCallActivity.class.getName(), Host.started(incoming));
        LinphoneManager.getInstance().terminateCall();

        call = LinphoneManager.getLc().receiveCall("sip:13911113333@sip.service.example");
        incoming = Robolectric.setupActivity(IncomingCallActivity.class);
        incoming.findViewById(R.id.btn_hangup).performClick();
        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        assertNull(LinphoneManager.getLc().getCurrentCall());
    }

    @Test
    public void pushIsHandedToTheServiceTheReceiverNames() {
        // The receive broadcast is limited to this package, and the receiver that handles it must
        // start the linphone GCMService.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(mContext.getPackageName());
        mContext.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("org.linphone.gcm.GCMService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
