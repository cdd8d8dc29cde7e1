/*
 * Lazily created singleton that loads call-log entries through the application's shared local data
 * mode and publishes them over EventBus. onInit must run before requestEvent to set the mode. Each
 * result replaces the static list and is posted sticky under "CallLogData", and results after the
 * first also go to "updateCallLogList".
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.MyApplication;
import com.talsalia.yest.bean.CallLogInfo;
import com.talsalia.yest.imp.ILocalDataMode;
import com.talsalia.yest.imp.IPresenter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class PresenterCalllog implements IPresenter {

    private ILocalDataMode mILocalDataMode;
    private int updateInt = 0;
    /**
     * Static, so every getInstance call overwrites it.
     */
    private static Context mContext;
    public static ArrayList<CallLogInfo> mCallLogInfos = new ArrayList<>();
    /**
     * Passed unchanged as the start argument to the mode's getData.
     */
    public static int start = 0;

    private PresenterCalllog() {
    }

    public void setUpdateInt(int updateInt) {
        this.updateInt = updateInt;
    }


    /**
     * Each call registers the given context with the default EventBus again and replaces the
     * stored context; the holder returns the same instance every time.
     */
    public static PresenterCalllog getInstance(Context mContext) {
        PresenterCalllog.mContext = mContext;
        EventBus.getDefault().register(mContext);
        return PresenterCalllogHolder.sPresenterCalllog;
    }

    @Override
    public void onInit() {
        this.mILocalDataMode = MyApplication.calllog;
    }

    @Override
    public void requestEvent() {
        mILocalDataMode.getData(new ILocalDataMode.ICallBack() {
            @Override
            public void onResult(ArrayList tList) {
                mCallLogInfos = tList;
                // updateInt counts results: the first (0) only refreshes the sticky post, while
                // the second and later (1, 2, ...) also notify live subscribers; setUpdateInt(0)
                // makes the next result count as the first again.
                if (updateInt > 0) {
                    EventBus.getDefault().post(mCallLogInfos, "updateCallLogList");
                }

                EventBus.getDefault().postSticky(mCallLogInfos, "CallLogData");
                updateInt++;
            }
        }, start);
    }

    private static class PresenterCalllogHolder {
        private static final PresenterCalllog sPresenterCalllog = new PresenterCalllog();
    }
}
