/*
 * Data source with three request forms, each answered through its own callback: a single string, a
 * message with one list, or a message with two lists. They mirror IView's three setters.
 */
package com.talsalia.yest.imp;

import java.util.ArrayList;

/**
 * 数据请求(Mode)接口
 */
public interface IMode {

    void getData(IGetResultCallBack callBack);

    void getListData(IGetResultListCallBack callBack);

    void getListData2(IGetResultListCallBack2 callBack);

    interface IGetResultCallBack {
        void onResult(String result);
    }

    interface IGetResultListCallBack {
        void onResult(String msg, ArrayList data);
    }

    interface IGetResultListCallBack2 {
        void onResult(String msg, ArrayList data1, ArrayList data2);
    }
}
