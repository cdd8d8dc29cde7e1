/*
 * Drives the call-log tab against calls placed in the host's call-log provider and checks what it
 * shows and does. Each test inserts calls with addCall, then openCallLog makes the presenter
 * reload and waits for the expected group count before it opens the main screen on that tab. The
 * tests then work the tab's list, dialogs and the activities it starts. count() reads the provider
 * directly, so deletions are checked at the source and not only in the adapter. setUp waits for
 * the app's own startup loads before a test reloads, and tearDown stops the services that the test
 * started.
 */
package com.talsalia.yest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.yest.UI.activity.ContactDetailsActivity;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.bean.CallLogInfo;
import com.talsalia.yest.mode.CallLocation;
import com.talsalia.yest.presenter.PresenterCalllog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.simple.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The tall h1200dp screen lets the list lay out every row the tests reach through getChildAt,
 * since a ListView only has children for rows it has laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "h1200dp")
public class CallLogTest {
    private Context mContext;
    /**
     * This is read once per test instance, so every call in a test is dated against the same
     * moment; calls at secondsAgo 10 and 30 are 20 seconds apart.
     */
    private long mNow = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        Host.start();
        mContext = RuntimeEnvironment.getApplication();
        HostApplication.waitForStartupLoads();
    }

    @After
    public void tearDown() {
        Host.stopServices();
    }

    private void addCall(String number, int type, int secondsAgo) {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, number);
        // The multiplication is done in long, so a large secondsAgo can't overflow int.
        call.put(Calls.DATE, mNow - secondsAgo * 1000L);
        call.put(Calls.DURATION, 30);
        call.put(Calls.TYPE, type);
        mContext.getContentResolver().insert(Calls.CONTENT_URI, call);
    }

    /** The phone's call log already holds these calls when the app starts; opens the call-log tab. */
    private ListView openCallLog(int groups) throws Exception {
        PresenterCalllog.getInstance(mContext).requestEvent();
        // The wait counts groups, not calls: four calls on three numbers give three entries.
        Host.waitFor(() -> PresenterCalllog.mCallLogInfos.size() == groups);
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.tv_calllog).performClick();
        // This gives the tab 100 ms of main-looper time, so the list is laid out before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (ListView) main.findViewById(R.id.lv_calllog);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void callLogTabGroupsByNumberShowsLocationAndDialsBackOrOpensDetails() throws Exception {
        // Newest first, the two calls to 13912345678 (10 and 30 seconds ago) merge into row 0 with
        // count (2), the missed 020 call becomes row 1 and 13800138000 becomes row 2.
        addCall("13912345678", Calls.OUTGOING_TYPE, 10);
        addCall("02087654321", Calls.MISSED_TYPE, 20);
        addCall("13912345678", Calls.INCOMING_TYPE, 30);
        addCall("13800138000", Calls.INCOMING_TYPE, 40);
        ListView list = openCallLog(3);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("13912345678", text(first, R.id.tv_call_name));
        assertEquals("(2)", text(first, R.id.tv_call_count));
        assertEquals("广州", text(list.getChildAt(1), R.id.tv_call_area));
        assertEquals("北京 北京", text(list.getChildAt(2), R.id.tv_call_area));
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // object for the same resource.
        assertEquals(mContext.getResources().getDrawable(R.drawable.ic_call_mis).getConstantState(),
                ((ImageView) list.getChildAt(1).findViewById(R.id.iv_call_type)).getDrawable().getConstantState());

        // Tapping a row starts DialActivity with the number, while the row's call icon opens the
        // details screen.
        list.performItemClick(first, 0, 0);
        Activity main = (Activity) list.getContext();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals("13912345678", dial.getStringExtra("phone_number"));

        first.findViewById(R.id.iv_call).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), open.getComponent().getClassName());
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, open).setup().get();
        assertEquals("13912345678", Host.text(details, R.id.tv_title));
        details.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the title-right dialog starts an ACTION_INSERT intent that carries this number
        // as the new contact's phone.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("13912345678", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Numbers run from 13912345000 to 13912345059, and call i is i seconds old, so the oldest,
        // 13912345059, ends up at position 59 once the second page is loaded.
        for (int i = 0; i < 60; i++) {
            addCall("1391234" + (5000 + i), Calls.OUTGOING_TYPE, i);
        }
        ListView list = openCallLog(50);
        list.setSelection(49);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The paging listener is read from AbsListView's private mOnScrollListener field and is
        // given an idle scroll state directly, as at the end of a real scroll, while the last row
        // of the first 50 is selected.
        AbsListView.OnScrollListener paging = ReflectionHelpers.getField(list, "mOnScrollListener");
        paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitFor(() -> list.getAdapter().getCount() == 60);
        assertEquals("13912345059", ((CallLogInfo) list.getAdapter().getItem(59)).getPhone2());
    }

    @Test
    public void longPressDeletesOneNumberOrAfterConfirmAll() throws Exception {
        addCall("13912345678", Calls.OUTGOING_TYPE, 10);
        addCall("13912345678", Calls.INCOMING_TYPE, 20);
        addCall("02087654321", Calls.MISSED_TYPE, 30);
        addCall("13800138000", Calls.INCOMING_TYPE, 40);
        ListView list = openCallLog(3);
        // The long-click listener is called directly for row 0, which holds both calls to
        // 13912345678; choosing item 0 deletes that number and leaves two rows and two calls in
        // the provider.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, count());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing item 1 is followed by a tap on row 1's delete icon, which removes 13800138000
        // and leaves only the 020 call.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("02087654321", ((CallLogInfo) list.getAdapter().getItem(0)).getPhone2());
        assertEquals(1, count());
        // The clear-all control sits in the title bar of the list's parent, and it empties the log
        // only after the dialog's positive button is pressed.
        View clearAll = ((View) list.getParent()).findViewById(R.id.iv_title_left);
        assertEquals(View.VISIBLE, clearAll.getVisibility());
        clearAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, count());
    }

    /**
     * This test has no assertion: it passes when posting the tagged event to a destroyed main
     * screen throws nothing on the main looper.
     */
    @Test
    public void aClosedCallLogTabTakesNoMoreUpdates() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.startServices();
        MainScreenTest.waitForSip(main.get());
        main.get().findViewById(R.id.tv_calllog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.destroy();
        EventBus.getDefault().post(new ArrayList<CallLogInfo>(), "updateCallLogList");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallLogThatCannotBeReadLoadsAsEmpty() throws Exception {
        // A provider whose queries give no cursor is swapped in; the wait compares list identity,
        // since only a newly assigned list shows that the load has finished.
        HostProvider.register(HostProvider.Unavailable.class, "call_log");
        Object before = PresenterCalllog.mCallLogInfos;
        PresenterCalllog.getInstance(mContext).requestEvent();
        Host.waitFor(() -> PresenterCalllog.mCallLogInfos != before);
        assertEquals(0, PresenterCalllog.mCallLogInfos.size());
    }

    private int count() {
        Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void callerLocationByPrefixOrAreaCodeAndNothingForAnUnknownPrefix() {
        // The lookup accepts a +86 prefix with spaces and a dashed area code, a five-digit number
        // gets a fixed text, and an unmatched mobile prefix or area code gives an empty string.
        CallLocation location = new CallLocation(mContext);
        assertEquals("广东 深圳", location.getLocation("+86 139 0755 1234"));
        assertEquals("杭州", location.getLocation("0571-88889999"));
        assertEquals("北京", location.getLocation("01087654321"));
        assertEquals("未知地区", location.getLocation("12345"));
        assertEquals("", location.getLocation("13000000000"));
        assertEquals("", location.getLocation("09998887777"));
    }
}
