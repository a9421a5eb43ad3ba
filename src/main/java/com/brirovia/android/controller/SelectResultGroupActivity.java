/*
 * Shows a group search result page in a WebView and keeps the native title bar matched to the
 * level the page is on. The page reports its level through the mAndroidInterface bridge, which
 * stores it in actionBarTypes and calls updateActionBarDisplay. That method passes the title and
 * icons to mHandler, so the views change on the thread that created the handler. Back presses,
 * from the bar button or the hardware key, step actionBarTypes down one level and go back in the
 * WebView before the activity may close. The send button asks the page to run insertGroup, whose
 * outcome returns through applySuccess.
 */
package com.brirovia.android.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.brirovia.android.utils.ManagerToast;

/**
 * 
 * 查询群
 *
 */
public class SelectResultGroupActivity extends NBBaseActivity{
	
	private WebView mWebView;
	private TextView titleTextView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	
	private String url ;//查询群信息
	private String parmas;
	/**
	 * Current page level, starting at the value whose title is 查询结果; the back handlers and
	 * updateActionBarDisplay compare against the same three values.
	 */
	private int actionBarTypes = 6710886;
	
	public static void startActivity(Context mContext,String parmas){
		Intent mIntent = new Intent(mContext, SelectResultGroupActivity.class);
		mIntent.putExtra("parmas", parmas);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_weekly_layout);
		parmas = getIntent().getStringExtra("parmas");
		initActionBar();
		initWebView();
	}
	
	private void initActionBar(){
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		
		titleTextView.setText("查询结果");
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
	public void onActionBarClick(View v){
		// Back steps down one level each time, from 验证信息 to 群资料 and from 群资料 to 查询结果, each with a
		// WebView goBack; only at the first level does it close the activity.
		if(v.getId() == R.id.btn_back){
		
			if(actionBarTypes == 6710888){
				actionBarTypes = 6710887;
				updateActionBarDisplay(actionBarTypes);
				mWebView.goBack();
			}else if(actionBarTypes == 6710887){
				actionBarTypes = 6710886;
				updateActionBarDisplay(actionBarTypes);
				mWebView.goBack();
			}else{
				finish();
			}
		}else{
			// Any other button acts as send, and only on the 验证信息 level; the page answers
			// insertGroup through applySuccess.
			if(actionBarTypes == 6710888){
				mWebView.loadUrl("javascript:insertGroup(1, \"android\" )");
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		mWebView = (WebView)findViewById(R.id.main_webview);
		// parmas is appended as-is, so it has to carry its own leading path or query text; a
		// missing extra makes string concatenation append the word null.
		url = FinalClass.IP_POST + "/group/SelectResultApp" + parmas;
		ManagerLog.LogD("查询群URL==>"+url);
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView,mAndroidInterface, url,this);
	}
	
	public void updateActionBarDisplay(int type){//更新ActionBar显示
		ManagerLog.LogD("--->the type ===>"+type);
		String titleStr = "";
		int leftResID = 0;
		int rightResID = 0;
		switch (type) {
			case 6710886:
				titleStr = "查询结果";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case 6710887:
				titleStr = "群资料";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case 6710888:
				titleStr = "验证信息";
				leftResID = R.drawable.icon_actionbar_cancel;
				rightResID = R.drawable.icon_actionbar_send;
				break;
			default:
				break;
		}
		// Left icon goes in arg1, right icon in arg2 and title in obj, and handleMessage unpacks
		// them in that order; the hop through the handler is needed because bridge methods run off
		// the UI thread.
		Message msg = new Message();
		msg.arg1 = leftResID;
		msg.arg2 = rightResID;
		msg.obj = titleStr;
		msg.what = 10066325;
		mHandler.sendMessage(msg);
	}
	
	private void updateActionBar(int leftResID,String titleStr,int rightResID){
		leftButton.setImageResource(leftResID);
		rightButton.setImageResource(rightResID);
		titleTextView.setText(titleStr); 
	}
	
	private AndroidInterface mAndroidInterface = new AndroidInterface() {
		
		@Override
		@JavascriptInterface
		public void updateActionBarType(int actionBarType) {
			actionBarTypes = actionBarType;
			updateActionBarDisplay(actionBarType);
		}
		
		@Override
		@JavascriptInterface
		public void applySuccess(boolean isSuccess) {
			if(isSuccess){
				mHandler.sendEmptyMessage(10063872);
			}else{
				mHandler.sendEmptyMessage(10063873); 
			}
		}
	};
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		if(msg.what == 10066325){   
    			updateActionBar(msg.arg1,msg.obj.toString(),msg.arg2);
    		}else if(msg.what == 10063872){
				 ManagerToast.showToast("申请成功,等待管理员处理");
				 // After a successful request the screen closes 500 ms after the toast; a failure
				 // leaves it open so the user can send again.
				 new Handler().postDelayed(new Runnable() {//延迟500毫秒执行
					 @Override
					public void run() {
						finish();
					}
				}, 500);
				
			}else if(msg.what == 10063873){
				ManagerToast.showToast("服务器繁忙,请稍候再试");
			}
    	}
	};
	
	/**
	 * 重写返回按钮点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only intercepts when the WebView has history and the level is above the first; returning
		// true consumes the key, and every other case falls through to the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			if(actionBarTypes == 6710888){
				actionBarTypes = 6710887;
				updateActionBarDisplay(actionBarTypes);
				mWebView.goBack();
				return true;
			}else if(actionBarTypes == 6710887){
				actionBarTypes = 6710886;
				updateActionBarDisplay(actionBarTypes);
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
