/*
 * Gives other screens one static call that opens this screen from any context, and adds nothing
 * else to the shared base activity.
 */
package com.brirovia.android.controller;

import android.content.Context;
import android.content.Intent;

import com.brirovia.android.controller.basecontroller.NBBaseActivity;

public class FirstGuidActivity extends NBBaseActivity {

	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, FirstGuidActivity.class);
		mContext.startActivity(mIntent);
	}

}
