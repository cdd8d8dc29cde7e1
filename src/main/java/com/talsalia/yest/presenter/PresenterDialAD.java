/*
 * Presenter that creates a DialADMode from the context and relays its message and two lists to the
 * view in one call.
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.imp.IPresenter;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.mode.DialADMode;

import java.util.ArrayList;

public class PresenterDialAD implements IPresenter {
    private IView view;
    private IMode mode;

    public PresenterDialAD(IView view, Context mContext) {
        this.view = view;
        this.mode = new DialADMode(mContext);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void requestEvent() {
        // Uses the two-list callback, so the view's setListData2 gets the message and both lists
        // exactly as the mode delivers them.
        mode.getListData2(new IMode.IGetResultListCallBack2() {
            @Override
            public void onResult(String msg, ArrayList data1, ArrayList data2) {
                view.setListData2(msg, data1, data2);
            }
        });
    }
}
