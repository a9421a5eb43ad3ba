/*
 * Shows a web page listing teachers and returns the one the user picks to the caller. The page URL
 * carries the current user's ID and current TeacherID. When the page calls setTeacher through the
 * bridge, the new ID is stored in the shared user info, the teacher's name is returned in the
 * content extra with RESULT_OK, and the activity closes.
 */
package com.brirovia.android.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.webview.AndroidInterface;
import com.brirovia.android.help.webview.ManagerWebSetting;

/**
 * 选择实习端老师页面
 *
 */
public class SetTeachingActivity extends NBBaseActivity{
	
	private WebView mWebView;
	private TextView titleTextView;
	private ImageButton leftButton;
	private String url;
	
	/**
	 * Must be given a FragmentActivity, because the context is cast to start this screen for a
	 * result.
	 */
	public static void startActivity(Context mContext,int requestCode){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext,SetTeachingActivity.class);
		((FragmentActivity)mContext).startActivityForResult(mIntent,requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_user_info_layout);
		initViews();
	}
	
	private void initViews(){
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView)findViewById(R.id.main_webview);
		initWebView();
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("选择企业老师");
	}
	
	public void onActionBarClick(View v){
		// Leaving through back sets no result, so the caller receives RESULT_CANCELED.
		if(v.getId() == R.id.btn_back){
			 finish();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){ 
		url = FinalClass.IP_POST + "/User/AllGroupTeachApp/"+ MainApplication.mCurrentUserInfoUtils.getID() +"?TeacherID=" + MainApplication.mCurrentUserInfoUtils.getTeacherID();
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url, this);
	}
	
	
	private AndroidInterface mAndroidInterface = new AndroidInterface() {
		@Override
		@JavascriptInterface
		public void setTeacher(String teacherName, int teacherID) {
			Intent mIntent = new Intent();
			mIntent.putExtra("content", teacherName);
			// The ID is saved before finishing, so the next time this page opens, its URL carries
			// the new TeacherID.
			MainApplication.mCurrentUserInfoUtils.setTeacherID(teacherID);
			setResult(RESULT_OK,mIntent);
			finish();
		}
	};
}
