/*
 * Shows one user's profile page, served by the backend, in a WebView. startActivity passes the
 * name and id as extras, and onCreate reads them, with the id defaulting to 0 when absent.
 * initWebView builds the page URL from the id and hands the view, a bridge object, the URL and
 * this activity to the ManagerWebSetting singleton. The name is used only in the title.
 */
package com.brirovia.android.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.webview.AndroidInterface;
import com.brirovia.android.help.webview.ManagerWebSetting;

public class UserInfoActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;
	private String url;
	private String userName;
	private int userID;
	private WebView mWebView;

	/**
	 * Anonymous subclass with no overrides, handed to ManagerWebSetting along with the WebView.
	 */
	private AndroidInterface mAndroidInterface = new AndroidInterface() {
	};

	public static void startActivity(Context mContext, String userName,
			int userID) {
		Intent mIntent = new Intent();
		mIntent.putExtra("userName", userName);
		mIntent.putExtra("userID", userID);
		mIntent.setClass(mContext, UserInfoActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_user_info_layout);
		userName = getIntent().getStringExtra("userName");
		userID = getIntent().getIntExtra("userID", 0);
		initViews();
	}

	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.main_webview);
		// Must run after mWebView is found, since initWebView passes it to the settings helper.
		initWebView();
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText(userName + "的资料");

	}

	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Example: userID 42 gives FinalClass.IP_POST + "/User/TeachSelectStuDetailsApp/42".
		url = FinalClass.IP_POST + "/User/TeachSelectStuDetailsApp/" + userID;
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView,
				mAndroidInterface, url, this);
	}

}
