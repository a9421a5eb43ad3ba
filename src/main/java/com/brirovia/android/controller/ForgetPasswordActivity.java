/*
 * Runs a two-step password reset screen. First the user requests a code for an account; the server
 * emails it and returns the code, email and user ID, which are kept in fields. Once the typed code
 * matches the returned one, the same confirm button switches to a second step: it shows the
 * password fields, validates them and posts the MD5 hash with the stored user ID. A Handler-driven
 * countdown keeps the request button disabled for 60 seconds after each send. The code, email,
 * account name and user ID are saved and restored with instance state so the second step survives
 * recreation.
 */
package com.brirovia.android.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.controller.fragments.AboutMeFragment;
import com.brirovia.android.utils.EncryptMD5;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.ManagerToast;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends NBBaseActivity {

	private TextView titleTextView;
	private ImageButton leftButton;

	private EditText authCodeEditText, passwordEditText, surePasswordEditText,
			userNameEditText;

	/**
	 * authCode, emailStr and userID hold the values from the SendEmail response; authCode stays
	 * null until a code has been requested. userNameStr comes from the launching intent.
	 */
	private String userNameStr, emailStr, authCode;

	private Button getAuthButton, sureButton;

	/**
	 * timeCount is the seconds left on the request button, reset to 60 when a countdown ends;
	 * userID stays 0 until a SendEmail response arrives and is what EditPassword later receives.
	 */
	private int timeCount = 60, userID;

	/**
	 * The "userName" extra is read back in onCreate to prefill the account field.
	 */
	public static void startActivity(Context context, String userName) {

		Intent mIntent = new Intent();

		mIntent.putExtra("userName", userName);

		mIntent.setClass(context, ForgetPasswordActivity.class);

		context.startActivity(mIntent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_password);

		// Read before initView, because initView copies it into the account field.
		userNameStr = getIntent().getStringExtra("userName");

		initActionBar();

		initView();

	}

	private void initActionBar() {

		leftButton = (ImageButton) findViewById(R.id.btn_back);

		titleTextView = (TextView) findViewById(R.id.tv_title);

		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);

		titleTextView.setText("忘记密码");

	}

	public void onActionBarClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:

			AboutMeFragment.updateUserInfo();

			// RESULT_OK is set only when the application-wide flag is true after the refresh call;
			// otherwise the caller gets the default result.
			if (MainApplication.isUpdateUserInfo) {

				ForgetPasswordActivity.this.setResult(RESULT_OK);

			}

			ForgetPasswordActivity.this.finish();

			break;
		}

	}

	private void initView() {

		getAuthButton = (Button) findViewById(R.id.code_button);

		sureButton = (Button) findViewById(R.id.sure_code_button);

		// Tag "1" marks the verify step; onSureClick replaces it with "2" once the typed code
		// matches.
		sureButton.setTag("1");

		userNameEditText = (EditText) findViewById(R.id.username_edittext);

		authCodeEditText = (EditText) findViewById(R.id.code_edittext);

		passwordEditText = (EditText) findViewById(R.id.pwd_edittext);

		surePasswordEditText = (EditText) findViewById(R.id.sure_psd_edittext);

		userNameEditText.setText(userNameStr);

	}

	public void onGetAuthCode(View v) {

		if (TextUtils.isEmpty(userNameEditText.getText().toString())) {

			ManagerToast.showToast("请输入帐号");

		} else {

			getAuthCode();

		}

	}

	/**
	 * 发送邮件到邮箱
	 */
	private void getAuthCode() {

		Map<String, String> map = new HashMap<String, String>();

		map.put("userName", userNameEditText.getText().toString());

		// Posts "SendEmail" with the account name; the reply has its HTML tags stripped before it
		// is parsed as JSON.
		VolleryNetWorkUtils.getInstence().setIndicator(null, this)
				.getStringByPostRequest("SendEmail", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {

						String dataStr = HTMLSpirit.delHTMLTag(data);

						try {

							// A missing "Code", "Email" or "userID" key throws JSONException and
							// shows the check-account toast. Any field assigned before the failing
							// key keeps its new value, and no countdown starts.
							JSONObject json = new JSONObject(dataStr);

							authCode = json.getString("Code");

							emailStr = json.getString("Email");

							userID = json.getInt("userID");

							ManagerToast.showToast("验证码已经发送到：" + emailStr + "邮箱");

							// 改变获取验证码按钮的文字显示

							authCodeEditText.setHint("已发送至您注册邮箱");

							// Shows "60秒" immediately, so the button has a label before the first
							// tick a second later.
							getAuthButton.setText(timeCount + "秒");

							getAuthButton.setEnabled(false);

							setButtonColor(getAuthButton,
									getResources().getColor(R.color.gray_down));

							isGetAuthCode();

						} catch (JSONException e) {

							ManagerToast.showToast("请确认账号是否正确");

							e.printStackTrace();

						}

					}

					@Override
					public void onFailerListener() {

					}

				});

	}

	/**
	 * 60s倒计时
	 */
	private void isGetAuthCode() {

		// Each call posts one runnable with a one-second delay, and run re-calls this method while
		// time remains, forming a chain. Trace: 60→59 shows "59秒", ..., 2→1 shows "1秒", then 1→0
		// resets to 60 and re-enables the button, about 60 seconds in all.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				timeCount = timeCount - 1;

				if (timeCount > 0) {

					isGetAuthCode();

					getAuthButton.setText(timeCount + "秒");

					getAuthButton.setEnabled(false);

				}

				else {

					timeCount = 60;

					getAuthButton.setText("获取验证码");

					getAuthButton.setEnabled(true);

					// Restores the normal drawable, replacing the flat gray color applied when the
					// code was sent.
					getAuthButton.setBackground(getResources().getDrawable(
							R.drawable.btn_nomal_status));

				}

			}

		}, 1000);

	}

	public void onSureClick(View v) {

		// Compares against the same "1" literal set in initView. A non-empty code that does not
		// match shows no message and leaves the screen in the verify step.
		if (v.getTag() == "1") {

			// 点击的是确定

			if (TextUtils.isEmpty(authCodeEditText.getText().toString())) {

				ManagerToast.showToast("请输入验证码");

			} else if (authCodeEditText.getText().toString().equals(authCode)) {

				v.setTag("2");

				passwordEditText.setVisibility(View.VISIBLE);

				surePasswordEditText.setVisibility(View.VISIBLE);

			}

		} else {

			// Tag "2": validate the new password and submit it.
			getDatas();

		}

	}

	/**
	 * 保存数据
	 */
	private void getDatas() {

		String newStr = passwordEditText.getText().toString();

		if (TextUtils.isEmpty(newStr)) {

			ManagerToast.showToast("请输入新密码");

			return;

		}

		// Accepts 6 to 16 characters inclusive: a 5-character password is rejected, a 16-character
		// one passes.
		if (newStr.length() < 6 || newStr.length() > 16) {

			ManagerToast.showToast("密码必须在6-16位之间");

			return;

		}

		String repeatStr = surePasswordEditText.getText().toString();

		if (TextUtils.isEmpty(repeatStr)) {

			ManagerToast.showToast("请确认密码");

			return;

		}

		// update is reached only when the password is non-empty, in range, confirmed and identical
		// to the repeat.
		if (newStr.equals(repeatStr)) {

			update(newStr);

		} else {

			ManagerToast.showToast("两次密码输入不一致,请确认" + repeatStr + newStr);

			return;

		}

	}

	/**
	 * 更新密码
	 * 
	 * @param password
	 */
	private void update(String password) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userID + "");

		// The password is sent only as its MD5 hash, keyed to the userID from the SendEmail reply.
		map.put("password", EncryptMD5.MD5(password));

		VolleryNetWorkUtils.getInstence().setIndicator(null, this)
				.getStringByPostRequest("EditPassword", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {

						// Success is detected by the substring "true" in the raw reply. The stored
						// code is then cleared while the screen stays open in the save step.
						if (data.contains("true")) {

							ManagerToast.showToast("密码修改成功");

							authCode = "";

						}

					}

					@Override
					public void onFailerListener() {

					}

				});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// These keys must match the ones read in onRestoreInstanceState.
		outState.putString("authCode", authCode);

		outState.putString("Email", emailStr);

		outState.putString("userName", userNameStr);

		outState.putInt("userID", userID);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		authCode = savedInstanceState.getString("authCode");

		emailStr = savedInstanceState.getString("Email");

		userNameStr = savedInstanceState.getString("userName");

		userID = savedInstanceState.getInt("userID");

	}

	/**
	 * Skips a null button; setting a background color replaces any drawable background.
	 */
	private void setButtonColor(Button bt, int color) {

		if (bt != null) {

			bt.setBackgroundColor(color);

		}

	}

	private void setTextColor(TextView bt, int color) {

		if (bt != null) {

			bt.setTextColor(color);

		}

	}

}
