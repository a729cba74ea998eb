/*
 * Static checks that match the whole string against one pattern via String.matches; a null
 * argument throws NullPointerException and an empty string never matches.
 */
package com.lf.tool;

/**
 * 正则匹配工具
 */
public class RegularMatchTool {

    /**
     * 全部是数字
     */
    public static boolean isNumber(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * 全部是英文字母
     */
    public static boolean isEnglish(String str) {
        return str.matches("[a-zA-Z]+");
    }

    /**
     * 大陆手机号: 1 开头, 第二位 3-9, 共 11 位
     */
    public static boolean isChinaPhoneLegal(String str) {
        return str.matches("1[3-9][0-9]{9}");
    }
}
