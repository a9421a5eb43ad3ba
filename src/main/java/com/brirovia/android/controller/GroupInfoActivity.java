/*
 * Shows a group-details or discussion-group settings page in a WebView and keeps the native action
 * bar in step with the page being displayed. The page reports which sub-page it is on through a
 * JavaScript bridge using codes 1–8, which set currentActive. The back button and the hardware
 * back key map currentActive to its parent state and step the WebView history back. Title updates
 * are posted to a main-thread Handler, because bridge calls arrive on the WebView's background
 * thread. A confirm callback from MyDialogFragment either returns from a selection page or, on the
 * top page, reports groupID with delete=true to the caller.
 */
package com.brirovia.android.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.controller.views.MyDialogFragment;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.log.ManagerLog;
import com.brirovia.android.help.webview.AndroidInterface;
import com.brirovia.android.help.webview.ManagerWebSetting;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.ManagerToast;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupInfoActivity extends NBBaseActivity implements
		MyDialogFragment.OnDialogClickListener {

	private ImageButton leftButton, rightButton;
    private TextView titleTextView;
    private WebView mWebView;
    private String url;
    private int groupID, groupType;
	/**
	 * GROUPINFO is the top page; every other state has a parent, used when going back.
	 */
	private static enum groupEnum {GROUPINFO,GROUPMEMBER,MEMBERINFO,EDIT_MEMBER,SETTING_MANAGER,SETTING_TEACHER,SELECT_MANAGER,SELECT_TEACHER,ADD_MEMBER}
	/**
	 * Changed only by the bridge, the back handlers and the dialog confirm callback.
	 */
	private groupEnum currentActive = groupEnum.GROUPINFO;
	
	private AndroidInterface mAndroidInterface = new AndroidInterface() {
		@Override
		@JavascriptInterface
		public void updateActionBar(int actionBarType) {
			ManagerLog.LogD("---》updateActionBar=="+actionBarType);
			// Codes outside 1–8 leave currentActive unchanged, but the bar is still refreshed.
			switch (actionBarType) {
			case 1:
				currentActive = groupEnum.GROUPMEMBER;
				break;
			case 2:
				currentActive = groupEnum.MEMBERINFO;
				break;
			case 3:
				currentActive = groupEnum.EDIT_MEMBER;
				break;
			case 4:
				currentActive = groupEnum.SETTING_MANAGER;
				break;
			case 5:
				currentActive = groupEnum.SELECT_MANAGER;
				break;
			case 6:
				currentActive = groupEnum.SETTING_TEACHER;
				break;
			case 7:
				currentActive = groupEnum.ADD_MEMBER;
				break;
			case 8:
				currentActive = groupEnum.SELECT_TEACHER;
				break;
			}
			updateActionBarDisplay(currentActive);
		}
		
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新标题栏的消息
			if (msg.what == 10066324) {
				updateActionBar(msg.arg1,msg.obj.toString(),msg.arg2);
			}
		}
	};

	/**
	 * mContext must be a FragmentActivity or the cast throws; the result comes back under
	 * requestCode.
	 */
	public static void startActivity(Context mContext, int ID, int requestCode, int type) {
		Intent mIntent = new Intent();
		mIntent.putExtra("groupID", ID);
		mIntent.putExtra("groupType", type);
		mIntent.setClass(mContext, GroupInfoActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_weekly_layout);
		groupID = getIntent().getIntExtra("groupID", 0);
		// Defaults to -1 when the extra is missing, which initWebView treats as an error. 0 means
		// a group; any other value a discussion group.
		groupType = getIntent().getIntExtra("groupType", -1);
		initViews();
	}

	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.main_webview);
		initWebView();
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		if (groupType == 0) {
			titleTextView.setText("群资料");
		}else {
			titleTextView.setText("讨论组设置");
		}
	}

	public void onActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Without web history, or at the top page, the activity closes. Otherwise the state
			// moves to its parent before going back, e.g. MEMBERINFO becomes GROUPMEMBER and
			// ADD_MEMBER becomes GROUPINFO.
			if (!mWebView.canGoBack()||currentActive == groupEnum.GROUPINFO) {
				finish();
			}else {
				switch (currentActive) {
				case GROUPMEMBER:
				case EDIT_MEMBER:
				case SETTING_MANAGER:// 点击返回按钮，返回当前页面的上级页面，有上级页面时html会回调
				case SETTING_TEACHER:
					currentActive = groupEnum.GROUPINFO;
					break;
				case MEMBERINFO:
					currentActive = groupEnum.GROUPMEMBER;
					break;
				case SELECT_MANAGER:
					currentActive = groupEnum.SETTING_MANAGER;
					break;
				case SELECT_TEACHER:
					currentActive = groupEnum.SETTING_TEACHER;
					break;
				case ADD_MEMBER:
					currentActive = groupEnum.GROUPINFO;
					break;
				default:
					break;
				}
				updateActionBarDisplay(currentActive);
				mWebView.goBack();
			}
			break;
		default:
			break;
		}
	}
	
	private void initWebView() {
		// A missing group type shows an error toast and closes the screen instead of loading a
		// page.
		if (groupType == -1) {
			ManagerToast.showToast("请求错误,请稍候再试");
			finish();
		}else {
			if (groupType == 0) {
				// The path depends on groupType; the group ID and current user ID are added to the
				// host constant.
				url = FinalClass.IP_POST + "/Group/AddAfterGroupDetailsApp/"+ groupID + "?userId=" + MainApplication.mCurrentUserInfoUtils.getID();
			}else {
				url = FinalClass.IP_POST + "/Group/AppGroupChatSet/"+ groupID + "?userId=" + MainApplication.mCurrentUserInfoUtils.getID();
			}
			ManagerLog.LogD("请求url====>>>>>" +url);
			ManagerWebSetting.getInstance().setManagerWebSetting(mWebView,
					mAndroidInterface, url, this);
		}
	}
	
	  public void updateActionBarDisplay(groupEnum type) {
			// rightResID stays 0 in every case, and every state uses the same back icon; only the
			// title varies, and GROUPINFO uses the same title choice as initViews.
			int leftResID = 0, rightResID = 0;
			String titleStr = "";
			switch (type) {
			case GROUPINFO:
				if (groupType == 0) {
					titleStr = "群资料";
				}else {
					titleStr = "讨论组设置";
				}
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case GROUPMEMBER:
				titleStr = "群成员";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case MEMBERINFO:
				titleStr = "详细资料";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case EDIT_MEMBER:
				titleStr = "编辑成员";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case SETTING_MANAGER:
				titleStr = "设置管理员";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case SETTING_TEACHER:
				titleStr = "设置角色";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case SELECT_MANAGER:
				titleStr = "选择管理员";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case SELECT_TEACHER:
				titleStr = "选择指导老师";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			case ADD_MEMBER:
				titleStr = "添加好友";
				leftResID = R.drawable.icon_actionbar_back_btn;
				break;
			}
			// Handed to mHandler rather than applied directly, so bridge-thread callers never
			// touch views.
			Message msg = new Message();
			msg.arg1 = leftResID;
			msg.arg2 = rightResID;
			msg.obj = titleStr;
			msg.what = 10066324;
			mHandler.sendMessage(msg);
		}
	  
	  private void updateActionBar(int leftResID,String titleStr,int rightResID){
			leftButton.setImageResource(leftResID);
			rightButton.setImageResource(rightResID);
			titleTextView.setText(titleStr);
	  }
	  
	  @SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true when the key was consumed by web navigation.
		boolean tempBoolean=false;
		  switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only groups (type 0) with web history intercept the back key. Discussion groups
			// always get the default handling, even when the WebView could go back.
			if (groupType == 0&&mWebView.canGoBack()) {// 群资料页有可返回的页面
				switch (currentActive) {
					case GROUPMEMBER:
					case EDIT_MEMBER:
					case SETTING_MANAGER:// 点击返回按钮，返回当前页面的上级页面，有上级页面时html会回调
					case SETTING_TEACHER:
						currentActive = groupEnum.GROUPINFO;
						break;
					case MEMBERINFO:
						currentActive = groupEnum.GROUPMEMBER;
						break;
					case SELECT_MANAGER:
						currentActive = groupEnum.SETTING_MANAGER;
						break;
					case SELECT_TEACHER:
						currentActive = groupEnum.SETTING_TEACHER;
						break;
					case ADD_MEMBER:
						currentActive = groupEnum.GROUPINFO;
						break;
					default:
						break;
				}
				updateActionBarDisplay(currentActive);
					mWebView.goBack();
					tempBoolean=true;
				}else {
					tempBoolean = super.onKeyDown(keyCode, event);
				}
			break;

		default:
			tempBoolean = super.onKeyDown(keyCode, event);
			break;
		}
		return tempBoolean;
	  
	  }
	  
	  /**
	   * The two-string confirm variant is left empty.
	   */
	  @Override
	  public void onSureButtonClick(String strOne, String strTwo){

		
	}


	@Override
	public void onSureButtonClick(){
	    // Confirming on a selection page returns to its setting page and steps back in the WebView
	    // if history exists.
	    if (currentActive == groupEnum.SELECT_MANAGER) {
	    	currentActive = groupEnum.SETTING_MANAGER;
			 if (mWebView.canGoBack()) {
				 mWebView.goBack();
			 }
			 updateActionBarDisplay(currentActive);
		}else if (currentActive == groupEnum.SELECT_TEACHER) {
			currentActive = groupEnum.SETTING_TEACHER;
			 if (mWebView.canGoBack()) {
				 mWebView.goBack();
			 }
			 updateActionBarDisplay(currentActive);
		}else if (currentActive == groupEnum.GROUPINFO) {
			// A group returns delete=true at once without a request. A discussion group first
			// posts ExitChatSet and finishes only when the stripped reply contains "true";
			// otherwise it just logs and stays open.
			if (groupType == 0) {
				Intent mIntent = new Intent();
				mIntent.putExtra("groupID", groupID);
				mIntent.putExtra("delete", true);
				GroupInfoActivity.this.setResult(RESULT_OK,mIntent);
				GroupInfoActivity.this.finish();
			}else {
				Map<String,String> map = new HashMap<String,String>();
				map.put("groupID", "" + groupID);
				map.put("userId", "" + MainApplication.mCurrentUserInfoUtils.getID());
			    VolleryNetWorkUtils.getInstence().getStringByPostRequest("ExitChatSet", map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener(){
				@Override
				public void onSuccessListener(String data) {
					String tempData = HTMLSpirit.delHTMLTag(data);
					ManagerLog.LogD("得到的信息==============================》" + tempData);
					if (tempData.contains("true")) {
						Intent mIntent = new Intent();
						mIntent.putExtra("groupID", groupID);
						mIntent.putExtra("delete", true);
						GroupInfoActivity.this.setResult(RESULT_OK,mIntent);
						GroupInfoActivity.this.finish();
					}else {
						ManagerLog.LogD("讨论组删除失败--》"+data);
					}
				}
				@Override
				public void onFailerListener() {
					
				}
				});
			}
		}
	}


	@Override
	public void onCancelButtonClick() {
		
	}
}
