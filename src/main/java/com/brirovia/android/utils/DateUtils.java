/*
 * Formats the current time with the caller's pattern and a Chinese locale, making a new formatter
 * on every call.
 */
package com.brirovia.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 按pattern格式化的当前时间
     */
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
