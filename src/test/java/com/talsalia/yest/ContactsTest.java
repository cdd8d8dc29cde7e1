/*
 * Exercises the contacts tab, contact search, the details screen and the change tracking of
 * MyRawContacts against contacts held in the host provider. loadContacts inserts name and number
 * pairs and waits until ContactMode holds them all, and contactList switches the main screen to
 * the contacts tab. name reads a contact's name from any adapter position. The details screen is
 * built from the intent that the list started, and dialogs are answered through Robolectric's
 * latest-dialog shadow. Changes made while a screen is up go through the provider, and the tests
 * wait for the lists to follow.
 */
package com.talsalia.yest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.yest.UI.activity.ContactDetailsActivity;
import com.talsalia.yest.UI.activity.SearchContactsActivity;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.mode.ContactMode;
import com.talsalia.yest.mode.ContactsManager;
import com.talsalia.yest.mode.MyRawContacts;
import com.talsalia.yest.presenter.PresenterCalllog;
import com.talsalia.yest.presenter.PresenterContact;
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
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "h1200dp")
public class ContactsTest {
    private Context mContext;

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

    /** The phone already has these contacts when the app starts. */
    private void loadContacts(String... namesAndNumbers) throws Exception {
        // Arguments come as name and number pairs; an odd count throws when the missing number is
        // read.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            Host.addContact(namesAndNumbers[i], namesAndNumbers[i + 1]);
        }
        PresenterContact.getInstance(mContext).requestEvent();
        // The wait ends when there is one entry per pair, so eight strings give four contacts.
        Host.waitFor(() -> ContactMode.mContactsInfos.size() == namesAndNumbers.length / 2);
    }

    private static ListView contactList(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.lv_contact);
    }

    private static String name(ListView list, int position) {
        return ((ContactInfo) list.getAdapter().getItem(position)).getName();
    }

    @Test
    public void contactsTabSortsByLetterJumpsByTheSideBarAndDialsARow() throws Exception {
        // The expected order shows sorting by initial letter regardless of case, with Chinese
        // names placed by their pinyin initial: Alice, bob, then the L name and the Z name.
        loadContacts("张三", "13912345678", "bob", "02087654321", "Alice", "13800138000", "李四", "13611112222");
        MainActivity main = MainScreenTest.openMain();
        ListView list = contactList(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Alice", name(list, 0));
        assertEquals("bob", name(list, 1));
        assertEquals("李四", name(list, 2));
        assertEquals("张三", name(list, 3));
        // Only the first row of a letter shows its header, and rows 1 and 2 are the first rows for
        // B and L.
        TextView header = (TextView) list.getChildAt(2).findViewById(R.id.tv_letter);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("L", header.getText().toString());
        assertEquals("B", ((TextView) list.getChildAt(1).findViewById(R.id.tv_letter)).getText().toString());

        View alpha = main.findViewById(R.id.alpha);
        // The sidebar is treated as 27 equal slots; 25.5/27 of its height is the middle of slot 25
        // counting from 0, the Z slot, so the list selects 张三 at position 3.
        float zRow = alpha.getHeight() * 25.5f / 27;
        // A single ACTION_DOWN at x 1 is enough to move the selection, and no move or up event
        // follows it.
        alpha.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, zRow, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getSelectedItemPosition());

        list.getChildAt(3).findViewById(R.id.bt_call_item).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals("13912345678", dial.getStringExtra("phone_number"));
    }

    @Test
    public void searchNarrowsByNamePinyinInitialsOrDigits() throws Exception {
        loadContacts("张三", "13912345678", "Bob", "02087654321");
        contactList(MainScreenTest.openMain());
        SearchContactsActivity search = Robolectric.setupActivity(SearchContactsActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_search);
        ListView results = (ListView) search.findViewById(R.id.lv_contact_filter);
        // Each pair is a query and the one name it must leave: a Chinese character, pinyin
        // initials, a digit prefix of Bob's number, and a lower-case prefix of Bob's name.
        String[][] cases = {{"张", "张三"}, {"zs", "张三"}, {"0208", "Bob"}, {"bo", "Bob"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            // The lambda reads c from the current iteration, and the wait gives the filter later
            // main-looper passes to answer.
            Host.waitFor(() -> results.getAdapter().getCount() == 1 && name(results, 0).equals(c[1]));
        }
        input.setText("xyz");
        Host.waitFor(() -> results.getAdapter().getCount() == 0);
    }

    @Test
    public void detailsListNumbersAndCallsAndEditAddOrDeleteTheContact() throws Exception {
        loadContacts("张三", "13912345678");
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13912345678");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, 65);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        mContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        PresenterCalllog.getInstance(mContext).requestEvent();
        // The wait also checks that the call is matched to 张三 by number, which the details
        // screen's call page depends on.
        Host.waitFor(() -> PresenterCalllog.mCallLogInfos.size() == 1 && "张三".equals(PresenterCalllog.mCallLogInfos.get(0).getName()));
        MainActivity main = MainScreenTest.openMain();
        ListView list = contactList(main);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", Host.text(details, R.id.tv_title));

        // Page 0 of the details view pager lists the contact's numbers, each with its own call
        // button.
        ListView pages = (ListView) details.findViewById(R.id.lv_cotacts);
        View numberRow = pages.getChildAt(0);
        assertEquals("13912345678", ((TextView) numberRow.findViewById(R.id.tv_contact_phone)).getText().toString());
        numberRow.findViewById(R.id.bt_call_item).performClick();
        assertEquals("13912345678", shadowOf(main).getNextStartedActivity().getStringExtra("phone_number"));

        details.findViewById(R.id.tv_calllog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The call page is found by the tag that FragmentPagerAdapter gives to page 1 of the
        // contacts_vp pager.
        ListView calls = (ListView) details.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.contacts_vp + ":1").getView().findViewById(R.id.lv_cotacts);
        assertEquals(1, calls.getAdapter().getCount());
        assertEquals("呼出电话", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_call_type)).getText().toString());
        // A 65-second call is shown as 00:01:05, in hours, minutes and seconds.
        assertEquals("00:01:05", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_call_duration_time)).getText().toString());

        details.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 edits the contact, through an ACTION_EDIT intent with the contact item type.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, edit.getType());

        details.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 asks for the delete, and the confirmation dialog's positive button carries it
        // out.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Index 2 of the ContactsInfo extra is the contact id, and after the delete no numbers are
        // found under it.
        String id = open.getStringArrayListExtra("ContactsInfo").get(2);
        assertEquals(0, new ContactsManager(mContext.getContentResolver()).getContactPhoneNumbers(mContext, id).size());
        // Three seconds of looper time let the screen finish after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(details.isFinishing());
    }

    @Test
    public void contactsAddedChangedOrDeletedWhileRunningReachTheContactsAndDialTabs() throws Exception {
        loadContacts("Bob", "02087654321");
        MainActivity main = MainScreenTest.openMain();
        ListView list = contactList(main);
        // Carol is added after the tab is shown, so the list can only pick her up from the
        // provider's change notice.
        Host.addContact("Carol", "13712345678");
        Host.waitFor(() -> list.getAdapter().getCount() == 2 && name(list, 1).equals("Carol"));
        View alpha = main.findViewById(R.id.alpha);
        // The middle of slot 2 of 27, the C slot, selects Carol at position 1.
        alpha.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1,
                alpha.getHeight() * 2.5f / 27, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getSelectedItemPosition());

        ContentValues rename = new ContentValues();
        rename.put("display_name", "Caroline");
        // The rename is an update on raw contacts, which in the host provider also refreshes sort
        // keys and bumps versions.
        mContext.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, rename, "display_name = ?", new String[]{"Carol"});
        Host.waitFor(() -> list.getAdapter().getCount() == 2 && name(list, 1).equals("Caroline"));

        main.findViewById(R.id.tv_dial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keys 1, 3 and 7 type the prefix of Carol's 13712345678, so the dial tab lists that one
        // match.
        for (int key : new int[]{R.id.iv_dial_1, R.id.iv_dial_3, R.id.iv_dial_7}) {
            main.findViewById(key).performClick();
        }
        ListView matches = (ListView) main.findViewById(R.id.lv_calllog);
        Host.waitFor(() -> matches.getAdapter().getCount() == 1 && matches.getAdapter().getItem(0).toString().startsWith("Caroline"));

        // The order of ContactMode's list is not fixed here, so Bob's id is picked by name.
        String id = ContactMode.mContactsInfos.get(0).getName().equals("Bob")
                ? ContactMode.mContactsInfos.get(0).getId() : ContactMode.mContactsInfos.get(1).getId();
        new ContactsManager(mContext.getContentResolver()).deleteContact(id);
        ListView contacts = contactList(main);
        Host.waitFor(() -> contacts.getAdapter().getCount() == 1 && name(contacts, 0).equals("Caroline"));

        // A contact with an empty name sorts before Caroline, and its avatar text is empty.
        Host.addContact("", "13500000000");
        Host.waitFor(() -> contacts.getAdapter().getCount() == 2 && name(contacts, 0).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) contacts.getChildAt(0).findViewById(R.id.iv_contact_photo)).getText().toString());
    }

    @Test
    public void aContactChangeIsReportedOnceAndNotAgain() throws Exception {
        loadContacts("Bob", "02087654321");
        // Reports are collected in call order, and each getData that completes a comparison adds
        // one.
        MyRawContacts raw = new MyRawContacts(mContext);
        ArrayList<Boolean> reports = new ArrayList<>();
        raw.setOnComparisonDoneListener(reports::add);
        // Clearing the stored RawContacts snapshot makes the next getData store a fresh one, which
        // the wait for a non-empty value detects.
        SPUtils.put(mContext, "RawContacts", "");
        raw.getData();
        Host.waitFor(() -> !"".equals(SPUtils.get(mContext, "RawContacts", "")));
        Host.addContact("Carol", "13712345678");
        // After Carol is added the comparison reports true, and the next getData, with nothing
        // changed, reports false.
        raw.getData();
        Host.waitFor(() -> reports.size() == 1);
        raw.getData();
        Host.waitFor(() -> reports.size() == 2);
        assertEquals(Arrays.asList(true, false), reports);

        // With a provider that gives no cursor, getData adds no report.
        HostProvider.register(HostProvider.Unavailable.class, "com.android.contacts");
        raw.getData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reports.size());
    }
}
