/*
 * Serializable holder for one number's merged call-log entry: the name, both number forms, the
 * last call's type and time, a count, the location text and the per-call details list. Fields
 * default to empty strings, a count of 1 and an empty list, so a new entry already counts as one
 * call.
 */
package com.talsalia.yest.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按号码合并的通话记录; phone1为整理后的号码, phone2为原号码
 */
public class CallLogInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * No setter exists, so it stays "".
     */
    private String id = "";
    private String name;
    private String phone1 = "";
    private String phone2 = "";
    private int callLogType;
    private String calltime;
    private String duration;
    private int callCount = 1;
    private String phoneArea = "";
    /**
     * Returned and replaced by reference, not copied, so callers share this list.
     */
    private ArrayList<CallLogDetailsInfo> callLogDetailsInfos = new ArrayList<>();

    public String getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPhone1() { return phone1; }

    public void setPhone1(String phone1) { this.phone1 = phone1; }

    public String getPhone2() { return phone2; }

    public void setPhone2(String phone2) { this.phone2 = phone2; }

    public int getCallLogType() { return callLogType; }

    public void setCallLogType(int callLogType) { this.callLogType = callLogType; }

    public String getCalltime() { return calltime; }

    public void setCalltime(String calltime) { this.calltime = calltime; }

    public void setDuration(String duration) { this.duration = duration; }

    public int getCallCount() { return callCount; }

    public void setCallCount(int callCount) { this.callCount = callCount; }

    public String getPhoneArea() { return phoneArea; }

    public void setPhoneArea(String phoneArea) { this.phoneArea = phoneArea; }

    public ArrayList<CallLogDetailsInfo> getCallLogDetailsInfos() { return callLogDetailsInfos; }

    public void setCallLogDetailsInfos(ArrayList<CallLogDetailsInfo> infos) { this.callLogDetailsInfos = infos; }

    @Override
    public String toString() {
        // name has no default, so an entry without one prints as "null", then the number and the
        // count, for example null 12345 x2.
        return name + " " + phone2 + " x" + callCount;
    }
}
