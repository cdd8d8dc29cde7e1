/*
 * Presenter that creates a MoreIconMode from the context and relays its error message and list to
 * the view.
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.imp.IPresenter;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.mode.MoreIconMode;

import java.util.ArrayList;

public class PresenterMore implements IPresenter {
    private IView view;
    private IMode mode;

    public PresenterMore(IView view, Context mContext) {
        this.view = view;
        this.mode = new MoreIconMode(mContext);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void requestEvent() {
        // Uses the single-list callback; the error message and list go to view.setListData
        // unchanged, whatever their contents.
        mode.getListData(new IMode.IGetResultListCallBack() {
            @Override
            public void onResult(String errMsg, ArrayList data) {
                view.setListData(errMsg, data);
            }
        });
    }
}
