/*
 * Presenter that creates a QueryBalanceMode from the context and relays the mode's message and
 * list to the view.
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.imp.IPresenter;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.mode.QueryBalanceMode;

import java.util.ArrayList;

public class PresenterQueryBalance implements IPresenter {
    private IView view;
    private IMode mode;

    public PresenterQueryBalance(IView view, Context mContext) {
        this.view = view;
        this.mode = new QueryBalanceMode(mContext);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void requestEvent() {
        // onInit is empty, so the presenter works as soon as it is built; each call asks the mode
        // again and forwards both values.
        mode.getListData(new IMode.IGetResultListCallBack() {
            @Override
            public void onResult(String msg, ArrayList data) {
                view.setListData(msg, data);
            }
        });
    }
}
