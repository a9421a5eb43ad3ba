package com.brirovia.android.help;

import com.brirovia.android.utils.Contons;

/**
 * 服务器地址
 */
public class FinalClass {

    // Web服务方法的地址
    public static String MAIN_IP_POST = "http://" + Contons.IP + "/WebService/TongJiService.asmx/";

    // 服务器网页的地址
    public static String IP_POST = "http://" + Contons.IP;

    // 服务器图片的地址
    public static String IMAGE_IP_PORT = "http://" + Contons.IP;

    // Socket服务器，取冒号前的主机名
    public static String SOCKETIP = Contons.IP;
}
