/*
 * Presenter that creates an AboutUsMode from the context and forwards its single result string to
 * the view.
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.UI.activity.aboutus.AboutUsMode;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.imp.IPresenter;
import com.talsalia.yest.imp.IView;

public class PresenterUpdate implements IPresenter {
    private IView view;
    private IMode mode;

    public PresenterUpdate(IView view, Context mContext) {
        this.view = view;
        this.mode = new AboutUsMode(mContext);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void requestEvent() {
        // Each call asks the mode again; the result string reaches view.setData without any
        // change.
        mode.getData(new IMode.IGetResultCallBack() {
            @Override
            public void onResult(String result) {
                view.setData(result);
            }
        });
    }
}
