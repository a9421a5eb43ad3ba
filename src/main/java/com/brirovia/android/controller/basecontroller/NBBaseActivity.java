package com.brirovia.android.controller.basecontroller;

import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类
 */
public class NBBaseActivity extends FragmentActivity {

}
