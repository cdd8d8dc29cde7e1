/*
 * Shows the contacts sorted by their first-letter string, with a letter bar on the side that jumps
 * to the first contact of a letter. The rows come from ContactMode.mContactsInfos when the view is
 * first set up. They are replaced by the "ContactsData" and "updateContactsList" events. Each of
 * these paths copies the rows into an array, sorts them with Comp, fills the static
 * mContactInfoList, binds a new adapter and rebuilds mAlphaIndex. Touching the letter bar scrolls
 * to that letter's row and shows the letter in a floating window for 1.5 seconds. The window is
 * added in initView and removed in onDestroy, where ContactMode's async task is also cancelled.
 */
package com.talsalia.yest.UI.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.ContactDetailsActivity;
import com.talsalia.yest.UI.activity.SearchContactsActivity;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.UI.widget.AlphaView;
import com.talsalia.yest.adapter.ContactAdapter;
import com.talsalia.yest.base.BaseFragment;
import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.mode.ContactMode;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ContactFragment extends BaseFragment implements View.OnClickListener {

    PopupWindow mCallPopupWindow;
    private Context mContext;
    private TextView mtvShowAlpha;
    private static final String CONTACTSINFO = "ContactsInfo";
    /**
     * Posts and cancels the runnable that hides the floating letter.
     */
    private Handler mHandler = new Handler();
    private ShowAlphaThread mshowAlphaThread;
    /**
     * Maps each letter key to the index of the first row with that letter; it is filled by
     * getContactAlpha.
     */
    private HashMap<String, Integer> mAlphaIndex = new HashMap<>();

    /*通讯录列表*/
    private ListView mListView;

    /*标题栏的控件*/
    private TextView mTitle;
    private ImageView mAddContact;

    /*主布局*/
    private View view;
    /*搜索按钮*/
    private View mtvSearch;

    private ContactAdapter mContactAdapter;

    /**
     * A static field, so it is shared by every instance of this fragment; each new adapter is
     * given this same list.
     */
    public static ArrayList<ContactInfo> mContactInfoList = new ArrayList<>();

    /*字母选择栏*/
    private AlphaView mAlphaView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);
        mshowAlphaThread = new ShowAlphaThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 将布局转化成View对象,并没有展示到界面上
        if (view == null) {
            // The view is inflated without a parent and cached. When it is reused, it is detached
            // from its old parent first.
            view = inflater.inflate(R.layout.activity_tab_contact, null);
        } else {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached view is only set up once, so the overlay window is added only once per
        // fragment.
        if (mListView == null) {
            initView();
        }
    }

    @Override
    public void initView() {
        // Views are looked up through the activity's window rather than through the fragment's own
        // view.
        mListView = (ListView) getActivity().findViewById(R.id.lv_contact);
        mtvShowAlpha = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_alpha, null);
        mtvShowAlpha.setVisibility(View.GONE);
        // The not-focusable and not-touchable flags let touches and key input pass through the
        // floating letter to the screen below it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The overlay is added straight to the window manager, so it has to be removed by hand in
        // onDestroy.
        windowManager.addView(mtvShowAlpha, params);

        mTitle = (TextView) getActivity().findViewById(R.id.tv_title);
        mTitle.setText("通讯录");

        mAddContact = (ImageView) getActivity().findViewById(R.id.iv_title_right);
        mAddContact.setOnClickListener(this);
        mAddContact.setImageResource(R.drawable.icon_add_contact);

        mtvSearch = getActivity().findViewById(R.id.rl_search);
        mAlphaView = (AlphaView) getActivity().findViewById(R.id.alpha);

        initListener();

        //获得通讯录
        ArrayList<ContactInfo> mContactsInfos = ContactMode.mContactsInfos;
        // Uses whatever ContactMode has already loaded; later updates arrive through the
        // subscriber methods.
        getContactsDatas(mContactsInfos);
    }

    /*根据实体类得到的List按照Alpha排序*/
    private void getContactsDatas(ArrayList<ContactInfo> mContactsInfos) {
        // Any exception from copying, sorting or binding is printed, and the steps after it are
        // skipped.
        try {
            mContactInfoList.clear();
            ContactInfo[] cs = new ContactInfo[mContactsInfos.size()];
            for (int i = 0; i < mContactsInfos.size(); i++) {
                try {
                    cs[i] = mContactsInfos.get(i);
                } catch (Exception e) {
                }
            }
            // Comp compares with String.compareTo, which is case-sensitive and goes by UTF-16 code
            // units, so for example "B" sorts before "a".
            Arrays.sort(cs, new Comp());
            List<ContactInfo> lists = Arrays.asList(cs);
            mContactInfoList.addAll(lists);
            mContactAdapter = new ContactAdapter(getActivity(), mContactInfoList, ContactFragment.this);
            mListView.setAdapter(mContactAdapter);
            getContactAlpha(mContactInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 控件的监听器
     */
    private void initListener() {
        /*点击跳转到详情页*/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexes the shared list directly, which matches the adapter because the adapter
                // was built on that list.
                ContactInfo contactInfo = mContactInfoList.get(position);

                ArrayList<String> contacts = new ArrayList<>();
                contacts.add(contactInfo.getName());
                contacts.add(contactInfo.getPhone1());
                contacts.add(contactInfo.getId() + "");
                // The fourth element tells the details screen where the request came from; the
                // call log sends its own tag in this slot.
                contacts.add(CONTACTSINFO);

                Intent detailsIntent = new Intent(mContext, ContactDetailsActivity.class);
                detailsIntent.putExtra(CONTACTSINFO, contacts);
                getActivity().startActivity(detailsIntent);

            }
        });
        /*跳转到搜索页*/
        mtvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(mContext, SearchContactsActivity.class);
                getActivity().startActivity(searchIntent);
            }
        });

        mAlphaView.setOnTouchingAlphaChangedListener(new AlphaView.OnTouchingAlphaChangedListener() {
            @Override
            public void onTouchingAlphaChanged(String alpha) {
                // Before any contacts are indexed, touches on the letter bar are ignored.
                if (mAlphaIndex.size() == 0)
                    return;
                Integer i = mAlphaIndex.get(alpha);
                mtvShowAlpha.setText(alpha);
                mtvShowAlpha.setVisibility(View.VISIBLE);
                // The pending hide is cancelled and posted again, so the letter stays visible
                // until 1.5 s after the last change. For example, changes at 0 s and 1 s hide it
                // at 2.5 s.
                mHandler.removeCallbacks(mshowAlphaThread);
                mHandler.postDelayed(mshowAlphaThread, 1500);
                // A letter with no contacts still shows the overlay, but the list does not move.
                if (i != null) {
                    mListView.setSelection(i);
                }
            }
        });

    }

    /**
     * Maps each pinyin initial to the first row where it appears. This relies on the list already
     * being sorted, so equal initials are adjacent. Keys from earlier lists are cleared first.
     */
    private void getContactAlpha(List<ContactInfo> list) {
        mAlphaIndex.clear();
        for (int i = 0; i < list.size(); i++) {
            ContactInfo contactInfo = list.get(i);
            String firstLetter = contactInfo.getFirstLetter();
            String firstPinYin = Utils.getFirstLetter(firstLetter);
            // For sorted keys A, A, B the map becomes {A:0, B:2}. If a key comes back after a
            // different one, the later index overwrites the earlier one.
            if (i == 0) {
                mAlphaIndex.put(firstPinYin, i);
            } else {
                //对Alpha拼音首字母去重习惯
                ContactInfo prContactInfo = list.get(i - 1);
                String prAlpha = Utils.getFirstLetter(prContactInfo.getFirstLetter());
                if (!prAlpha.equals(firstPinYin)) {
                    mAlphaIndex.put(firstPinYin, i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:
                /*保存数据到通讯录*/
                Intent intent1 = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
                getActivity().startActivity(intent1);
                break;
            case R.id.bt_popo_free_call:
                toActivity(DialActivity.class, null, null);
                break;
            case R.id.bt_popo_mobile_call:
                // ACTION_CALL dials Common.mCallPhone at once, without going through the dialer
                // screen.
                Intent callIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + Common.mCallPhone));
                getActivity().startActivity(callIntent);
                break;
        }
        // Any click that reaches this method closes the popup if it is showing.
        if (mCallPopupWindow != null && mCallPopupWindow.isShowing()) {
            mCallPopupWindow.dismiss();
        }

    }

    /*接收一个对象*/
    @Subscriber(tag = "ContactsData")
    private void getContactsData(ArrayList<ContactInfo> mContactsInfos) {
        // Follows the same sort-and-bind steps as getContactsDatas, but without its try/catch.
        mContactInfoList.clear();
        ContactInfo[] cs = new ContactInfo[mContactsInfos.size()];
        for (int i = 0; i < mContactsInfos.size(); i++) {
            cs[i] = mContactsInfos.get(i);
        }
        Arrays.sort(cs, new Comp());
        List<ContactInfo> lists = Arrays.asList(cs);
        mContactInfoList.addAll(lists);
        mContactAdapter = new ContactAdapter(getActivity(), mContactInfoList, ContactFragment.this);
        mListView.setAdapter(mContactAdapter);
        //刷新通讯录后的将alpha进行改变
        getContactAlpha(mContactInfoList);
        LogUtils.d("DialFragment", "获取联系人被调用了");
    }
    /*更新通讯录*/
    @Subscriber(tag = "updateContactsList")
    private void updateContacts(ArrayList<ContactInfo> mContactsInfos) {
        // Rebuilds the sorted list, adapter and letter index from the updated contacts, in the
        // same way as getContactsDatas.
        mContactInfoList.clear();
        ContactInfo[] cs = new ContactInfo[mContactsInfos.size()];
        for (int i = 0; i < mContactsInfos.size(); i++) {
            cs[i] = mContactsInfos.get(i);
        }
        Arrays.sort(cs, new Comp());
        List<ContactInfo> lists = Arrays.asList(cs);
        mContactInfoList.addAll(lists);
        mContactAdapter = new ContactAdapter(getActivity(), mContactInfoList, ContactFragment.this);
        mListView.setAdapter(mContactAdapter);
        getContactAlpha(mContactInfoList);
    }

    /**
     * A raw Comparator that casts both arguments to ContactInfo; a null first-letter value throws
     * NullPointerException.
     */
    static class Comp implements Comparator {
        public int compare(Object arg1, Object arg2) {
            String s1 = ((ContactInfo) arg1).getFirstLetter();
            String s2 = ((ContactInfo) arg2).getFirstLetter();
            return s1.compareTo(s2);
        }
    }

    /**
     * A Runnable posted to mHandler, so it runs on the thread whose Looper the handler was created
     * with.
     */
    private class ShowAlphaThread implements Runnable {
        @Override
        public void run() {
            mtvShowAlpha.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any contact loading that is still in progress.
        if (ContactMode.mAsyncTask != null) {
            ContactMode.mAsyncTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        // The pending hide is cancelled before the overlay window is removed.
        mHandler.removeCallbacks(mshowAlphaThread);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Removes the overlay at once, which pairs with the addView in initView.
        windowManager.removeViewImmediate(mtvShowAlpha);
        System.gc();
    }

}
