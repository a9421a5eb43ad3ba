/*
 * Acts as the process-wide Android Application. onCreate sets up the map SDK, the LitePal
 * database, a connectivity receiver and the image loader, and after that the instance, its context
 * and a lazily built Volley queue are reached through static accessors. Many public static fields
 * hold counts, lists and flags that any code can read and overwrite directly, with no locking.
 * startSocket creates the socket thread on demand, and initSocket must follow it so that replies
 * are read and passed to mHandler, which rebroadcasts each code-153 reply as an Intent.
 */
package com.brirovia.android.controller.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brirovia.android.controller.reserver.MonitorNetworkReceiver;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.SocketThread;
import com.brirovia.android.help.log.ManagerLog;
import com.brirovia.android.utils.CourseUtils;
import com.brirovia.android.utils.GroupUtils;
import com.brirovia.android.utils.ManagerNoticeUtils;
import com.brirovia.android.utils.NelpUtils;
import com.brirovia.android.utils.NoticeUtils;
import com.brirovia.android.utils.UserInfoUtils;
import com.brirovia.android.utils.WeeklyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

/**
 * 全局管理类
 */
public class MainApplication extends FrontiaApplication {

    /**
     * Default Volley tag for requests queued without one, so cancelPendingRequests(TAG) cancels
     * all of them together.
     */
    public static final String TAG = "VolleryShiXiLa";

    private static MainApplication mMainApplication; // 单例对象
    public static UserInfoUtils mCurrentUserInfoUtils = new UserInfoUtils(); // 当前登录的账号对象（User对应的Bean类）
    /**
     * Starts true, so the app treats the network as connected until this flag is changed.
     */
    public static boolean isNetworkConnection = true; // 默认网络是连接

    public static String ChannelID;
    public static String UID;
    private static Context mContext;

    // 我的课程
    public static long weeklyCount = 0;// 我的课程个数

    // 消息
    public static long chattingCount = 0;// 聊天消息个数
    public static long noticeCount = 0;// 通知个数

    public static long nelpCount = 0;// 帮助个数

    public static long newsCount = 0;// 发现个数

    public static long notifactionCount = 0;// 推送消息个数

    // 班级圈
    public static int groupNum = 0;// 班级圈总个数
    public static int groupApplyNum = 0;// 班级圈加入的个数(申请的和我创建的)
    public static int groupIDMax = 0;// 最大的班级Id

    public static List<WeeklyUtils> weeklyDatas = new ArrayList<WeeklyUtils>();
    public static List<NoticeUtils> noticeDatas = new ArrayList<NoticeUtils>();
    public static List<NelpUtils> nelpDatas = new ArrayList<NelpUtils>();
    public static List<GroupUtils> chattingDatas = new ArrayList<GroupUtils>();

    public static List<GroupUtils> groupDatas = new ArrayList<GroupUtils>();// 班级圈加入的个数
    public static List<ManagerNoticeUtils> applyDatas = new ArrayList<ManagerNoticeUtils>();// 加入申请
    public static List<ManagerNoticeUtils> groupNoticeDatas = new ArrayList<ManagerNoticeUtils>();

    public static List<CourseUtils> courseDatas = new ArrayList<CourseUtils>();// 我的所有课程

    public static List<String> tags = new ArrayList<String>();// 标签

    public static boolean isUpdateUserInfo = false;

    public static List<Map<String, String>> groupUtilsData = new ArrayList<Map<String, String>>();

    public static boolean isStudent = true;// 用户身份？老师、学生

    public static SQLiteDatabase database;// 创建database对象

    /**
     * Static, so one socket thread serves the whole process; it stays null until startSocket runs.
     */
    private static SocketThread mSocketThread = null;// Socket对象


    public static long startTime = 0;
    public static long stopTime = 0;

    private RequestQueue mRequestQueue;// Volley请求队列

    /**
     * Creates and starts the thread only on the first call; later calls return the same instance.
     */
    public static SocketThread startSocket() {
        if (mSocketThread == null) {
            // Uses only the part of FinalClass.SOCKETIP before the first colon and passes 6600 as
            // the second argument, so anything after the colon is dropped.
            mSocketThread = new SocketThread(FinalClass.SOCKETIP.split(":")[0], 6600);
            mSocketThread.start();
        }
        return mSocketThread;
    }

