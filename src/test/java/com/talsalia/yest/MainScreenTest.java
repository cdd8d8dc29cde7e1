/*
 * Runs MainActivity and the screens around it under Robolectric with HostApplication: tab
 * switching and colours, the keypad with contact matching, clipboard paste and served adverts, the
 * callback call screen, the saved dial mode and the skin colour. setUp gets a backend object from
 * Host.start() and waits for HostApplication's startup loads, and tearDown calls
 * Host.stopServices() after every test. openMain builds MainActivity first, then starts services
 * and waits for SIP readiness. The other test classes in this package reuse openMain and
 * waitForSip.
 */
package com.talsalia.yest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.yest.UI.activity.CallDialerLog;
import com.talsalia.yest.UI.activity.CallSetActivity;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.UI.activity.register.RegisterActivity;
import com.talsalia.yest.UI.main.FragmentTabHost;
import com.talsalia.yest.linpone.ConfigManager;
import com.talsalia.yest.linpone.LinphoneManager;
import com.talsalia.yest.mode.ContactMode;
import com.talsalia.yest.mode.DialADMode;
import com.talsalia.yest.presenter.PresenterContact;
import com.talsalia.yest.skin.ColorManager;
import com.talsalia.yest.skin.MyPreference;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MainScreenTest {
    private Context mContext;
    /**
     * Backend object from Host.start(). Tests add accounts to it and save the matching phone,
     * encrypted password and uid in SPUtils before opening screens that need a signed-in user.
     */
    private BackendStandIn mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = Host.start();
        mContext = RuntimeEnvironment.getApplication();
        HostApplication.waitForStartupLoads();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never call openMain or Host.startServices().
        Host.stopServices();
    }

    /**
     * The activity goes through setup before the services start, and waitForSip then blocks until
     * the activity reports SIP ready, so every caller gets a MainActivity that is already past
     * that point.
     */
    static MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.startServices();
        waitForSip(main);
        return main;
    }

    /** Waits until MainActivity has seen the SIP service ready, then runs what it posted. */
    static void waitForSip(MainActivity main) throws Exception {
        // The private mThread field is read by reflection on each poll, and its return to null is
        // the only readiness signal used, so renaming that field in MainActivity would break this
        // wait.
        Host.waitFor(() -> ReflectionHelpers.getField(main, "mThread") == null);
        // idleFor moves the paused main looper forward a full second, so delayed posts run as well
        // as those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabsShowTheirFragmentAndMoveTheSelectedColour() throws Exception {
        MainActivity main = openMain();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // The current skin colour marks the selected tab's label, and unselected labels are
        // checked against Color.GRAY.
        int skin = ColorManager.getInstance().getColor();
        assertEquals(skin, ((TextView) main.findViewById(R.id.txt1)).getCurrentTextColor());

        // Each tab click is followed by idle() so the fragment transaction commits before the tab
        // index and title are read; contact is tab 1 and call log is tab 2.
        main.findViewById(R.id.tv_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(main.findViewById(R.id.tv_contact).isSelected());
        assertFalse(main.findViewById(R.id.tv_dial).isSelected());
        assertEquals(skin, ((TextView) main.findViewById(R.id.txt3)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) main.findViewById(R.id.txt1)).getCurrentTextColor());
        assertEquals("通讯录", Host.text(main, R.id.tv_title));

        main.findViewById(R.id.tv_calllog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getCurrentTab());
        assertEquals("通话记录", Host.text(main, R.id.tv_title));

        main.findViewById(R.id.tv_dial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a key press, clicking the already selected dial tab toggles the dialpad, and its
        // tag records the state: "down" after the first repeat click, "up" after the next.
        main.findViewById(R.id.iv_dial_5).performClick();
        main.findViewById(R.id.tv_dial).performClick();
        assertEquals("down", main.findViewById(R.id.dialpad).getTag());
        main.findViewById(R.id.tv_dial).performClick();
        assertEquals("up", main.findViewById(R.id.dialpad).getTag());

        // Leaving takes two back presses: the first keeps the activity open and the second
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Calling onCreateView a second time on each shown fragment must give a view with no
        // parent, so a fragment that keeps and returns one root view has to detach it from its old
        // parent first.
        for (int tab : new int[]{R.id.tv_contact, R.id.tv_calllog, R.id.tv_dial}) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertNull(shown.onCreateView(LayoutInflater.from(main), null, null).getParent());
        }
    }

    @Test
    public void keypadTypesDeletesClearsPastesMatchesContactsAndShowsTheServedAdverts() throws Exception {
        // The contact presenter loads the two added contacts, and the wait for exactly two entries
        // in the static ContactMode.mContactsInfos makes sure keypad matching has data before
        // MainActivity opens.
        Host.addContact("张三", "13912345678");
        Host.addContact("Bob", "02087654321");
        PresenterContact.getInstance(mContext).requestEvent();
        Host.waitFor(() -> ContactMode.mContactsInfos.size() == 2);
        MainActivity main = openMain();
        // Two children under ll_point gate the advert checks below, which expect the marquee text,
        // the saved hotline and two entries in DialADMode.sAdvertisementBeans3.
        Host.waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount() == 2);
        assertEquals("新用户注册即送通话时长", Host.text(main, R.id.tv_marquee));
        assertEquals("4008001234", SPUtils.get(mContext, "hotline", ""));
        assertEquals(2, DialADMode.sAdvertisementBeans3.size());
        assertEquals("http://img.service.example/ad/call1.png", DialADMode.sAdvertisementBeans3.get(0).getContent());
        assertEquals("http://www.company.example/call1.html", DialADMode.sAdvertisementBeans3.get(0).getUrl());
        assertEquals("http://www.company.example/call2.html", DialADMode.sAdvertisementBeans3.get(1).getUrl());

        EditText number = (EditText) main.findViewById(R.id.et_call_num);
        // Keys 1, 3, 9, 1 type "1391". Only the first contact's number contains it, so the match
        // list lv_calllog narrows to one row, which is why the wait is for a count of 1.
        for (int key : new int[]{R.id.iv_dial_1, R.id.iv_dial_3, R.id.iv_dial_9, R.id.iv_dial_1}) {
            main.findViewById(key).performClick();
        }
        Host.waitFor(() -> ((ListView) main.findViewById(R.id.lv_calllog)).getAdapter().getCount() == 1);
        assertEquals("1391", number.getText().toString());
        ListView matches = (ListView) main.findViewById(R.id.lv_calllog);
        // A match row's text starts with the contact name, followed by a space.
        assertEquals("张三", matches.getAdapter().getItem(0).toString().split(" ")[0]);

        // Each delete drops one trailing character: "1391" becomes "139", and three more presses
        // leave the empty string.
        View delete = main.getWindow().getDecorView().findViewById(R.id.bt_del_number);
        delete.performClick();
        assertEquals("139", number.getText().toString());
        for (int i = 0; i < 3; i++) {
            delete.performClick();
        }
        assertEquals("", number.getText().toString());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Pasting removes spaces, so "020 8765" becomes "0208765". A clip containing letters is
        // refused with a toast and leaves the field as it was, which the insert intent below
        // confirms.
        clipboard.setPrimaryClip(ClipData.newPlainText("n", "020 8765"));
        main.findViewById(R.id.iv_dial_set).performClick();
        assertEquals("0208765", number.getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("n", "abc"));
        main.findViewById(R.id.iv_dial_set).performClick();
        assertEquals("包含电话号码以外的东西，无法粘贴", ShadowToast.getTextOfLatestToast());

        // The add-contact button sends ACTION_INSERT carrying the field's current number as the
        // PHONE extra.
        main.findViewById(R.id.iv_add_contacts).performClick();
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("0208765", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void callbackCallIsPlacedShownAndClosedAndABadNumberIsRefused() throws Exception {
        // Local credentials mirror the backend account, and the password is saved through
        // Misc.cryptDataByPwd rather than in plain form.
        int uid = mBackend.addAccount("13600000005", "secret5");
        SPUtils.put(mContext, "user_phone", "13600000005");
        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd("secret5"));
        SPUtils.put(mContext, "user_uid", String.valueOf(uid));

        // ShadowMediaPlayer needs a registered entry for each data source it is given. The bundled
        // callvoice resource is registered with a 200 ms duration and no preparation delay, and
        // the ring file is registered to throw IOException when set as a source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mContext.getPackageName()
                + "/" + R.raw.callvoice), new ShadowMediaPlayer.MediaInfo(200, 0));
        // An empty ring.mp3 is created under external storage /data/ so that a file exists at the
        // path that gets handed to the player.
        File ring = new File(Environment.getExternalStorageDirectory() + "/data/", "ring.mp3");
        ring.getParentFile().mkdirs();
        ring.createNewFile();
        ShadowMediaPlayer.addException(DataSource.toDataSource(ring.getPath()), new IOException("unreadable"));
        DialADMode.sounds = "http://img.service.example/ring.mp3";
        DialActivity dial = Robolectric.buildActivity(DialActivity.class,
                new Intent(mContext, DialActivity.class).putExtra("phone_number", "13812345678")).setup().get();
        assertEquals("13812345678", Host.text(dial, R.id.tv_number));
        // The success toast shows that the backend accepted the call, so the player state and hint
        // text are read only after it appears.
        Host.waitFor(() -> "呼叫成功".equals(ShadowToast.getTextOfLatestToast()));
        DialADMode.sounds = "123";
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(dial, "mediaPlayer")).isPlaying());
        assertEquals("呼叫成功,请注意接听回拨来电...", Host.text(dial, R.id.tv_dial_hint));
        // The backend's call-log endpoint, queried with the same phone and uid, must list the
        // dialled number as raw_to_number in its first entry.
        assertEquals("13812345678", Host.post("http://mob.service.example:8899/mobile_calllog", "phone", "13600000005",
                "uid", "" + uid, "start", "0", "lines", "10").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("raw_to_number").getAsString());
        // Eleven seconds of looper time let the dial screen's timed close run, so it must finish
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(dial.isFinishing());

        // A three-digit number is refused with the wrong-number toast. The activity is not kept
        // because only the toast is checked.
        Robolectric.buildActivity(DialActivity.class,
                new Intent(mContext, DialActivity.class).putExtra("phone_number", "123")).setup();
        Host.waitFor(() -> "呼叫的号码错误或短号对应的号码不存在!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dialSettingIsSavedAndTheDialButtonFollowsIt() throws Exception {
        // The account is created and saved locally before CallSetActivity opens, and checked_2
        // starts out on.
        SPUtils.put(mContext, "user_phone", "13600000010");
        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd("secret0"));
        SPUtils.put(mContext, "user_uid", String.valueOf(mBackend.addAccount("13600000010", "secret0")));
        CallSetActivity settings = Robolectric.setupActivity(CallSetActivity.class);
        assertTrue(((ToggleButton) settings.findViewById(R.id.checked_2)).isChecked());
        // Tapping checked_3 stores dial mode 4. A freshly built settings screen then shows
        // checked_3 on and checked_2 off, so the toggles reflect the saved mode and only one is
        // on.
        settings.findViewById(R.id.checked_3).performClick();
        assertEquals(4, new ConfigManager(mContext).getDialMode());
        settings = Robolectric.setupActivity(CallSetActivity.class);
        assertTrue(((ToggleButton) settings.findViewById(R.id.checked_3)).isChecked());
        assertFalse(((ToggleButton) settings.findViewById(R.id.checked_2)).isChecked());

        MainActivity main = openMain();
        // With mode 4 saved, dialling "10" opens the CallDialerLog chooser fragment holding that
        // number instead of placing a call.
        main.findViewById(R.id.iv_dial_1).performClick();
        main.findViewById(R.id.iv_dial_0).performClick();
        main.getWindow().getDecorView().findViewById(R.id.bt_dial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CallDialerLog chooser = (CallDialerLog)
                main.getSupportFragmentManager().findFragmentByTag("CallDialerLog");
        assertEquals("10", chooser.number);

        // Mode 2 skips the chooser and starts DialActivity directly, with the number in the
        // phone_number extra.
        new ConfigManager(mContext).setDialMode(2);
        main.getWindow().getDecorView().findViewById(R.id.bt_dial).performClick();
        Intent callback = shadowOf(main).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), callback.getComponent().getClassName());
        assertEquals("10", callback.getStringExtra("phone_number"));

        // In mode 1 "10" is too short and only produces a toast. Two deletes then clear it, and an
        // eleven-digit number is typed key by key, with each key id looked up as "iv_dial_" plus
        // the digit.
        new ConfigManager(mContext).setDialMode(1);
        View dial = main.getWindow().getDecorView().findViewById(R.id.bt_dial);
        dial.performClick();
        assertEquals("号码错误,输入的号码长度不够！", ShadowToast.getTextOfLatestToast());
        View delete = main.getWindow().getDecorView().findViewById(R.id.bt_del_number);
        delete.performClick();
        delete.performClick();
        for (char digit : "13912345678".toCharArray()) {
            main.findViewById(main.getResources().getIdentifier("iv_dial_" + digit, "id", main.getPackageName())).performClick();
        }
        dial.performClick();
        // The direct call reaches LinphoneManager's core, whose current call has the typed number
        // as the remote user name. terminateCall ends it so no call is left running.
        assertEquals("13912345678", LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
        LinphoneManager.getInstance().terminateCall();
    }

    @Test
    public void chosenSkinColourRepaintsTheTabBarAndIsKept() throws Exception {
        // MainActivity and RegisterActivity are opened before a colour is chosen, so the checks
        // show that screens already open repaint, not only new ones.
        MainActivity main = openMain();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        SinkActivity sink = Robolectric.setupActivity(SinkActivity.class);
        ViewGroup swatches = (ViewGroup) ((ViewGroup)
                sink.findViewById(android.R.id.content)).getChildAt(0);
        // The swatches are the children of the skin screen's root layout, each tagged with its
        // colour as an Integer. Choosing one finishes the screen and saves that colour in
        // MyPreference.
        swatches.getChildAt(1).performClick();
        int chosen = (Integer) swatches.getChildAt(1).getTag();
        assertTrue(sink.isFinishing());
        assertEquals(chosen, ((TextView) main.findViewById(R.id.txt1)).getCurrentTextColor());
        assertEquals(chosen, ((ColorDrawable) register.findViewById(R.id.btn_varcode).getBackground()).getColor());
        assertEquals(chosen, new MyPreference(mContext).getSkinColor());
    }
}
