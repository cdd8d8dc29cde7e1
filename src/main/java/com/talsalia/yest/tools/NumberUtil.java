/*
 * Normalizes a number, then classifies it by pattern and extracts the prefix that identifies it.
 * The checks run in a fixed order, mobile first, and the first match wins.
 */
package com.talsalia.yest.tools;

/**
 * 区分手机号与固定电话,取手机号的号段(前7位)或固话的区号
 */
public class NumberUtil {

    public enum PhoneType {
        CELLPHONE, FIXEDPHONE, INVALIDPHONE
    }

    /**
     * An immutable result; code is "" for INVALIDPHONE.
     */
    public static class Numbers {
        private final PhoneType type;
        private final String code;

        Numbers(PhoneType type, String code) {
            this.type = type;
            this.code = code;
        }

        public PhoneType getType() {
            return type;
        }

        public String getCode() {
            return code;
        }
    }

    public static Numbers checkNumber(String number) {
        // Strips spaces, hyphens and a leading "+86"; the next step also removes "0086". For
        // example, "008613800000001" becomes "13800000001".
        String n = Utils.analysePhoneNumber(number);
        if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        if (n.matches("1[3-9]\\d{9}")) {
            // "13800000001" gives the 7-digit segment "1380000".
            return new Numbers(PhoneType.CELLPHONE, n.substring(0, 7));
        }
        if (n.matches("0[12]\\d{8,9}")) {
            // Beijing-style two-digit area codes: "01012345678" gives "010".
            return new Numbers(PhoneType.FIXEDPHONE, n.substring(0, 3));
        }
        if (n.matches("0[3-9]\\d{9,10}")) {
            // Other areas use a three-digit area code after the 0: "075512345678" gives "0755".
            return new Numbers(PhoneType.FIXEDPHONE, n.substring(0, 4));
        }
        return new Numbers(PhoneType.INVALIDPHONE, "");
    }
}
