/*
 * Serializable contact holder whose natural order sorts by first letter, then pinyin, then name,
 * then id. String fields default to "", while the phone and location lists stay null until set.
 */
package com.talsalia.yest.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联系人; 按首字母、拼音、姓名排序
 */
public class ContactInfo implements Serializable, Comparable<ContactInfo> {
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String name = "";
    private String phone1 = "";
    private ArrayList<String> phones;
    private ArrayList<String> locations;
    private String pinYin = "";
    private String firstLetter = "";
    private String phoneArea = "";
    private int position;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPhone1() { return phone1; }

    public void setPhone1(String phone1) { this.phone1 = phone1; }

    public ArrayList<String> getPhones() { return phones; }

    public void setPhones(ArrayList<String> phones) { this.phones = phones; }

    public ArrayList<String> getLocations() { return locations; }

    public void setLocations(ArrayList<String> locations) { this.locations = locations; }

    public String getPinYin() { return pinYin; }

    public void setPinYin(String pinYin) { this.pinYin = pinYin; }

    public String getFirstLetter() { return firstLetter; }

    public void setFirstLetter(String firstLetter) { this.firstLetter = firstLetter; }

    public String getPhoneArea() { return phoneArea; }

    public void setPhoneArea(String phoneArea) { this.phoneArea = phoneArea; }

    public void setPosition(int position) { this.position = position; }

    @Override
    public int compareTo(ContactInfo other) {
        // Each level uses plain String order, and a later level is reached only on a tie, so
        // pinYin "zhang" sorts before "zhao" under the same letter "Z", whatever the names are.
        int c = firstLetter.compareTo(other.firstLetter);
        if (c == 0) {
            c = pinYin.compareTo(other.pinYin);
        }
        if (c == 0) {
            c = name.compareTo(other.name);
        }
        // The id tie-break returns 0 only when all four fields match. Every field must be
        // non-null, which the "" defaults give unless a setter passes null.
        return c != 0 ? c : id.compareTo(other.id);
    }

    @Override
    public String toString() {
        return name + " " + phone1;
    }
}
