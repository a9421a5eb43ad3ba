package com.brirovia.android.utils;

/**
 * Contains no code beyond its declaration.
 */
public class NoticeUtils {

}
