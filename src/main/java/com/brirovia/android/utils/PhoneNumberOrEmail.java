/*
 * Each check must match the whole string, so empty input fails every one and a null argument
 * throws.
 */
package com.brirovia.android.utils;

/**
 * 姓名、学号、手机号和邮箱的格式校验
 */
public class PhoneNumberOrEmail {

    // 纯汉字
    public static boolean isChinaName(String name) {
        return name.matches("[\\u4e00-\\u9fa5]+");
    }

    // 英文字母，单词之间可有空格
    public static boolean isEnglishName(String name) {
        return name.matches("[A-Za-z]+( [A-Za-z]+)*");
    }

    // 只含数字和字母
    public static boolean isUserNum(String num) {
        return num.matches("[A-Za-z0-9]+");
    }

    // 11位大陆手机号
    public static boolean isMobileNO(String mobiles) {
        // A 1, then 3 to 9, then nine digits: eleven digits starting 13 pass, while ones starting
        // 12 fail.
        return mobiles.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }
}
