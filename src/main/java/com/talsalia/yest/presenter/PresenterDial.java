/*
 * Presenter that wraps a DialMode built from a context and one data string and forwards the mode's
 * single result string to the view.
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.UI.activity.dial.DialMode;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.imp.IPresenter;
import com.talsalia.yest.imp.IView;

public class PresenterDial implements IPresenter {

    private IView view;
    private IMode mode;

    public PresenterDial(IView view, Context mContext, String data) {
        this.view = view;
        this.mode = new DialMode(mContext, data);
    }

    @Override
    public void onInit() {

    }

    @Override
    public void requestEvent() {
        // Nothing is cached, so every call asks the mode again and each result goes straight to
        // view.setData.
        mode.getData(new IMode.IGetResultCallBack() {
            @Override
            public void onResult(String result) {
                view.setData(result);
            }
        });
    }
}
