/*
 * Phone number helpers plus a Latin index letter for list headers.
 */
package com.talsalia.yest.tools;

public class Utils {

    /**
     * 11位手机号码
     */
    public static boolean isPhone(String phone) {
        // Exactly 11 digits, starting with 1 and then 3 to 9.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 去掉号码中的空格、横线和国家码+86
     */
    public static String analysePhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        // For example, "+86 138-0000-0001" becomes "13800000001". Only "+86" is removed here;
        // "0086" is left in place.
        String number = phone.replace(" ", "").replace("-", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number;
    }

    /**
     * 索引字母: 首字符为字母时取其大写,否则为#
     */
    public static String getFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(text.charAt(0));
        // "abc" gives "A"; a digit or a Chinese character gives "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
