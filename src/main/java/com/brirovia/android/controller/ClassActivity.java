/*
 * Shows the class list web page in a WebView and returns the class the page picks to the caller.
 * initViews loads FinalClass.IP_POST plus "/Group/AllClasses" and registers mAndroidInterface
 * through ManagerWebSetting. When the page calls setSchoolOrClass, the id and text go into the
 * result intent under "id" and "content", and the activity finishes.
 */
package com.brirovia.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.log.ManagerLog;
import com.brirovia.android.help.webview.AndroidInterface;
import com.brirovia.android.help.webview.ManagerWebSetting;

public class ClassActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;
	private AndroidInterface mAndroidInterface=new AndroidInterface() {
		
		@Override
		@JavascriptInterface
		public void setSchoolOrClass(int id,String content) {
			Intent mIntent = new Intent();
			mIntent.putExtra("content", content);
			mIntent.putExtra("id", id);
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		}
	};

	/**
	 * The context is cast to FragmentActivity, so callers must be one, and the result arrives in
	 * their onActivityResult.
	 */
	public static void startActivity(Context mContext, int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ClassActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.use_protocal_layout);
		initViews();
	}

	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("选择班级");
		
		WebView mWebView=(WebView) findViewById(R.id.main_webview);
		String url=FinalClass.IP_POST+"/Group/AllClasses";
		ManagerLog.LogD("this url ===>"+url);
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url,this);
	}

	/**
	 * Only the back button is handled; other action bar clicks do nothing.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
