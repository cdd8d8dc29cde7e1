/*
 * Local data source that delivers its result list, untyped, through ICallBack.onResult.
 */
package com.talsalia.yest.imp;

import java.util.ArrayList;

/**
 * 本地数据(通讯录、通话记录)查询接口
 */
public interface ILocalDataMode {

    void getData(ICallBack callBack, int currentCount);

    interface ICallBack {
        void onResult(ArrayList tList);
    }
}
