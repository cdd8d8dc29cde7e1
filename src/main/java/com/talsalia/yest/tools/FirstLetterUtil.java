/*
 * Gives index keys for names and tests whether a string is purely Latin letters.
 */
package com.talsalia.yest.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

public class FirstLetterUtil {

    /**
     * 首字的拼音(汉字,不带声调)或首字符本身;空名为"#"
     */
    public static String getFirstLetter(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
        if (pinyin != null && pinyin.length > 0) {
            // pinyin4j appends a tone digit, so for example "zhang1" becomes "zhang".
            return pinyin[0].replaceAll("[0-9]", "");
        }
        // For a character without a reading, the first character is returned as-is, not
        // uppercased.
        return name.substring(0, 1);
    }

    public static boolean isLetter(String text) {
        // The + requires at least one letter, so "" gives false, and a digit or space anywhere
        // also gives false.
        return text != null && text.matches("[a-zA-Z]+");
    }
}
