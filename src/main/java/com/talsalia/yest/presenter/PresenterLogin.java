/*
 * Presenter that builds a LoginMode from a context and string list and forwards the mode's result
 * string to the view.
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.UI.activity.login.LoginMode;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.imp.IPresenter;
import com.talsalia.yest.imp.IView;

import java.util.ArrayList;

public class PresenterLogin implements IPresenter {

    private IView view;
    private IMode mode;

    public PresenterLogin(IView view, Context mContext, ArrayList<String> data) {
        this.view = view;
        this.mode = new LoginMode(mContext, data);
    }

    @Override
    public void onInit() {

    }

    @Override
    public void requestEvent() {
        // No state is kept between calls; every result the mode reports goes unchanged to
        // view.setData.
        mode.getData(new IMode.IGetResultCallBack() {
            @Override
            public void onResult(String result) {
                view.setData(result);
            }
        });
    }


}
