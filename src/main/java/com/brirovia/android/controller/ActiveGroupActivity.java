/*
 * Collects a group number and activation code, posts them with the current user's name to the
 * "ActivationGroup" service, and hands the resulting group back to the caller as an activity
 * result. startActivity launches the screen for a result, onCreate binds the two inputs and the
 * layout used as the request indicator, and onActionBarClick validates the input, sends the
 * request and branches on the reply text. A reply containing "ID" is parsed into GroupUtils and
 * returned. A reply containing "true" only shows a toast, and anything else opens a reusable
 * dialog.
 */
package com.brirovia.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.controller.views.MyDialogFragment;
import com.brirovia.android.help.log.ManagerLog;
import com.brirovia.android.utils.GroupUtils;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.ManagerToast;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

public class ActiveGroupActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;
	private ImageButton rightButton;
	private EditText mEditText;
	private EditText groupEditText;
	private LinearLayout mLinearLayout;
	private MyDialogFragment dialog;

	/**
	 * Casts the context to FragmentActivity, so callers must pass an activity of that type; the
	 * request code comes back to the caller's onActivityResult.
	 */
	public static void startActivity(Context mContext, int requestCode) {
		Intent mIntent = new Intent(mContext, ActiveGroupActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.active_layout);
		initActionBar();
		mEditText = (EditText) findViewById(R.id.active_edittext);
		groupEditText = (EditText) findViewById(R.id.group_number_edittext);
		// mLinearLayout is later passed to setIndicator as the view the request uses for its
		// progress indicator.
		mLinearLayout = (LinearLayout) findViewById(R.id.main_active_layout);
	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView.setText("激活群");
		leftButton.setImageResource(R.drawable.icon_actionbar_cancel);
		rightButton.setImageResource(R.drawable.icon_actionbar_finish);
	}

	/**
	 * Handles both action bar buttons: the back button closes without setting a result, and any
	 * other view id is treated as the confirm button.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			String groupCode=groupEditText.getText().toString();
			String activeCode = mEditText.getText().toString();
			
			// The group number is checked before the activation code, so when both are empty only
			// the group number toast is shown.
			if(TextUtils.isEmpty(groupCode)){
				ManagerToast.showToast("清输入群号");
			}else if(TextUtils.isEmpty(activeCode)){
				ManagerToast.showToast("清输入激活码");
			}else {
				Map<String,String> map=new HashMap<String,String>();
				// Reads the user name from the application-wide user info, which login must have
				// filled before this screen is used.
				map.put("userName", MainApplication.mCurrentUserInfoUtils.getUserName());
				map.put("groupCode", groupCode);
				map.put("ActivationCode", activeCode);
				
				VolleryNetWorkUtils.getInstence().setIndicator(mLinearLayout, this)
				.getStringByPostRequest("ActivationGroup", map, true)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
					
					@Override
					public void onSuccessListener(String data) {
						// HTML tags are stripped before any check, while the raw reply is what
						// gets logged.
						String datas=HTMLSpirit.delHTMLTag(data);
						ManagerLog.LogD("==》"+data);
						// The order of checks matters: a reply holding "ID" counts as success even
						// if it also contains "true". A JSON group object with an ID field is
						// returned to the caller, while a reply that has "true" but no "ID" means
						// the group is already active.
						if( datas.contains("ID")){
							Gson gson = new Gson();
							GroupUtils group = gson.fromJson(datas, GroupUtils.class);
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							// The caller reads the group back through the "bundle" extra and then
							// its "groupUtils" key; putSerializable requires GroupUtils to be
							// Serializable.
							mBundle.putSerializable("groupUtils", group);
							mIntent.putExtra("bundle", mBundle);
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}else if(datas.contains("true")){
							ManagerToast.showToast("该群已被激活,不用再次执行激活操作");
						}else{
							// The dialog is built once and reused on later failures, so its title
							// and button texts are set only on first creation.
							if(dialog==null){
								dialog = new MyDialogFragment();
								dialog.setTitle("提示")
									  .setDetail("激活失败,请核对激活码和群号是否正确！")
									  .setCancelButton("取消")
									  .setSureButton("确定");
							}
							dialog.show(getSupportFragmentManager(), "ActiveGroupActivity");
						}
					}
					
					@Override
					public void onFailerListener() {
						
					}
				});
			}
		}
	}

}
