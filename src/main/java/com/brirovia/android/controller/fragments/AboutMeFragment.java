/*
 * Profile fragment that shows the current user's company name and practice address, and also takes
 * new values from the teacher-setting screen through the SetTeacher callback it registers in
 * onCreate. The static updateUserInfo serialises the whole shared current-user object with Gson
 * and posts it to the UpdateUserInfo web method, but only while the shared modified flag is set. A
 * reply whose text contains "true" clears the flag; any other reply is logged and leaves it set,
 * so the next call sends the data again.
 */
package com.brirovia.android.controller.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovia.android.controller.R;
import com.brirovia.android.controller.SetTeacherActivity;
import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.help.log.ManagerLog;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料（关于我）
 */
public class AboutMeFragment extends Fragment implements SetTeacherActivity.SetTeacher {

	private TextView companyNameTextView;
	private TextView companyAddressTextView;

	/**
	 * 个人信息被修改过时，把当前用户上传到服务器
	 */
	public static void updateUserInfo() {
		if (MainApplication.isUpdateUserInfo) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userInfo", new Gson().toJson(MainApplication.mCurrentUserInfoUtils));
			VolleryNetWorkUtils.getInstence().getStringByPostRequest("UpdateUserInfo", map, false)
					.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

						@Override
						public void onSuccessListener(String data) {
							// The reply comes wrapped in XML tags, so they are stripped before the
							// check; a wrapped true leaves "true" and clears the flag. A network
							// failure does nothing, so the flag stays set then too.
							if (HTMLSpirit.delHTMLTag(data).contains("true")) {
								MainApplication.isUpdateUserInfo = false;
							} else {
								ManagerLog.LogD("个人信息修改失败--》" + data);
							}
						}

						@Override
						public void onFailerListener() {

						}
					});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTeacherActivity.setSetTeacher(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_me_layout, container, false);
		companyNameTextView = (TextView) view.findViewById(R.id.company_name_textview);
		companyAddressTextView = (TextView) view.findViewById(R.id.company_address_textview);
		setComAndAdress(MainApplication.mCurrentUserInfoUtils.getUserCompanyName(),
				MainApplication.mCurrentUserInfoUtils.getUserPracticeAddress());
		return view;
	}

	@Override
	public void setComAndAdress(String companyName, String companyAddress) {
		// Works only after onCreateView, since the two text views are assigned there.
		companyNameTextView.setText(companyName);
		companyAddressTextView.setText(companyAddress);
	}

}
