/*
 * Covers the screens reached from MainActivity's more tab and from settings: the entry grid,
 * balance, card and phone recharge, callback records with paging, settings rows, logout, about and
 * help. setUp starts the backend, creates one account and saves its phone, encrypted password and
 * uid in SPUtils, so each screen opens as that user, and tearDown stops services. Host.started
 * returns the class name of the next started activity, and findGrid searches a view tree for the
 * first GridView.
 */
package com.talsalia.yest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.yest.UI.activity.CallSetActivity;
import com.talsalia.yest.UI.activity.SettingActivity;
import com.talsalia.yest.UI.activity.WebActivity;
import com.talsalia.yest.UI.activity.aboutus.AboutUsActivity;
import com.talsalia.yest.UI.activity.aboutus.HeipActivity;
import com.talsalia.yest.UI.activity.balance.BalanceActivity;
import com.talsalia.yest.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.yest.UI.activity.chogzhi.chongAcitivity;
import com.talsalia.yest.UI.activity.dial.HuJiaoActivity;
import com.talsalia.yest.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.yest.UI.activity.login.LoginActivity;
import com.talsalia.yest.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.yest.UI.widget.LoadListView;
import com.talsalia.yest.adapter.HuJiAdapter;
import com.talsalia.yest.bean.HuJiaobean;
import com.talsalia.yest.skin.SinkActivity;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "h1200dp")
public class MoreTest {
    private Context mContext;
    /**
     * Backend uid of the account created in setUp; the call-records test posts calls under it.
     */
    private int mUid;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // addAccount returns the uid that the next lines save locally together with the phone and
        // encrypted password.
        mUid = Host.start().addAccount("13300000008", "secret8");
        SPUtils.put(mContext, "user_phone", "13300000008");
        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd("secret8"));
        SPUtils.put(mContext, "user_uid", String.valueOf(mUid));
    }

    @After
    public void tearDown() {
        Host.stopServices();
    }

    @Test
    public void moreTabShowsLocalAndServedEntriesAndOpensEachLocalScreen() throws Exception {
        // Reuses MainScreenTest.openMain, so services are started and SIP readiness is awaited
        // before the more tab is clicked.
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.tv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // findGrid walks the tab content tree depth first to reach the grid.
        GridView grid = findGrid(main.findViewById(R.id.realtabcontent));
        // The count of six includes entries that arrive after opening, and indices 0 to 3 are the
        // ones that open the local screens checked below.
        Host.waitFor(() -> grid.getAdapter().getCount() == 6);
        assertEquals("话费套餐", grid.getAdapter().getItem(4).toString());
        Class<?>[] screens = {BalanceActivity.class, RechargeAcitivity.class, HuJiaoActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // performItemClick with a null view still calls the grid's item listener for that
            // position and id.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), Host.started(main));
        }
    }

    /**
     * Depth-first search in child order that returns the first GridView, the view itself if it is
     * one, or null when the tree holds none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void balanceShowsTheAccountAsTheStandInHoldsIt() throws Exception {
        // Data appears after the query toast; a new account shows a balance of "0.00" and an empty
        // validity field.
        BalanceActivity balance = Robolectric.setupActivity(BalanceActivity.class);
        Host.waitFor(() -> "用户数据查询成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13300000008", Host.text(balance, R.id.tv_user_number));
        assertEquals("0.00", Host.text(balance, R.id.tv_user_balance));
        assertEquals("", Host.text(balance, R.id.tv_user_balance_validity));
    }

    @Test
    public void cardAndPhoneRechargeAreCheckedThenRefusedAsUnpaid() throws Exception {
        // Fields are checked in order: an empty card number is refused first, then an empty card
        // password, and only with both filled does the request reach the backend, which refuses it
        // as unpaid.
        RechargeAcitivity card = Robolectric.setupActivity(RechargeAcitivity.class);
        card.findViewById(R.id.btn_recharge).performClick();
        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        Host.type(card, R.id.et_recharge_card, "88880001");
        card.findViewById(R.id.btn_recharge).performClick();
        assertEquals("卡密不能为空", ShadowToast.getTextOfLatestToast());
        Host.type(card, R.id.et_recharge_psw, "123456");
        card.findViewById(R.id.btn_recharge).performClick();
        Host.waitFor(() -> "充值未完成: 计费服务未收到付款".equals(ShadowToast.getTextOfLatestToast()));

        chongAcitivity phone = Robolectric.setupActivity(chongAcitivity.class);
        phone.findViewById(R.id.btn_recharge).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Host.type(phone, R.id.et_recharge_ph, "13300000008");
        Host.type(phone, R.id.et_recharge_card, "88880001");
        Host.type(phone, R.id.et_recharge_psw, "123456");
        // The card screen left the same refusal as the latest toast, so without this reset the
        // wait below would pass at once.
        ShadowToast.reset();
        phone.findViewById(R.id.btn_recharge).performClick();
        Host.waitFor(() -> "充值未完成: 计费服务未收到付款".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callRecordsListTheRecordedCallbacksNewestFirstAndPageOnScroll() throws Exception {
        // With no calls yet, the list is empty once the query toast appears.
        HuJiaoActivity none = Robolectric.setupActivity(HuJiaoActivity.class);
        Host.waitFor(() -> "查询成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) none.findViewById(R.id.list_view)).getCount());

        // 101 calls are posted straight to the backend, with numbers ending 100 through 200, and
        // each must return result 0.
        for (int i = 0; i < 101; i++) {
            assertEquals(0, Host.post("http://mob.service.example:8899/call", "uid", "" + mUid,
                    "pwd", Misc.cryptDataByPwd("secret8"), "called", "13912340" + (100 + i)).get("result").getAsInt());
        }
        HuJiaoActivity records = Robolectric.setupActivity(HuJiaoActivity.class);
        LoadListView list = (LoadListView) records.findViewById(R.id.list_view);
        // The first page holds 100 rows, newest first, so row 0 is the call ending 200.
        Host.waitFor(() -> list.getCount() == 100);
        assertEquals("13912340200", ((HuJiaobean) list.getItemAtPosition(0)).raw_to_number);
        // Selecting the last row and then reporting an idle scroll state makes the list load the
        // next page, which adds the one remaining, oldest call, ending 100.
        list.setSelection(99);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(list, LoadListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitFor(() -> list.getCount() == 101);
        assertEquals("13912340100", ((HuJiaobean) list.getItemAtPosition(100)).raw_to_number);

        // Adapter rows built by hand: an empty duration is shown as 00:00:00, an eleven-digit raw
        // number is shown unchanged, and the fourteen-digit one is shown as its last eleven
        // digits.
        HuJiAdapter rows = new HuJiAdapter(records, Arrays.asList(new HuJiaobean("", "", "0", "0", "13866912345", ""),
                new HuJiaobean("60", "", "0", "0", "66913912345678", "")));
        View unbilled = rows.getView(0, null, list);
        assertEquals("13866912345", ((TextView) unbilled.findViewById(R.id.num)).getText().toString());
        assertEquals("00:00:00", ((TextView) unbilled.findViewById(R.id.timtout)).getText().toString());
        assertEquals("13912345678", ((TextView) rows.getView(1, null, list).findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutReturnsToLogin() throws Exception {
        // The hotline is saved first because the service-phone dialog shows the stored value.
        SPUtils.put(mContext, "hotline", "4008001234");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // rows and screens are parallel arrays, so each click must start the class at the same
        // index.
        int[] rows = {R.id.tv_help, R.id.tv_chongz, R.id.tv_dial_setting, R.id.tv_change_psw, R.id.tv_switch_account,
                R.id.tv_about_us, R.id.iv_title_right2};
        Class<?>[] screens = {HeipActivity.class, chongAcitivity.class, CallSetActivity.class, ChangePswActivity.class,
                HuanHaoActivity.class, AboutUsActivity.class, SinkActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Host.started(settings));
        }

        // The hotline dialog's positive button starts a tel: intent for the stored number.
        settings.findViewById(R.id.tv_service_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog hotline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("4008001234", shadowOf(hotline).getMessage().toString());
        hotline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:4008001234", shadowOf(settings).getNextStartedActivity().getDataString());

        // Recommend opens the SMS composer with a body that starts with the recharge_recommand_msg
        // string.
        settings.findViewById(R.id.tv_recommend_friend).performClick();
        Intent sms = shadowOf(settings).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").startsWith(mContext.getString(R.string.recharge_recommand_msg)));

        // The default "x" shows that logout leaves the phone key holding an empty string. Logout
        // then starts the launcher and finishes, and a fresh launcher goes on to login.
        settings.findViewById(R.id.btn_logout).performClick();
        assertEquals("", SPUtils.get(mContext, "user_phone", "x"));
        assertEquals(MyLauncherActivity.class.getName(), Host.started(settings));
        assertTrue(settings.isFinishing());
        MyLauncherActivity launcher = Robolectric.setupActivity(MyLauncherActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), Host.started(launcher));
    }

    @Test
    public void aboutShowsVersionServedTextUpdateAndSiteAndHelpShowsServedText() throws Exception {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        // The version text is set locally, while the update status and information text arrive
        // from the backend, so both are awaited together.
        assertEquals("版本号:1.0", Host.text(about, R.id.tv_versoin_code));
        Host.waitFor(() -> "有新版本".equals(Host.text(about, R.id.tv_version))
                && Host.text(about, R.id.tv_information).startsWith("本应用"));
        about.findViewById(R.id.rl_official_website).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), site.getComponent().getClassName());
        // The website row passes its displayed text to WebActivity as web_url.
        assertEquals(Host.text(about, R.id.tv_official_website), site.getStringExtra("web_url"));

        HeipActivity help = Robolectric.setupActivity(HeipActivity.class);
        ExpandableListView groups = (ExpandableListView) help.findViewById(R.id.help_center);
        // The adapter may still be null when the help screen opens, so the wait checks for null
        // before counting groups.
        Host.waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("什么是回拨?", groups.getExpandableListAdapter().getGroup(0));
    }
}
