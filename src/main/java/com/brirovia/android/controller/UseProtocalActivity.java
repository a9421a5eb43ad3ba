/*
 * Shows the usage agreement: a title, a back button and a WebView that loads a bundled HTML page
 * from the app's assets.
 */
package com.brirovia.android.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.basecontroller.NBBaseActivity;

public class UseProtocalActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;

	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UseProtocalActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_protocal_layout);
		initViews();
	}

	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("使用协议");

		WebView mWebView = (WebView) findViewById(R.id.main_webview);

		// Turns off long-click handling on the page view.
		mWebView.setLongClickable(false);
		mWebView.loadUrl("file:///android_asset/protocal.html");

	}

	/**
	 * Only the back button is handled; clicks from any other view id are ignored.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

}
