package com.brirovia.android.utils;

/**
 * 常量
 */
public class Contons {

    // 服务器的主机:端口，登录时由保存的userLocation设置
    public static String IP = "127.0.0.1:8089";
}
