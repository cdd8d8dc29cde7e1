/*
 * Builds initials by turning each character that pinyin4j can read into the uppercase first letter
 * of its reading and keeping every other character unchanged. For example, "张a1" becomes "Za1".
 */
package com.talsalia.yest.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ConverChineseCharToEn {

    /**
     * 汉字转为拼音首字母大写(如"张三"为"ZS"),其他字符原样保留
     */
    public static String converterToPingYingHeadUppercase(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings uses the first reading that pinyin4j returns.
                sb.append(Character.toUpperCase(pinyin[0].charAt(0)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
