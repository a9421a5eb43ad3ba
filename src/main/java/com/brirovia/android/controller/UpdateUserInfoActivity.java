/*
 * Edits one profile field and returns the new value to the screen that opened it. startActivity
 * packs the field kind, title and current value into a bundle and starts this screen for a result.
 * onCreate unpacks them. The action-bar and view setup then set the hint and input mode for that
 * kind, and swap the text box for a radio group when the kind is sex. On save, onActionBarClick
 * reads the value either from the text box or from the radio choice kept in returnStr. It runs
 * that kind's checks, and on success sets a global flag and returns the value under the key
 * "content".
 */
package com.brirovia.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.help.enums.AboutMeUpdateType;
import com.brirovia.android.utils.ManagerToast;
import com.brirovia.android.utils.PhoneNumberOrEmail;

import java.io.UnsupportedEncodingException;

public class UpdateUserInfoActivity extends NBBaseActivity {

	/**
	 * Field kind read from the intent; it drives the hint and input mode in initViews and the
	 * checks in onActionBarClick.
	 */
	private AboutMeUpdateType type;
	private EditText contextEditText;
	private TextView mTextView;
	private ImageButton leftButton, rightButton;
	private TextView titleTextView;

	private String title, content;
	private RadioGroup mGroup;
	private RadioButton manRadioButton, womanRadioButton, otherRadioButton;
	/**
	 * Value returned on save. For text kinds it is replaced by the box's text at save time; for
	 * sex it holds the radio choice.
	 */
	private String returnStr = content;

