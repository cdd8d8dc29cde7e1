/*
 * Robolectric tests drive the account screens by typing into their fields and clicking their
 * buttons. Each test then checks the latest toast, the activity that was started, the values
 * SPUtils stored, and what the backend accepts through the login helper. Work that involves a
 * request is awaited with Host.waitFor on the expected toast, while checks made right after a
 * click show that the validation ran synchronously. The tests cover login, registration, password
 * reset, password change and number change, each time confirming what the next login needs.
 */
package com.talsalia.yest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.talsalia.yest.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.yest.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.yest.UI.activity.login.LoginActivity;
import com.talsalia.yest.UI.activity.register.RegisterActivity;
import com.talsalia.yest.UI.activity.setpsw.SetPswActivity;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendStandIn;

/**
 * The Robolectric runner lets activities, toasts, shared preferences and connectivity run in a
 * local unit test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendStandIn mBackend;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Runs before each test. mContext is the Robolectric application, whose preferences are
        // the ones SPUtils reads in the assertions.
        mBackend = Host.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    /** Signs in at the stand-in through the app's own HTTP helper: 0 when phone and password match. */
    private static int login(String phone, String password) {
        return Host.post("http://biz.service.example/applogin.php", "phone", phone, "pwd", password)
                .get("err_code").getAsInt();
    }

    @Test
    public void loginWithSavedAccountOpensMainAndWrongOrEmptyInputIsRefused() throws Exception {
        // addAccount returns the uid the backend assigned, which is later expected as the saved
        // "user_uid" string.
        int uid = mBackend.addAccount("13800000001", "secret1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        login.findViewById(R.id.btn_login).performClick();
        // Checked without waiting, so an empty phone number is refused before any request is sent.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        Host.type(login, R.id.et_user_phone, "13800000001");
        Host.type(login, R.id.et_user_psw, "wrong99");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(() -> "登陆失败,请检查您的密码是否正确!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no activity, so Host.started gives null.
        assertNull(Host.started(login));

        Host.type(login, R.id.et_user_psw, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), Host.started(login));
        // After a successful login the phone is saved in plain form and the password only as
        // Misc.cryptDataByPwd produces it. The uid is saved as a string, and "pwd" must read back
        // empty.
        assertEquals("13800000001", SPUtils.get(mContext, "user_phone", ""));
        assertEquals(Misc.cryptDataByPwd("secret1"), SPUtils.get(mContext, "user_psw", ""));
        assertEquals(String.valueOf(uid), SPUtils.get(mContext, "user_uid", ""));
        assertEquals("", SPUtils.get(mContext, "pwd", ""));
    }

    @Test
    public void registerSendsACodeAndAcceptsOnlyThatCode() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        Host.type(register, R.id.et_user_phone, "13900000002");
        register.findViewById(R.id.btn_varcode).performClick();
        // The code button is disabled at once on click, before the send finishes.
        assertFalse(register.findViewById(R.id.btn_varcode).isEnabled());
        Host.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) register.findViewById(R.id.btn_varcode)).getText().toString().startsWith("倒计时"));
        // The sent code is read back from the "verification_code" preference and must have six
        // characters.
        String code = (String) SPUtils.get(mContext, "verification_code", "");
        assertEquals(6, code.length());

        Host.type(register, R.id.et_user_psw, "secret2");
        Host.type(register, R.id.et_user_confirm_psw, "secret2");
        // Picks a code that always differs from the real one: "222222" when the real code is
        // "111111", otherwise "111111".
        Host.type(register, R.id.et_user_vercode, code.equals("111111") ? "222222" : "111111");
        register.findViewById(R.id.btn_register).performClick();
        // A wrong code is refused synchronously, without waiting.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        Host.type(register, R.id.et_user_vercode, code);
        register.findViewById(R.id.btn_register).performClick();
        Host.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), Host.started(register));
        // Registration is confirmed at the backend: the new phone and password now sign in with
        // error code 0.
        assertEquals(0, login("13900000002", "secret2"));
        assertEquals("", SPUtils.get(mContext, "pwd", ""));
    }

    @Test
    public void forgottenChangedPasswordAndChangedNumberAreWhatTheNextLoginNeeds() throws Exception {
        mBackend.addAccount("13700000003", "first01");
        SetPswActivity reset = Robolectric.setupActivity(SetPswActivity.class);
        Host.type(reset, R.id.et_user_phone, "13700000003");
        reset.findViewById(R.id.btn_varcode).performClick();
        Host.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Host.type(reset, R.id.et_user_psw, "second2");
        Host.type(reset, R.id.et_user_confirm_psw, "second2");
        reset.findViewById(R.id.btn_commit).performClick();
        // Committing before a code is entered is refused at once.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        Host.type(reset, R.id.et_user_vercode, (String) SPUtils.get(mContext, "verification_code", ""));
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, NetUtils.isConnected is false, so the commit must stop with the
        // network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        reset.findViewById(R.id.btn_commit).performClick();
        assertEquals("网络未连接,请检查您的网络", ShadowToast.getTextOfLatestToast());
        // After the offline refusal the button stays enabled, and even after three seconds of
        // main-looper time the screen has not started closing.
        assertTrue(reset.findViewById(R.id.btn_commit).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(reset.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(network);
        reset.findViewById(R.id.btn_commit).performClick();
        Host.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the reset the old password gets error code 2 and the new one gets 0.
        assertEquals(2, login("13700000003", "first01"));
        assertEquals(0, login("13700000003", "second2"));

        // ChangePswActivity takes the account from "user_phone", so it is stored first.
        SPUtils.put(mContext, "user_phone", "13700000003");
        ChangePswActivity change = Robolectric.setupActivity(ChangePswActivity.class);
        Host.type(change, R.id.et_old_psw, "wrong99");
        Host.type(change, R.id.et_new_psw, "third33");
        Host.type(change, R.id.et_confirm_psw, "third33");
        change.findViewById(R.id.btn_commit).performClick();
        Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen is set up for the second attempt with the right old password.
        change = Robolectric.setupActivity(ChangePswActivity.class);
        Host.type(change, R.id.et_old_psw, "second2");
        Host.type(change, R.id.et_new_psw, "third33");
        Host.type(change, R.id.et_confirm_psw, "third33");
        change.findViewById(R.id.btn_commit).performClick();
        Host.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, login("13700000003", "third33"));

        HuanHaoActivity number = Robolectric.setupActivity(HuanHaoActivity.class);
        // The old-number field is prefilled from "user_phone".
        assertEquals("13700000003", ((TextView) number.findViewById(R.id.et_old_phone)).getText().toString());
        Host.type(number, R.id.et_new_phone, "13700000004");
        Host.type(number, R.id.et_confirm_psw, "third33");
        number.findViewById(R.id.btn_commit).performClick();
        Host.waitFor(() -> "改绑成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After rebinding, the stored phone is the new number, and the backend accepts the same
        // password only with the new number.
        assertEquals("13700000004", SPUtils.get(mContext, "user_phone", ""));
        assertEquals(2, login("13700000003", "third33"));
        assertEquals(0, login("13700000004", "third33"));
        assertEquals("", SPUtils.get(mContext, "pwd", ""));
    }
}
