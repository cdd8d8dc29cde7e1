/*
 * Immutable serializable record of one call; the constructor fixes all three values. The date and
 * the duration are kept as strings, exactly as the caller passes them.
 */
package com.talsalia.yest.bean;

import java.io.Serializable;

/**
 * 一次通话: 日期(毫秒)、类型、时长(秒)
 */
public class CallLogDetailsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String callDate;
    private final int callType;
    private final String calltime;

    public CallLogDetailsInfo(String callDate, int callType, String calltime) {
        this.callDate = callDate;
        this.callType = callType;
        this.calltime = calltime;
    }

    public String getCallDate() { return callDate; }

    public int getCallType() { return callType; }

    public String getCalltime() { return calltime; }
}
