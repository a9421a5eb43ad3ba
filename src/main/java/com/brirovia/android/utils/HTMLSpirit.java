/*
 * Strips every tag first, so brackets decoded from entities afterwards survive, then trims
 * surrounding whitespace.
 */
package com.brirovia.android.utils;

/**
 * 去掉Web服务返回的XML标签
 */
public class HTMLSpirit {

    /**
     * &lt;string xmlns="http://tempuri.org/"&gt;TEXT&lt;/string&gt; 得到 TEXT
     */
    public static String delHTMLTag(String htmlStr) {
        return htmlStr.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&").trim();
    }
}
