/*
 * Previews a notice before it is published. The title, content and group name arrive as extras,
 * and a bundled HTML page is loaded into a WebView. The page's Show script is then called with
 * those values, the current user's nickname and the current time.
 */
package com.brirovia.android.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.utils.DateUtils;

import org.json.JSONObject;

/**
 * 
 * 发布公告的预览页
 * 
 */
public class SendNoticceActivity extends NBBaseActivity{

	private WebView mWebView;
	private TextView titleTextView;
	private ImageButton leftButton;
	private String title ;
	private String content ;
	private String groupName;
	
	public static void startActivity(Context mContext,String groupName,String title,String content) {
		Intent mIntent = new Intent();
		mIntent.putExtra("groupName", groupName);
		mIntent.putExtra("title", title);
		mIntent.putExtra("content", content);
		mIntent.setClass(mContext, SendNoticceActivity.class);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_protocal_layout);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		groupName = getIntent().getStringExtra("groupName");
		initViews();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(){
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		
		
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("公告详情");
		
		mWebView = (WebView)findViewById(R.id.main_webview);
		mWebView.setLongClickable(false);//禁用长按页面中的超链接时出现闪退的情况
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/Notice.html");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Show is called 500 ms after each resume, which gives the asset page loaded in onCreate
		// time to define it; every resume calls it again with a fresh timestamp.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 参数以转义后的JS字符串传入，防止引号等字符破坏脚本
				mWebView.loadUrl("javascript:Show(" + JSONObject.quote(title)
						+ "," + JSONObject.quote(groupName) + "," + JSONObject.quote(MainApplication.mCurrentUserInfoUtils.getNickName()) + "," + JSONObject.quote(content) + ",\""
						+ DateUtils.getCurDateStr("yyyy年MM月dd日 HH:mm:ss") + "\")");// 完成公告的发送
			}
		}, 500);
	}
	
	/**
	 * Only the back button is handled, and it closes the preview.
	 */
	public void onActionBarClick(View v){
		if(v.getId() == R.id.btn_back){
			finish();
		}
	}
}
