/*
 * Home screen after login: it loads the main layout and places the profile fragment in its
 * container, then calls the application's two socket start-up methods, startSocket before
 * initSocket.
 */
package com.brirovia.android.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.controller.fragments.AboutMeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的主页面：显示个人资料，并启动聊天数的Socket
 */
public class MainActivity extends NBBaseActivity {

	public static List<String> tags = new ArrayList<String>();// 推送标签

	public static void startActivityFreeLanding(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MainActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// the earlier one, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment_layout, new AboutMeFragment()).commit();
		}
		MainApplication.startSocket();
		MainApplication.getInstance().initSocket();
	}

}
