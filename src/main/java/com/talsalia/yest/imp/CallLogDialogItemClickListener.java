/*
 * Receives the choice made in the call-log menu; deleteCallLog gets whether any row was deleted.
 */
package com.talsalia.yest.imp;

/**
 * 通话记录长按菜单的选择回调
 */
public interface CallLogDialogItemClickListener {

    void deleteCallLog(boolean delete);

    void deleteAllCallLog();
}
