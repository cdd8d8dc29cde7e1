/*
 * View contract with three setters for results; MoreFragment fills its grid through setListData.
 */
package com.talsalia.yest.imp;

import java.util.ArrayList;

/**
 * 界面(View)接口
 */
public interface IView {

    void setData(String data);

    void setListData(String msg, ArrayList list);

    void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2);
}
