/*
 * Shows a splash layout for two seconds, then routes to the first-run guide, an automatic login or
 * the login screen. isFirstLogin flips a stored flag the first time it is read, and isLogin loads
 * the saved name, password and server address into fields that loginButtonPress then sends. On a
 * successful automatic login, saveUserInfo parses the reply into the application-wide user info,
 * swaps the push tags for the user's group ids and saves the credentials again. The back key is
 * swallowed while the splash shows.
 */
package com.brirovia.android.controller;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.log.ManagerLog;
import com.brirovia.android.utils.Contons;
import com.brirovia.android.utils.EncryptMD5;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.ManagerToast;
import com.brirovia.android.utils.SharedPreferencesUtils;
import com.brirovia.android.utils.UserInfoUtils;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheActivity extends NBBaseActivity {

	private String userLocation;
	private String userPassword;
	private String userNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_layout);
		// Resets the shared notification counter each time the app starts through this screen.
		MainApplication.notifactionCount = 0;
		// finish() runs right after the chosen route starts, so this activity closes whether or
		// not the asynchronous login has answered yet.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.i("jdoe", "CacheActivity");
				if (isFirstLogin()) {
					FirstGuidActivity.startActivity(CacheActivity.this);
				} else {
					if (isLogin()) {
						loginButtonPress();
					} else {
						LoginActivity.startActivity(CacheActivity.this);
					}
				}
				finish();
			}
		}, 2000);
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Consuming the back key-up keeps the user from leaving during the two-second delay.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	return true;
        }else{
        	return super.onKeyUp(keyCode, event);
        }
    }

	private boolean isFirstLogin() {
		// Defaults to true when the key is absent, so a fresh install counts as a first run.
		// Because false is written at once, the second launch skips the guide even if the guide
		// was never completed.
		boolean isFirst = (Boolean) SharedPreferencesUtils.get("isLoginFirst", true, "login_file");
		if (isFirst) {
			SharedPreferencesUtils.put("isLoginFirst", false, "login_file");
		}
		return isFirst;
	}

	private boolean isLogin() {
		// The presence of the userName key alone decides; a missing password or location is read
		// as an empty string.
		boolean isLogin = SharedPreferencesUtils.contains("userName", "user_file");
		if (isLogin) {
			userNameStr = SharedPreferencesUtils.get("userName", "", "user_file").toString();
			userPassword = SharedPreferencesUtils.get("password", "", "user_file").toString();
			userLocation = SharedPreferencesUtils.get("userLocation", "", "user_file").toString();
		}
		return isLogin;
	}

	private void loginButtonPress() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userNameStr);
		// Only the MD5 hash is sent, while the stored value stays in userPassword and is written
		// back unchanged by saveUserInfo.
		map.put("password", EncryptMD5.MD5(userPassword));
		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
			LoginActivity.startActivity(CacheActivity.this);
		} else {
			Contons.IP=userLocation;
			FinalClass.MAIN_IP_POST="http://" + Contons.IP + "/WebService/TongJiService.asmx/";
			ManagerLog.LogD("登录URL:"+FinalClass.MAIN_IP_POST);
			VolleryNetWorkUtils.getInstence().getStringByPostRequest("LoginV2", map, false)
					.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

						@Override
						public void onSuccessListener(String data) {
							// A reply containing "Status" is treated as a failed login; any other
							// reply is assumed to be the user info JSON.
							boolean loginStatus = HTMLSpirit.delHTMLTag(data).contains("Status");
							if (!loginStatus) {
								saveUserInfo(HTMLSpirit.delHTMLTag(data));
								MainActivity.startActivityFreeLanding(CacheActivity.this);
								finish();
							} else {
								ManagerToast.showToast("账号或密码错误,请仔细核对");
								LoginActivity.startActivity(CacheActivity.this);
							}
						}

						@Override
						public void onFailerListener() {
							// A network failure falls back to the manual login screen.
							LoginActivity.startActivity(CacheActivity.this);
						}
					});
		}
	}

	private void saveUserInfo(String data) {
		ManagerLog.LogD("====>登录用户信息===>" + data);

		Gson gson = new Gson();
		// Replaces the application-wide user info that later screens, such as group activation,
		// read the user name from.
		MainApplication.mCurrentUserInfoUtils = gson.fromJson(data, UserInfoUtils.class);
		ManagerLog.LogD("====>邮箱===>" + MainApplication.mCurrentUserInfoUtils.getUserEmail() + "班级："
				+ MainApplication.mCurrentUserInfoUtils.getUserClass());

		// Group ids are comma-separated: "12,34" adds "12" and "34" to the static
		// MainActivity.tags, and "12" adds just "12". The list is appended to and never cleared
		// here.
		if (!TextUtils.isEmpty(MainApplication.mCurrentUserInfoUtils.getGroupId())) {
			if (MainApplication.mCurrentUserInfoUtils.getGroupId().contains(",")) {
				String[] temp = MainApplication.mCurrentUserInfoUtils.getGroupId().split(",");
				MainActivity.tags.addAll(Arrays.asList(temp));
			} else
				MainActivity.tags.add(MainApplication.mCurrentUserInfoUtils.getGroupId());
		}

		// Tags saved by the previous login are removed from the push service before new ones are
		// set, so the old groups stop receiving pushes.
		String tagStr = SharedPreferencesUtils.get("pushTags", "", "push_tags_file").toString();
		if (!TextUtils.isEmpty(tagStr)) {
			List<String> tags = new ArrayList<String>();
			if (tagStr.contains(",")) {
				String[] temp = tagStr.split(",");
				tags.addAll(Arrays.asList(temp));
			} else
				tags.add(tagStr);

			PushManager.delTags(this, tags);
		}

		// Stores the raw comma-separated group id string, which the next login splits the same way
		// to delete these tags.
		if (MainActivity.tags.size() > 0) {
			SharedPreferencesUtils.put("pushTags", MainApplication.mCurrentUserInfoUtils.getGroupId(),
					"push_tags_file");
			PushManager.setTags(this, MainActivity.tags);
		}

		ManagerLog.LogD("tag==================>>>>>>" + MainActivity.tags.toString());

		// Saves the unhashed password and the location again, so isLogin on the next launch finds
		// them.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", userNameStr);
		map.put("password", userPassword);
		map.put("userLocation", userLocation);
		SharedPreferencesUtils.put(map, "user_file");
	}

}