	/**
	 * Precondition: mContext must be a FragmentActivity, or the cast throws ClassCastException. On
	 * RESULT_OK the caller gets the new value in its onActivityResult under requestCode, as extra
	 * "content".
	 */
	public static void startActivity(Context mContext, AboutMeUpdateType type,
			int requestCode, String title, String content) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UpdateUserInfoActivity.class);
		Bundle mBundle = new Bundle();
		// These keys must match the ones onCreate reads back from the "bundle" extra.
		mBundle.putSerializable("type", type);
		mBundle.putString("title", title);
		mBundle.putString("content", content);
		mIntent.putExtra("bundle", mBundle);
		((FragmentActivity) mContext).startActivityForResult(mIntent,
				requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_userinfo_layout);
		type = (AboutMeUpdateType) getIntent().getBundleExtra("bundle")
				.getSerializable("type");
		title = getIntent().getBundleExtra("bundle").getString("title");
		content = getIntent().getBundleExtra("bundle").getString("content");
		// The extras must be read first, because initActionBar shows title and initViews fills the
		// box with content.
		initActionBar();
		initViews();
	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_cancel);
		rightButton.setImageResource(R.drawable.icon_actionbar_save);
		titleTextView.setText(title);
	}

	private void initViews() {
		contextEditText = (EditText) findViewById(R.id.contents_eidttext);
		contextEditText.setText(content);

		mTextView = (TextView) findViewById(R.id.exp_textview);
		mGroup = (RadioGroup) findViewById(R.id.radiogroup);
		manRadioButton = (RadioButton) findViewById(R.id.man_radiobutton);
		womanRadioButton = (RadioButton) findViewById(R.id.woman_radiobutton);
		otherRadioButton = (RadioButton) findViewById(R.id.other_radiobutton);
		// Starting from the incoming value means an untouched sex choice saves the original value
		// unchanged.
		returnStr = content;

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clears all three buttons before checking the chosen one, then records that
				// button's fixed string as the value to return.
				otherRadioButton.setChecked(false);
				manRadioButton.setChecked(false);
				womanRadioButton.setChecked(false);
				switch (checkedId) {
				case R.id.man_radiobutton:
					manRadioButton.setChecked(true);
					returnStr = "男";
					break;

				case R.id.woman_radiobutton:
					womanRadioButton.setChecked(true);
					returnStr = "女";
					break;

				case R.id.other_radiobutton:
					otherRadioButton.setChecked(true);
					returnStr = "保密";
					break;

				}

			}
		});

		// Every case makes the box single-line. Phone and email also switch the keyboard input
		// type, and sex hides the box and shows the radio group. A kind with no case here keeps
		// the layout's defaults.
		switch (type) {
		case INDEX_COMPANY_TYPE:
			contextEditText.setSingleLine();
			mTextView.setText("输入当前所在的公司名称");
			break;
		case INDEX_PRACTISE_JOB:
			contextEditText.setSingleLine();
			mTextView.setText("根据自己的岗位名称进行输入");
			break;
		case INDEX_PROJECT_NAME:
			contextEditText.setSingleLine();
			mTextView.setText("正在做的项目是什么");
			break;
		case INDEX_SCHOOL_NAME:
			contextEditText.setSingleLine();
			mTextView.setText("输入学校名称");
			break;

		case INDEX_DEPARTMENT:
			contextEditText.setSingleLine();
			mTextView.setText("输入在学校中的某个院系");
			break;
		case ME_INFO_NICKNAME:
			contextEditText.setSingleLine();
			mTextView.setText("昵称最多输入6个中文字符或者12个英文字符,支持混合输入");
			break;
		case ME_INFO_TRUENAME:
			contextEditText.setSingleLine();
			mTextView.setText("输入\"我的\"真实姓名");
			break;
		case ME_INFO_SEX:
			contextEditText.setSingleLine();
			contextEditText.setVisibility(View.GONE);
			mGroup.setVisibility(View.VISIBLE);

			otherRadioButton.setChecked(false);
			manRadioButton.setChecked(false);
			womanRadioButton.setChecked(false);
			// Preselects from the current value; any value other than the first two fixed strings
			// checks the third button.
			if (content.equals("男"))
				manRadioButton.setChecked(true);
			else if (content.equals("女"))
				womanRadioButton.setChecked(true);
			else
				otherRadioButton.setChecked(true);

			mTextView.setText("性别提供男、女和保密三种,请选择一个即可");
			break;
		case ME_INFO_ADDRESS:
			contextEditText.setSingleLine();
			mTextView.setText("输入自己身在何地,6字以内");
			break;
		case ME_INFO_SCHOOL:
			contextEditText.setSingleLine();
			mTextView.setText("输入自己属于哪个学校");
			break;
		case ME_INFO_DEPARTMENT:
			contextEditText.setSingleLine();
			mTextView.setText("输入在学校中的某个院系");
			break;
		case ME_INFO_CLASS:
			contextEditText.setSingleLine();
			mTextView.setText("输入自己的班级");
			break;
		case ME_INFO_TEACHER_NUMBER:
			contextEditText.setSingleLine();
			mTextView.setText("输入工号");
			break;
		case ME_INFO_STUDENT_NUMBER:
			contextEditText.setSingleLine();
			mTextView.setText("输入学号");
			break;
		case ME_INFO_PHONE:
			contextEditText.setSingleLine();
			contextEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mTextView.setText("输入手机号码");
			break;
		case ME_INFO_EMAIL:
			contextEditText.setSingleLine();
			contextEditText
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mTextView.setText("输入邮箱号码");
			break;

		}

	}

	/**
	 * Any click whose view id is not btn_back is treated as save.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			// The box is hidden in this class only for ME_INFO_SEX, so that kind keeps the radio
			// value in returnStr.
			if (contextEditText.getVisibility() != View.GONE) {
				returnStr = contextEditText.getText().toString();
			}
			String contentStr = returnStr;
			// TextUtils.isEmpty rejects both null and "", for every kind, before any kind-specific
			// check.
			if (TextUtils.isEmpty(contentStr)) {
				ManagerToast.showToast("请先输入信息,再提交");
			} else {
				switch (type) {
				case ME_INFO_NICKNAME:
					String tempStr = "";
					try {
						// byte length in gb2312: a Chinese character counts as two
						tempStr = new String(contentStr.getBytes("gb2312"),
								"iso-8859-1");
						// Example: "张三ab" is 2+2+1+1 = 6 gb2312 bytes, and iso-8859-1 maps each
						// byte to one char, so length is 6 and it passes; seven Chinese characters
						// give 14 and are rejected.
						if (tempStr.length() > 12) {
							// Each failed check shows a toast and returns, leaving the screen open
							// with no result set.
							ManagerToast.showToast("昵称超出限制,请重新输入");
							return;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					break;
				case ME_INFO_TRUENAME:
					if (!PhoneNumberOrEmail.isChinaName(contentStr)
							&& !PhoneNumberOrEmail.isEnglishName(contentStr)) {
						ManagerToast.showToast("输入的数据只能为纯汉字或者英文,请重新输入");
						return;
					}
					break;

				case ME_INFO_STUDENT_NUMBER:
					// At most 10 characters get through.
					if (contentStr.length() > 10) {
						ManagerToast.showToast("学号最大长度为10，请重新输入");
						return;
					}
					// Runs only after the length check, so over-long input gets the length message
					// even if its characters are also invalid.
					if (!PhoneNumberOrEmail.isUserNum(contentStr)) {
						ManagerToast.showToast("学号只能包含数字及字母,请重新输入");
						return;
					}

					break;

				// Applies the same two checks and messages as the student number case.
				case ME_INFO_TEACHER_NUMBER:
					if (contentStr.length() > 10) {
						ManagerToast.showToast("学号最大长度为10，请重新输入");
						return;
					}
					if (!PhoneNumberOrEmail.isUserNum(contentStr)) {
						ManagerToast.showToast("学号只能包含数字及字母,请重新输入");
						return;
					}

					break;

				case ME_INFO_ADDRESS:
					// length() counts chars, not bytes, so six Chinese characters pass and seven
					// fail.
					if (contentStr.length() > 6) {
						ManagerToast.showToast("输入地址为6字以内,请重新输入");
						return;
					}
					break;
				case ME_INFO_PHONE:
					if (!PhoneNumberOrEmail.isMobileNO(contentStr)) {
						ManagerToast.showToast("输入的数据不是手机号,请重新输入");
						return;
					}
					break;
				case ME_INFO_EMAIL:
					if (!PhoneNumberOrEmail.isEmail(contentStr)) {
						ManagerToast.showToast("输入的数据不是邮箱号,请重新输入");
						return;
					}
					break;

				}
				// Reached only when this kind's checks pass. Kinds without a case here, such as
				// company or school name, only need to be non-empty.
				MainApplication.isUpdateUserInfo = true;
				Intent mIntent = new Intent();
				mIntent.putExtra("content", contentStr);
				// The result must be set before finish so it reaches the caller.
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			}

		}
	}

}