    /**
     * Does nothing unless startSocket has already run; mHandler is handed over before getMessage,
     * and both run on a new thread rather than the caller's.
     */
    public void initSocket() {
        if (null != mSocketThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mSocketThread.initReadHandler(mHandler);
                    mSocketThread.getMessage();
                }
            }).start();
        }
    }

    public boolean isLogin = false;

    /**
     * One shared Intent; each reply overwrites its extras, so each broadcast sends a copy of it.
     */
    private Intent mIntent = new Intent("com.brirovia.android.controller.chatting_broad_cast_receiver");

    /**
     * Built with the no-argument constructor while the Application is being constructed on the
     * main thread, so handleMessage runs on the main looper even when messages are sent from other
     * threads.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message code 153 is handled; any other code is ignored.
                case 153:
                    ManagerLog.LogD("收到返回信息====》");
                    // If the payload lacks a field, the map has no entry for it and null is put
                    // into the matching extra.
                    Map<String, String> map = getCountInfo(msg.obj.toString());
                    mIntent.putExtra("chattingCount", map.get("chatting_count"));
                    mIntent.putExtra("groupID", map.get("chatting_id"));
                    MainApplication.this.sendBroadcast(new Intent(mIntent));
                    break;
            }
        }
    };

    /**
     * Skips the call when the receiver was never created, which is the case before onCreate.
     */
    public void unRegister() {
        if (mMonitorNetworkReceiver != null) {
            unregisterReceiver(mMonitorNetworkReceiver);
        }
    }

    /**
     * A payload such as {"Count":"3","GroupID":"12"} gives chatting_count=3 and chatting_id=12. A
     * null message gives an empty map. Malformed JSON or a missing Count is printed and also gives
     * an empty map, while a missing GroupID leaves only chatting_count.
     */
    public static Map<String, String> getCountInfo(String msg) {
        Map<String, String> map = new HashMap<String, String>();
        if (null != msg) {
            try {
                JSONObject jObject = new JSONObject(msg);
                map.put("chatting_count", jObject.getString("Count"));
                map.put("chatting_id", jObject.getString("GroupID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns null until onCreate has stored the application context.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns null before onCreate, because the instance is assigned there.
     */
    public static synchronized MainApplication getInstance() {
        return mMainApplication;
    }

    /**
     * 注册广播接收者
     */
    private void registerReceiver() {
        // Filters only connectivity changes.
        IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mMonitorNetworkReceiver, mIntentFilter);
    }

    public MonitorNetworkReceiver mMonitorNetworkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        SDKInitializer.initialize(this);

        LitePalApplication.initLitePalApplication(this);
        // Connector.getDatabase depends on LitePal having been initialized with this context on
        // the line above.
        database = Connector.getDatabase();// 创建database对象

        mMainApplication = this;
        ManagerLog.LogI("--->>>MainApplication onCreate");
        // getRequestQueue builds its queue from this context, so the queue can only be created
        // after onCreate.
        mContext = getApplicationContext();

        // Must exist before registerReceiver(), which registers this field.
        mMonitorNetworkReceiver = new MonitorNetworkReceiver();// 网络监听的广播接收者
        registerReceiver();// 注册广播接收者，并添加监听意图

        // 配置universalimageloader的文件保存位置、内存缓存策略、硬盘缓存策略。。
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainApplication.this)
                .threadPriority(Thread.NORM_PRIORITY).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50
                // Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes, and files are named by
        // an MD5 of the image URI. LIFO order loads the most recently requested images first.
        ImageLoader.getInstance().init(config);

    }

    /**
     * 获取 Volley请求 队列
     * <p/>
     * getApplicationContext() is key, it keeps you from leaking the Activity or
     * BroadcastReceiver if someone passes one in.
     */
    public RequestQueue getRequestQueue() {
        // Created on first use; later calls reuse the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        return mRequestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, so addToRequestQueue(req, "") tags the request
     * "VolleryShiXiLa".
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always tags with TAG, overwriting any tag already set on the request.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued, because the queue is only created inside
     * getRequestQueue.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Delegates the update check to BDAutoUpdateSDK.uiUpdateAction, and the outcome is reported
     * through the given callback.
     */
    public static void getNewVersion(Activity mActivity, UICheckUpdateCallback mCallback) {
        BDAutoUpdateSDK.uiUpdateAction(mActivity, mCallback);
    }

}
