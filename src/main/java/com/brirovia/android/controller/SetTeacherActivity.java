/*
 * Lets the user pick an enterprise teacher from a server list and saves the choice when leaving.
 * initData fetches the list, a worker thread parses it with JSONData into maps, and the handler
 * swaps in a new adapter. A tap stores the chosen row in the static SetTeacherAdapter.isSelected,
 * where -1 means nothing is chosen. On back, from the bar button or the key, a chosen row has its
 * ID sent by upLoad, its nickname written to the shared user info, and RESULT_OK set. upLoad's
 * reply then updates the user's company name and address and passes them to the listener
 * registered with setSetTeacher.
 */
package com.brirovia.android.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovia.android.adapter.SetTeacherAdapter;
import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.basecontroller.NBBaseActivity;
import com.brirovia.android.help.log.ManagerLog;
import com.brirovia.android.utils.HTMLSpirit;
import com.brirovia.android.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTeacherActivity extends NBBaseActivity {
	
	private ListView mListview;
	private SetTeacherAdapter mAdapter;
	private List<Map<String, String>> mList;
	private ImageButton leftButton;
	private TextView titleTextView;
	/**
	 * The context is cast to FragmentActivity so a result can come back, so callers must pass one;
	 * any other context throws ClassCastException.
	 */
	public static void startActivity(Context mContext,int requestCode){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext,SetTeacherActivity.class);
		((FragmentActivity)mContext).startActivityForResult(mIntent,requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_teacher_layout);
		initActionBar();
		initView();
		initData();
	}
	
	private void initActionBar(){
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("选择企业教师");
	}
	/**
	 * 点击事件
	 * @param v
	 */
	public void onActionBarClick(View v){
		if(v.getId() == R.id.btn_back){
			// With a teacher chosen, the server update is only started here. Its response arrives
			// after finish(), yet still writes into the shared user info and setTeacher.
			if(SetTeacherAdapter.isSelected!=-1){
				// The row's ID goes to the server, while its NickName is stored locally at once
				// without waiting for the reply.
				String schoolTid = mList.get(SetTeacherAdapter.isSelected).get("ID");
				upLoad(schoolTid);
				MainApplication.mCurrentUserInfoUtils.setEnterpriseTeacherName(mList.get(SetTeacherAdapter.isSelected).get("NickName"));
				Intent mIntent = new Intent();
				setResult(RESULT_OK,mIntent);
				finish();
			}else{
				finish();
			}
			
		}
	}
	/**
	 * 重写返回按钮点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Performs the same save as the bar button but does not call finish; the default handling
		// returned below closes the screen with RESULT_OK already set.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&SetTeacherAdapter.isSelected!=-1){
			String schoolTid = mList.get(SetTeacherAdapter.isSelected).get("ID");
			upLoad(schoolTid);
			MainApplication.mCurrentUserInfoUtils.setEnterpriseTeacherName(mList.get(SetTeacherAdapter.isSelected).get("NickName"));
			Intent mIntent = new Intent();
			setResult(RESULT_OK,mIntent);
		}
		return super.onKeyDown(keyCode, event); 
	}
	
	 private static final String TAG = "SetTeacherActivity";
	  /**
     * 设置企业和地址代理--用于选择好企业老师后回调
     */
   public interface SetTeacher{
    	
    	void setComAndAdress(String companyName,String companyAddress);
    	
    }
   
   /**
    * Static listener shared by every instance; the success path of upLoad calls it directly, so it
    * has to be registered through setSetTeacher before a successful reply arrives.
    */
   private static SetTeacher setTeacher;
   
   public static void setSetTeacher(SetTeacher teacher){
	   
	   setTeacher = teacher;
   }

   /**
    * 
    * 选择企业老师后上传到服务器(服务器更新用户信息)
    * @param schoolteacherid
    */
	public void upLoad(String schoolteacherid) {
		Map<String, String> map = new HashMap<String, String>();
		// The user ID is made a string by concatenation because the request map holds only
		// strings.
		map.put("userId",MainApplication.mCurrentUserInfoUtils.getID()+"");
		map.put("SchoolTeacherID", schoolteacherid);
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("EditEnterpriseTeacher", map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

			@Override
			public void onSuccessListener(String data) {
				// HTML tags are stripped from the reply first; any text containing true counts as
				// success and is then parsed as a JSON object holding PracticeCompany and
				// CompanyAddress.
				String datas = HTMLSpirit.delHTMLTag(data);
				Log.i("===", datas);
				ManagerLog.LogD("====datas===>"+datas);
				if(datas.contains("true")){
					try {
						JSONObject jo=new JSONObject(datas);
						Log.i("===", jo.getString("PracticeCompany")+"   "+jo.getString("CompanyAddress"));
						MainApplication.mCurrentUserInfoUtils.setUserPracticeAddress(jo.getString("CompanyAddress"));
						MainApplication.mCurrentUserInfoUtils.setUserCompanyName(jo.getString("PracticeCompany"));
						setTeacher.setComAndAdress(jo.getString("PracticeCompany"), jo.getString("CompanyAddress"));//给个人信息里界面的控件重新赋值：地址,公司名称,公司地址
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ManagerLog.LogD("企业老师信息修改成功");
					
				}else{
					ManagerLog.LogD("企业老师信息修改失败");
					
				}
				
			}
			
			@Override
			public void onFailerListener() {
				ManagerLog.LogD("SetTeacherActivity请求异常");
			}
		});
	
	}
   
	private void initView() {
		mListview = (ListView) findViewById(R.id.set_teacher_listView);
		// The adapter starts on an empty list so the view is usable before the download finishes.
		mList = new ArrayList<Map<String,String>>();
		mAdapter = new SetTeacherAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The back handlers read this static position to decide what to save;
				// notifyDataSetChanged redraws the rows after each tap.
				SetTeacherAdapter.isSelected = position;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	
	/**
	 * No parameters are sent with this request, and the reply has its HTML tags stripped before it
	 * is parsed.
	 */
	private void initData() {
		 //  获取企业教师信息
    		VolleryNetWorkUtils.getInstence().getStringByPostRequest("GetUserByEnterpriseTeacher", null, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

				@Override
				public void onSuccessListener(String data) {
					String datas = HTMLSpirit.delHTMLTag(data);
					ManagerLog.LogD("====datas===>"+datas);
					// Parsing runs on a new thread and its result replaces mList; only a non-empty
					// list sends UPDATE, so an empty or unparsable reply leaves the empty starting
					// list showing.
					new Thread(new Runnable() {
						@Override
						public void run() {
							mList= SetTeacherActivity.this.JSONData(datas);
							if(mList.size()!=0){
								handler.sendEmptyMessage(UPDATE);
							}
						}
					}).start();
					
				}
				
				@Override
				public void onFailerListener() {
					ManagerLog.LogD("SetTeacherActivity:请求异常");
				}
			});
    			

	}
	
	
	/**
	 * Builds one map per array element, with keys ID, UserNum, UserName, NickName and UserPic.
	 */
	private List<Map<String, String>> JSONData(String jsonstr){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// getString returns the text null for a JSON null, which is stored as an empty
				// string; for example {"ID":7,"NickName":null,...} gives ID "7" and NickName "". A
				// missing key throws and ends the loop.
				map.put("ID", jsonObject.getString("ID").equals("null")? "":jsonObject.getString("ID"));
				map.put("UserNum", jsonObject.getString("UserNum").equals("null")? "":jsonObject.getString("UserNum"));
				map.put("UserName", jsonObject.getString("UserName").equals("null")? "":jsonObject.getString("UserName"));
				map.put("NickName", jsonObject.getString("NickName").equals("null")? "":jsonObject.getString("NickName"));
				map.put("UserPic", jsonObject.getString("UserPic").equals("null")? "":jsonObject.getString("UserPic"));
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	private final static int UPDATE = 1;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case UPDATE:
				// A new adapter is built because mList now refers to the list made by the worker
				// thread, not the one the first adapter was given.
				mAdapter = new SetTeacherAdapter(SetTeacherActivity.this, mList);
				mListview.setAdapter(mAdapter); 
				ManagerLog.LogD("====mList.size()===>"+mList.size());
				break;
	
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
