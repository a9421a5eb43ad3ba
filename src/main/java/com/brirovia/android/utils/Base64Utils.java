/*
 * Reads a whole file into memory and returns its bytes as one Base64 line with no line breaks.
 */
package com.brirovia.android.utils;

import android.util.Base64;

import com.brirovia.android.help.log.ManagerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片文件转Base64
 */
public class Base64Utils {

    /**
     * 文件内容的Base64文本，读取失败时为空串
     */
    public static String changeImage(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            int read;
            // A single read may return fewer bytes than asked, so it loops until the buffer is
            // full or the stream ends; an empty file gives an empty buffer and an empty string.
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += read;
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            ManagerLog.LogE("读取图片失败==》" + path);
            return "";
        } finally {
            // The stream is closed on every path, including after a read error.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
