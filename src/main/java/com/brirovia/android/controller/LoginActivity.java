/*
 * Offers a static helper that builds an explicit intent for this screen and starts it from the
 * given context.
 */
package com.brirovia.android.controller;

import android.content.Context;
import android.content.Intent;

import com.brirovia.android.controller.basecontroller.NBBaseActivity;

public class LoginActivity extends NBBaseActivity {

	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, LoginActivity.class);
		mContext.startActivity(mIntent);
	}

}
