/*
 * Presenter that builds a RechargeMode from a context and string list and forwards its single
 * result string to the view.
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.UI.activity.recharge.RechargeMode;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.imp.IPresenter;
import com.talsalia.yest.imp.IView;

import java.util.ArrayList;

public class PresenterRecharge implements IPresenter {

    private IView view;
    private IMode mode;

    public PresenterRecharge(IView view, Context mContext, ArrayList<String> data) {
        this.view = view;
        this.mode = new RechargeMode(mContext, data);
    }

    @Override
    public void onInit() {

    }

    @Override
    public void requestEvent() {
        // Each call asks the mode again; nothing is cached, and every result is handed to
        // view.setData as it arrives.
        mode.getData(new IMode.IGetResultCallBack() {
            @Override
            public void onResult(String result) {
                view.setData(result);
            }
        });
    }
}
