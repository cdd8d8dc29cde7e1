/*
 * Gives subclasses a stored activity context and a helper that starts an activity with one
 * optional string extra, which both dialing methods use. initView and initData are left to each
 * subclass.
 */
package com.talsalia.yest.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talsalia.yest.MainActivity;
import com.talsalia.yest.UI.activity.CallDialerLog;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.linpone.ConfigManager;

/**
 * Base fragment that dials a given number: callNumber opens the callback screen, callNumber2 follows
 * the saved dial mode (1 direct SIP call, 2 callback screen, otherwise the mode chooser).
 */
public abstract class BaseFragment extends Fragment {
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set only here, so the dialing methods and toActivity must not run before
        // onCreate.
        mContext = getActivity();
    }

    public abstract void initView();

    public abstract void initData();

    public void callNumber2(String phoneNumber){
        // The mode is read from ConfigManager on every call, so a changed setting applies to the
        // next number dialed. In mode 1 the number is dialed only if MainActivity.checkPhone
        // accepts it.
        int dialMode = new ConfigManager(mContext).getDialMode();
        if (dialMode == 1) {
            if (MainActivity.checkPhone(mContext, phoneNumber)) {
                MainActivity.outphone(mContext, phoneNumber);
            }
        } else if (dialMode == 2) {
            toActivity(DialActivity.class,"phone_number",phoneNumber);
        } else {
            CallDialerLog callDialerLog = new CallDialerLog();
            callDialerLog.number = phoneNumber;
            callDialerLog.show(getFragmentManager(), "CallDialerLog");
        }
    }

    public void callNumber(String phoneNumber){
        toActivity(DialActivity.class,"phone_number",phoneNumber);
    }


    public void toActivity(Class<?> cls, String paramsTag, String params){
        Intent intent = new Intent(mContext,cls);
        // An empty or null value adds no extra. The intent starts only when some activity can
        // handle it; otherwise the call does nothing.
        if (!TextUtils.isEmpty(params)){
            intent.putExtra(paramsTag,params);
        }
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
