/*
 * Runs the dial tab: a digit pad edits a number field, a contact list is filtered as the number is
 * typed, and a call bar is added to the main activity's tab bar, alongside an ad pager and a
 * scrolling marquee. onCreate inflates the call bar and registers with EventBus, and
 * onActivityCreated calls initView only once to look up views and route their clicks to onClick.
 * onResume resets the screen to its idle state and calls initData, whose PresenterDialAD reports
 * ads back through the IView callback setListData2. The number's length decides what is shown:
 * input and delete switch between idle (marquee and ads visible, list invisible) and typing (list
 * visible, call bar in). The keypad's shown or hidden state is kept as the "up" or "down" tag on
 * mDial.
 */
package com.talsalia.yest.UI.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talsalia.yest.MainActivity;
import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.ContactDetailsActivity;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.UI.view.ADView;
import com.talsalia.yest.UI.widget.AlwaysMarqueeTextView;
import com.talsalia.yest.adapter.DialContactsAdapter;
import com.talsalia.yest.base.BaseFragment;
import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.mode.ContactMode;
import com.talsalia.yest.presenter.PresenterDialAD;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.SPUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class DialFragment extends BaseFragment implements View.OnClickListener, DialContactsAdapter.OnClickDetailsListener, IView {
    private ListView mCallLogListView;
    /**
     * Set in onCreate and returned by getInstance, so it always points at the most recently
     * created instance.
     */
    private static DialFragment mInstance;
    /**
     * Used twice in clickDetails: as the intent extra key and as the last element of the list
     * stored under that key.
     */
    private static final String CONTACTSINFO = "ContactsInfo";
    /**
     * 拨号键盘父布局
     */
    private LinearLayout mDial;
    /**
     * 广告ViewPager
     */
    private ViewPager mDialAdsViewPager;
    private LinearLayout mLyt_Meetrc;
    private ImageView mivAddContact;
    private EditText metCallNum;
    private DialContactsAdapter mDialContactsAdapter;
    private AlwaysMarqueeTextView mTv_marquee;
    private ADView mAdView;
    /**
     * Inflated with no parent in onCreate, then added by initView to the main activity's tab bar
     * rather than to this fragment's own layout.
     */
    private RelativeLayout mDialCallBar;
    private LinearLayout mLlAbsParent;
    /**
     * 广告图片资源
     */
    private ArrayList<String> mAdvertisementBeans;
    private ArrayList<String> mAdvertisementBeans2;
    /**
     * After initView this is the same list object as ContactMode.mContactsInfos, not a copy, so
     * changes made there show up here.
     */
    private ArrayList<ContactInfo> mContactInfoList;
    /**
     * 搜索自定义bean集合
     */
    private ArrayList<ContactInfo> mSearchContactInfoList = new ArrayList<ContactInfo>();
    private Context mContext;
    private View mView;
    /**
     * 跑马灯文字
     */
    String marqueeText;
    /**
     * 第一次显示广告页
     */
    private boolean isFirstShowAD = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);
        // The call bar is built early, before any views exist, so initView can add it to the tab
        // bar and onStop can hide it.
        mDialCallBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.include_dial_call, null);
        mDialCallBar.setTag("DialCallBar");
        mInstance = this;
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, so its widgets and listeners are set
        // up only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_tab_dial, null);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        /**
         * 监听通讯录
         */
        if ((Boolean)SPUtils.get(getActivity(),"contactsChanged",false)){
            // The "contactsChanged" flag means the shared contact list was rebuilt; the adapter,
            // if it exists, is given the new list and reattached.
            mContactInfoList = ContactMode.mContactsInfos;
            LogUtils.e("更新diagFragment调用了："+mContactInfoList.toString());
            if (mDialContactsAdapter != null) {
                mDialContactsAdapter.assignment(mContactInfoList);
                mCallLogListView.setAdapter(mDialContactsAdapter);
                mDialContactsAdapter.notifyDataSetChanged();
            }
            // Clearing the flag makes the refresh run once for each change, not on every view
            // creation.
            SPUtils.put(getActivity(),"contactsChanged",false);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mCallLogListView is null only before the first initView, so a view that is recreated
        // keeps its existing wiring.
        if (mCallLogListView == null) {
            initView();
        } else {
            // When the view is recreated with digits still in the field, the call bar is shown
            // again.
            if (metCallNum.getText().toString().length() > 0) {
                showDialCallBar(true);
            }
            /**
             * 显示应该隐藏的控件
             */
            mDial.setTag("up");
            // The "up" tag matches the keypad being visible, so the next showOrHideDial call hides
            // it.
            mDial.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null until some instance has run onCreate.
     */
    public static DialFragment getInstance() {
        return mInstance;
    }

    @Override
    public void initView() {
        // This empty list is replaced at the end of initView by the shared contact list.
        mContactInfoList = new ArrayList<>();
        // Most widgets are looked up through the activity, so they must be in the activity's view
        // tree by the time onActivityCreated runs.
        mLlAbsParent = (LinearLayout) getActivity().findViewById(R.id.ll_abs_parent);
        mLyt_Meetrc = (LinearLayout) getActivity().findViewById(R.id.lyt_meetrc);
        mTv_marquee = (AlwaysMarqueeTextView) mView.findViewById(R.id.tv_marquee);
        mTv_marquee.setClickable(false);
        metCallNum = (EditText) getActivity().findViewById(R.id.et_call_num);
        metCallNum.setFocusable(true);
        mLyt_Meetrc.setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_0).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_1).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_2).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_3).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_4).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_5).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_6).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_7).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_8).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_9).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_dial_set).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_add_contacts).setOnClickListener(this);


        mDialCallBar.findViewById(R.id.bt_dial).setOnClickListener(this);
        mDialCallBar.findViewById(R.id.bt_del_number).setOnClickListener(this);
        mDialCallBar.findViewById(R.id.bt_dial_keyboard).setOnClickListener(this);
        // Index 0 puts the call bar first inside the tab bar.
        MainActivity.getInstance().mTabbar.addView(mDialCallBar, 0);

        // Starts hidden; it slides in only when the first digit is typed.
        showDialCallBar(false);

        mDial = (LinearLayout) getActivity().findViewById(R.id.dialpad);
        mCallLogListView = (ListView) getActivity().findViewById(R.id.lv_calllog);
        mivAddContact = (ImageView) getActivity().findViewById(R.id.iv_title_right);
        mivAddContact.setOnClickListener(this);
        mDialAdsViewPager = (ViewPager) getActivity().findViewById(R.id.ads_dial_vp);
        // Registers a one-time listener; the height is saved only after the pager is measured.
        getADViewPagerHeight();
        // Falls back to the default text when nothing is saved under "marquee"; setListData2 reads
        // the same key again once ads arrive.
        marqueeText = (String) SPUtils.get(mContext, "marquee", "拨号");
        if (!TextUtils.isEmpty(marqueeText)) {
            mTv_marquee.setText(marqueeText);
            mTv_marquee.init(getActivity().getWindowManager());
            mTv_marquee.startScroll();
        }
        /**
         * 初始化监听
         */
        initListener();
        // Points the search source at the shared contact list that the adapter filters.
        mContactInfoList = ContactMode.mContactsInfos;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // mAdView exists only after setListData2 has run, so a pause before ads arrive skips
            // stopping the cycle.
            if (mAdView != null) {
                mAdView.stopCycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the tab always restores the idle layout: empty number, ads, keypad and
        // marquee visible, result list invisible.
        isShowDialAds(true);
        metCallNum.setText("");
        mDial.setVisibility(View.VISIBLE);
        mLyt_Meetrc.setVisibility(View.VISIBLE);
        mCallLogListView.setVisibility(View.INVISIBLE);
        // Ads are requested again on every resume, not only once.
        initData();
    }

    /**
     * 监听广告ViewPager的高度
     */
    private void getADViewPagerHeight() {
        try {
            ViewTreeObserver vto = mDialAdsViewPager.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removing itself first means the height is measured and stored on the first
                    // draw only.
                    vto.removeOnPreDrawListener(this);
                    int height = mDialAdsViewPager.getMeasuredHeight();
                    // Saves the measured pixel height under "ads_height" for other code to read.
                    SPUtils.put(mContext, "ads_height", height);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mCallLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the list's current adapter, so after filtering the position
                // matches what is on screen.
                ContactInfo bean = (ContactInfo) parent.getAdapter().getItem(position);
                /**
                 * 点击拨号
                 */
                metCallNum.setText("");
                showDialCallBar(false);
                mLyt_Meetrc.setVisibility(View.VISIBLE);
                // Resets the field and call bar first, then dials the contact's first phone number
                // through callNumber2.
                callNumber2(bean.getPhone1());
            }
        });
        metCallNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当Adapter为空时，初始化adapter，否则通过Filter查询
                try {
                    // The first text change only builds the adapter with the full list and turns
                    // on text filtering on the list.
                    if (mDialContactsAdapter == null) {
                        mDialContactsAdapter = new DialContactsAdapter(getActivity());
                        mDialContactsAdapter.assignment(mContactInfoList);
                        mCallLogListView.setAdapter(mDialContactsAdapter);
                        mCallLogListView.setTextFilterEnabled(true);
                    } else {
                        // Each later change runs the adapter's filter with the whole current text.
                        mDialContactsAdapter.getFilter().filter(s);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    @Override
    public void initData() {
        //设置广告图片
        PresenterDialAD presenterDialAD = new PresenterDialAD(this, mContext);
        presenterDialAD.onInit();

        presenterDialAD.requestEvent();
    }

    /**
     * 对拨打电话的所有的UI交互和动画 显示或隐藏拨号键盘列表
     */
    public void showOrHideDial() {
        // Does nothing while the field is empty, so the keypad can only be toggled after a digit
        // is typed.
        String editContent = metCallNum.getText().toString();
        if (!TextUtils.isEmpty(editContent)) {
            String tag = (String) mDial.getTag();
            // A null tag counts as "up", since the keypad starts visible.
            if (tag == null || tag.equals("up")) {
                //隐藏键盘
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.keypad_hidden);
                // fillAfter keeps the keypad in its hidden position until onAnimationEnd sets GONE
                // and clears the animation.
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Setting GONE only when the slide ends lets the animation stay visible
                        // while it plays.
                        mDial.setVisibility(View.GONE);
                        mDial.clearAnimation();
                    }
                });
                mDial.startAnimation(anim);
                mDial.setTag("down");

                // When the keypad is hidden, the call bar slides out as well.
                if (metCallNum.getText().toString().length() > 0) {
                    showDialCallBar(false);
                }
            } else {
                //显示键盘
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.keypad_show);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Making the keypad visible at the start of the show animation lets the
                        // slide-in be seen.
                        mDial.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                mDial.startAnimation(anim);
                mDial.setTag("up");

                // Brings the call bar back when digits exist; otherwise the ad pager is shown.
                if (metCallNum.getText().toString().length() > 0) {
                    showDialCallBar(true);
                } else {
                    mDialAdsViewPager.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 对显示键盘和联系人详细信息，进行动画显示
     *
     * @param isShow
     */
    private void showDialCallBar(boolean isShow) {
        // The animation starts before the visibility change, so the "in" slide plays as the bar
        // appears and the "out" slide plays as it is set GONE.
        if (isShow) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.translucent_upin);
            mDialCallBar.startAnimation(anim);
            mDialCallBar.setVisibility(View.VISIBLE);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.translucent_downout);
            mDialCallBar.startAnimation(anim);
            mDialCallBar.setVisibility(View.GONE);
        }
    }

    /**
     * 根据输入，查询通讯录相应的联系人
     */
    private void queryContact(String input) {
        Log.i("input", input);
        mSearchContactInfoList.clear();
        for (int i = 0; i < mContactInfoList.size(); i++) {
            ContactInfo contactInfo = mContactInfoList.get(i);

            String name = contactInfo.getName();
            String phone = contactInfo.getPhone1();
            String pinYin = contactInfo.getPinYin().toLowerCase();

            if (name.contains(input) || phone.contains(input) || pinYin.contains(input)) {
                mSearchContactInfoList.add(contactInfo);
                Log.i("input", mSearchContactInfoList.toString());
            }
        }
    }

    /**
     * 是否显示广告界面
     */
    private void isShowDialAds(boolean isVisible) {
        // Shows or hides the whole ad area (ll_abs_parent), not just the pager.
        if (isVisible == true) {
            mLlAbsParent.setVisibility(View.VISIBLE);
        } else {
            mLlAbsParent.setVisibility(View.GONE);
        }
    }

    /**
     * 进入呼叫到呼叫界面
     */
    private void submitCall() {
        // Clears the number and restores the idle bar before opening DialActivity, using a
        // right-to-left slide.
        metCallNum.setText("");
        showDialCallBar(false);
        mLyt_Meetrc.setVisibility(View.VISIBLE);
        toActivity(DialActivity.class, null, null);
        getActivity().overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_left2right);
    }

    /**
     * 输入键盘
     */
    private void input(String digit) {
        // The digit is put in at the cursor position; any selection end is ignored. Example: text
        // "1234" with cursor 2 and digit "9" gives "12934" and cursor 3.
        int startSelection = metCallNum.getSelectionStart();
        String str = metCallNum.getText().toString();
        String numberi = str.substring(0, startSelection)
                + digit
                + str.substring(metCallNum.getSelectionStart(),
                str.length());
        // Numbers are capped at 12 characters. A key press that would make 13 leaves the field,
        // views and cursor unchanged.
        if (numberi.length() <= 12) {
            mCallLogListView.setVisibility(View.VISIBLE);
            mLyt_Meetrc.setVisibility(View.GONE);
            // The call bar slides in only on the change from empty to one character, so it does
            // not replay on every digit.
            if (numberi.length() == 1) {
                showDialCallBar(true);
            }
            isShowDialAds(false);
            metCallNum.setText(numberi);
            // setText moves the cursor, so it is put back right after the inserted digit.
            metCallNum.setSelection(startSelection + 1, startSelection + 1);
            /**
             * 联系人详情点击监听
             */
            DialContactsAdapter.setOnClickDetailsListener(this);
        }
    }

    /**
     * 退格键
     */
    private void delete() {
        // Removes the character just before the cursor; with the cursor at 0 nothing happens.
        // Example: "12934" with cursor 3 gives "1234" and cursor 2.
        int startSelection2 = metCallNum.getSelectionStart();
        if (startSelection2 > 0) {
            String str = metCallNum.getText().toString();
            // The new text is kept here so the check below can tell when the field has just become
            // empty.
            String numeric2 = str.substring(0, startSelection2 - 1)
                    + str.substring(metCallNum.getSelectionStart(),
                    str.length());
            metCallNum.setText(str.substring(0, startSelection2 - 1)
                    + str.substring(metCallNum.getSelectionStart(),
                    str.length()));
            // The cursor is placed one left of its old spot, where the removed character was.
            metCallNum.setSelection(startSelection2 - 1, startSelection2 - 1);
            // Deleting the last character returns to idle: marquee and ads shown, call bar out,
            // result list invisible.
            if (numeric2.length() == 0) {
                mLyt_Meetrc.setVisibility(View.VISIBLE);
                showDialCallBar(false);
                isShowDialAds(true);
                mCallLogListView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All click listeners set in initView share this switch, which sends each view id to its
        // action.
        switch (v.getId()) {
            case R.id.bt_dial://点击拨打
                callNumber2(metCallNum.getText().toString());

                break;
            case R.id.iv_dial_0:
                input("0");
                break;
            case R.id.iv_dial_1:
                input("1");
                break;
            case R.id.iv_dial_2:
                input("2");
                break;
            case R.id.iv_dial_3:
                input("3");
                break;
            case R.id.iv_dial_4:
                input("4");
                break;
            case R.id.iv_dial_5:
                input("5");
                break;
            case R.id.iv_dial_6:
                input("6");
                break;
            case R.id.iv_dial_7:
                input("7");
                break;
            case R.id.iv_dial_8:
                input("8");
                break;
            case R.id.iv_dial_9:
                input("9");
                break;
            case R.id.iv_dial_set:
                /**
                 * 获取剪切板数据并粘贴
                 */
               copy();
                break;
            case R.id.iv_title_right://添加联系人
                String phoneNum = metCallNum.getText()
                        .toString();
                // Opens the system contact editor with the current number filled in as the phone.
                Intent intent = new Intent(Intent.ACTION_INSERT,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                        phoneNum);
                getActivity().startActivity(intent);
                break;
            case R.id.lyt_meetrc://点击跑马灯打开保存的链接
                String content = (String) SPUtils.get(getActivity(),
                        "url", "");
                // Only saved values that start with "http" are opened, through an ACTION_VIEW
                // intent; any other value does nothing.
                if (content != null
                        && (content.startsWith("http") || content
                        .startsWith("https"))) {
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.VIEW");
                        Uri url = Uri.parse(content);
                        intent1.setData(url);
                    startActivity(intent1);
                }
                break;
            case R.id.iv_add_contacts://添加联系人
                addContacts();
                break;
            case R.id.bt_dial_keyboard://点击显示或隐藏小键盘
                showOrHideDial();
                break;
            case R.id.bt_del_number://删除一位
                delete();
                break;
            case R.id.bt_popo_free_call:
                submitCall();
                break;
            default:
                break;
        }
    }

    /**
     * 获取剪切板的数据copy到小键盘
     */
    private void copy() {
        // Pastes the clipboard into the number field, but only if every non-space character parses
        // as a single digit.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (!(clipboardManager.hasPrimaryClip())) {
            Toast.makeText(getActivity(), "剪切板没有内容，请复制！", Toast.LENGTH_SHORT).show();
        } else {
            String content = clipboardManager.getText().toString();
            if (TextUtils.isEmpty(content)) {//没有数据
                Toast.makeText(getActivity(), "剪贴板中无数据", Toast.LENGTH_SHORT).show();
            } else {//有数据
                //只允许粘贴数字和空格，空格会被跳过
                boolean isContact = true;
                for (int i = 0; i < content.length(); i++) {
                    char item = (content.charAt(i));
                    // Spaces are skipped during both the check and the paste, so "138 0013" pastes
                    // as "1380013".
                    if (!" ".equals("" + item)) {

                        try {
                            // parseInt on one character throws for anything that is not a digit,
                            // such as '+' or '-', which rejects the whole paste.
                            Integer.parseInt("" + item);
                        } catch (Exception e) {
                            isContact = false;
                            Toast.makeText(getActivity(), "包含电话号码以外的东西，无法粘贴", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                // Digits go through input one by one, so the 12-character cap and the cursor
                // insertion apply. Example: 15 digits leave only the first 12 in an empty field.
                if (isContact) {
                    for (int i = 0; i < content.length(); i++) {
                        if (!" ".equals("" + content.charAt(i))) {
                            input("" + content.charAt(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加联系人
     */
    private void addContacts() {
        try {
            // Opens the insert-contact screen with the typed number, or an empty phone extra when
            // nothing is typed; a failed start is caught and printed.
            Intent intent = new Intent(Intent.ACTION_INSERT,
                    ContactsContract.Contacts.CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/raw_contact");

            String phoneNumber = metCallNum.getText().toString();
            if (!TextUtils.isEmpty(phoneNumber)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                        phoneNumber);
            } else {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, "");
            }
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickDetails(ContactInfo contactInfo) {

        // Sends name, first phone, id and the key string, in that order, as one string list; the
        // receiver must read them by position.
        Intent i = new Intent(mContext, ContactDetailsActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(contactInfo.getName());
        list.add(contactInfo.getPhone1());
        list.add(contactInfo.getId());
        list.add(CONTACTSINFO);
        i.putExtra(CONTACTSINFO, list);
        startActivity(i);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen clears the number and brings the marquee and ads back, so the next
        // visit starts idle.
        metCallNum.setText("");
        mLyt_Meetrc.setVisibility(View.VISIBLE);
        isShowDialAds(true);
        // The call bar is hidden only when it is actually shown, so the slide-out animation is not
        // replayed on a bar that is already gone.
        if (mDialCallBar.isShown())
            showDialCallBar(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setData(String msg) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> mAdvertisementBeans, ArrayList<?> mAdvertisementBeans2) {

        try {
            // A new ADView is built from the two ad lists on each callback; it sets up the
            // indicator points in this fragment's view and binds itself to the dial ad pager.
            mAdView = new ADView(mContext);
            mAdView.setADData(mAdvertisementBeans, mAdvertisementBeans2);
            if (mAdView != null) {
                mAdView.initPoint(mView);
                mAdView.initADData();
                mAdView.setAdAdapter(mDialAdsViewPager);
            }
            /**
             * 显示保存的跑马灯文字
             */
            marqueeText = (String) SPUtils.get(mContext, "marquee", "");

            // The saved marquee text is read again with an empty default, so scrolling restarts
            // only when some text is saved.
            if (!TextUtils.isEmpty(marqueeText)) {
                mTv_marquee.setText(marqueeText);
                mTv_marquee.init(getActivity().getWindowManager());
                mTv_marquee.startScroll();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListData(String msg, ArrayList mAdvertisementBeans2) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ad cycling when the view is torn down, as onPause also does.
        if (mAdView != null)
            mAdView.stopCycle();
    }
}
