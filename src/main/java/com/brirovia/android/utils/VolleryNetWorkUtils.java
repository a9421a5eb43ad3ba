/*
 * Lazily created singleton that sends Volley string GET and POST requests to a base address, loads
 * images into views, and uploads image files as Base64 POSTs. String requests share one pair of
 * Volley callbacks, which pass each reply to whichever OnNetworkListener is registered when it
 * arrives. They also share one optional IndicatorView, shown while a request runs and cleared on
 * its reply. Calls chain as getInstence(), setIndicator(), registerListener(), then a request
 * method, since all of these write singleton state that pending replies also read. With the
 * network flag off, each request method only shows a toast, so no listener callback fires.
 */
package com.brirovia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.brirovia.android.controller.R;
import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.controller.views.CircleImageView;
import com.brirovia.android.controller.views.IndicatorView;
import com.brirovia.android.help.FinalClass;
import com.brirovia.android.help.log.ManagerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于volley 封装的网络网络访问工具类
 *
 */
public class VolleryNetWorkUtils {

    private static VolleryNetWorkUtils mVolleryNetWorkUtils;

    /**
     * A single slot: registerListener overwrites it, and both Volley callbacks read it when a
     * reply arrives, so a later registration also receives replies to requests sent earlier.
     */
    private OnNetworkListener mOnNetworkListener;

    /**
     * Holds at most one indicator for all requests; overlapping requests share it, and the first
     * reply to arrive dismisses it.
     */
    private IndicatorView     mIndicatorView;

    private View              targetView;

    private VolleryNetWorkUtils() {

    }

    /**
     * 获取VolleryNetWorkUtils实例
     *
     * @return VolleryNetWorkUtils
     */
    public static VolleryNetWorkUtils getInstence() {
        // The outer check avoids taking the class lock once the instance exists; the inner check
        // stops two threads that both saw null from each building an instance.
        if (mVolleryNetWorkUtils == null) {
            // 此处使用类锁
            synchronized (VolleryNetWorkUtils.class) {
                if (mVolleryNetWorkUtils == null) {
                    mVolleryNetWorkUtils = new VolleryNetWorkUtils();
                }
            }
        }
        return mVolleryNetWorkUtils;
    }

    /**
     * 调用setIndicator后，后面调用的网络方法
     * 就会显示指定样式的indicator
     *
     * @param target   可以是任意视图组件
     * @param mContext context
     * @return VolleryNetWorkUtils
     */
    public VolleryNetWorkUtils setIndicator(View target, Context mContext) {
        // An indicator is only created when none exists, and a new target is ignored while one is
        // pending. Success, failure and a request made without an indicator before it shows
        // clear it, so call this again before each request that should show one.
        if (mIndicatorView == null && target != null) {
            mIndicatorView = new IndicatorView(mContext, mContext.getResources()
                    .getDrawable(R.drawable.nb_loading_main1));
            targetView = target;
        }

        return this;
    }

    /**
     * this method used to show indicator
     */
    private void showIndicator() {
        // With no prepared indicator this does nothing, so passing isShowIndicator as true shows
        // nothing unless setIndicator ran first.
        if (mIndicatorView != null) {
            // An indicator that is already visible is shown again in place rather than re-attached
            // to targetView.
            if (mIndicatorView.isShown()) {
                mIndicatorView.show();
            } else {
                mIndicatorView.show(targetView);
            }

        }

    }

    /**
     * 监听器，这里向调用者提供两种状态的回调，失败 和 成功
     */

    public interface OnNetworkListener {

        /**
         * @param responseData 要求返回String 类型的数据，这里由调用者进行解析
         */
        void onSuccessListener(String responseData);

        void onFailerListener();
    }

    // 此监听为volley的网络访问成功监听
    private Response.Listener<String> mListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String responceData) {
            // The indicator is dismissed here only when a listener is registered; with none, the
            // reply is dropped and a shown indicator stays up.
            if (mOnNetworkListener != null) {

                if (mIndicatorView != null) {
                    mIndicatorView.dismiss();
                    mIndicatorView = null;
                }
                mOnNetworkListener.onSuccessListener(responceData);
            }
        }
    };

    // 此监听为volley的网络访问失败监听
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError responceError) {
            // Timeouts map to TIME_OUT. Server or auth errors map to NOT_FOUND for any 4xx status,
            // to SERVER_ERROR for other statuses, and to OTHER_ERROR when no response came back.
            // Connection errors map to NETWORK_DISCONNECT, and anything else to OTHER_ERROR.
            VolleyErrorHelper.NetworkRequestStatus mNetworkRequestStatus = VolleyErrorHelper.getMessage(responceError, MainApplication.getContext());
            // Runs before the listener, so the toast shows and the indicator is cleared even when
            // no listener is registered.
            errorType(mNetworkRequestStatus);
            if (mOnNetworkListener != null) {
                mOnNetworkListener.onFailerListener();
            }

        }
    };

    /**
     * 此方法用以提供实现OnNetworkListener接口的调用者
     *
     * @param listener 实现OnNetworkListener接口类的引用
     * @return VolleryNetWorkUtils
     */

    public VolleryNetWorkUtils registerListener(OnNetworkListener listener) {
        // Replaces any earlier listener; passing null makes later replies drop silently, apart
        // from the error toasts.
        mOnNetworkListener = listener;
        return this;
    }

    /**
     * volley 的Get请求方法
     *
     * @param url                accessed url
     * @param isShowIndicator true: auto show indicator and when finished or failed then
     *                        dismiss
     * @return VolleryNetWorkUtils
     */

    public synchronized VolleryNetWorkUtils getStringByGetRequest(String url, boolean isShowIndicator) {
        // 执行网络请求
        if (!MainApplication.isNetworkConnection) {
            ManagerToast.showToast("网络连接断开");
        } else {
            if (isShowIndicator) {
                showIndicator();
            } else if (mIndicatorView != null && !mIndicatorView.isShown()) {
                // Not showing the indicator drops one that setIndicator prepared; a shown one
                // stays for a reply to dismiss.
                mIndicatorView = null;
            }
            // The request address is FinalClass.MAIN_IP_POST + url, so url is relative to that
            // base; url alone is also passed to addToRequestQueue.
            StringRequest mRequest = new StringRequest(Request.Method.GET
                    , FinalClass.MAIN_IP_POST
                    + url, mListener,
                    mErrorListener);
            // Each string request gets a 60000 ms timeout and one retry; with the default backoff
            // multiplier of 1, the retry's timeout doubles to 120000 ms.
            setRequestTimeOut(mRequest);
            // 将请求加入请求队列
            MainApplication.getInstance().addToRequestQueue(mRequest, url);
        }
        return this;
    }


    /**
     * 下载指定地址的图片并显示到ImageView,失败时显示errorId对应的图片
     *
     * @param url
     * @param showView
     * @param errorId
     */
    public void getImageBitMap(String url, final ImageView showView, final int errorId) {
        ManagerLog.LogE("getImageBitMap线程==》" + Thread.currentThread().getName() + "===" + Thread.currentThread().getId());
        if (!MainApplication.isNetworkConnection) {
            ManagerToast.showToast("网络连接断开");
        } else {
            // Image requests use IMAGE_IP_PORT as their base, keep their own callbacks on showView
            // and use Volley's default retry policy, so they touch neither the shared listener nor
            // the indicator. A maximum width and height of 0 decode the image at full size, in
            // RGB_565 at 2 bytes per pixel, so a 1000x1000 image takes about 2 MB.
            ImageRequest imageRequest = new ImageRequest(FinalClass.IMAGE_IP_PORT + url
                    , new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    showView.setImageBitmap(response);
                }
            }, 0, 0, Bitmap.Config.RGB_565
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showView.setImageResource(errorId);
                }
            });
            // 将请求加入请求队列
            MainApplication.getInstance().addToRequestQueue(imageRequest, url);

        }

    }

    /**
     * volley的post请求方法
     *
     * @param url                accessed url
     * @param parmas             params to give server
     * @param isShowIndicator true: auto show indicator and when finished or failed then
     *                        dismiss
     * @return VolleryNetWorkUtils
     */
    public synchronized VolleryNetWorkUtils getStringByPostRequest(String url, final Map<String, String> parmas
            , boolean isShowIndicator) {
        ManagerLog.LogE("getStringByPostRequest线程==》" + Thread.currentThread().getName() + "===" + Thread.currentThread().getId());
        if (!MainApplication.isNetworkConnection) {
            ManagerToast.showToast("网络连接断开");
        } else {

            if (isShowIndicator) {
                showIndicator();
            }else if (mIndicatorView != null && !mIndicatorView.isShown()) {
                // Same rule as the GET path: an indicator that was prepared but not shown is
                // discarded.
                mIndicatorView = null;
            }

            // getParams returns the caller's map object itself, so Volley form-encodes whatever
            // that map holds at the moment the body is built.
            StringRequest mRequest = new StringRequest(Request.Method.POST
                    , FinalClass.MAIN_IP_POST
                    + url, mListener,
                    mErrorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return parmas;
                }
            };

            setRequestTimeOut(mRequest);

            // 将请求加入请求队列
            MainApplication.getInstance().addToRequestQueue(mRequest, url);
            ManagerLog.LogD("==============>"+MainApplication.getInstance().getRequestQueue().getSequenceNumber());

        }
        return this;
    }

    /**
     * 通过ImageLoader加载指定地址的图片(60x60)并显示到CircleImageView
     *
     * @param url
     * @param showView
     * @param defaultResID
     * @param errorResID
     */
    public void downloadImage(String url, CircleImageView showView, int defaultResID, int errorResID) {
        ManagerLog.LogE("downloadImage线程==》" + Thread.currentThread().getName() + "===" + Thread.currentThread().getId());
        if (!MainApplication.isNetworkConnection) {
            ManagerToast.showToast("网络连接断开");
        } else {
            ManagerLog.LogD("图片下载路径==》" + FinalClass.IMAGE_IP_PORT + url);
            // A new ImageLoader with its own BitmapCache instance is built on every call, sharing
            // only the app's request queue.
            ImageLoader imageLoader = new ImageLoader(MainApplication.getInstance().getRequestQueue(),
                    new BitmapCache());
            // Volley's stock listener shows defaultResID while loading and errorResID if the load
            // fails; the 60, 60 bounds scale the decoded image down to fit.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(showView, defaultResID, errorResID);
            imageLoader.get(FinalClass.IMAGE_IP_PORT + url, listener,
                    60, 60);

        }
    }

    /**
     * 上传图片,多个路径以"NAPOLEON_BAI"分隔,每张图片单独以Base64提交
     *
     * @param url
     * @param filePath
     */
    public void uploadImage(String url, String filePath) {
        if (!MainApplication.isNetworkConnection) {
            ManagerToast.showToast("网络连接断开");
        } else {

            List<String> filePaths = new ArrayList<>();
            String[] tempFilePath;

            // Paths are split on the literal delimiter. String.split keeps a leading empty piece
            // but drops trailing ones, so "a.jpgNAPOLEON_BAIb.jpg" gives two paths, while
            // "NAPOLEON_BAIa.jpg" yields an empty path first.
            if (filePath.contains("NAPOLEON_BAI")) {
                tempFilePath = filePath.split("NAPOLEON_BAI");
                for (int i = 0; i < tempFilePath.length; i++) {
                    filePaths.add(filePath.split("NAPOLEON_BAI")[i]);
                }
            } else {
                filePaths.add(filePath);
            }

            for (int i = 0; i < filePaths.size(); i++) {
                ManagerLog.LogD("===>this file path ==>" + filePaths.get(i));
                String tempStr = Base64Utils.changeImage(filePaths.get(i));
                // The save name is the part after the last '/', with every ".cache" removed; for
                // example, "/dir/a.jpg.cache" becomes "a.jpg".
                String imageName = filePaths.get(i).split("/")[filePaths.get(i).split("/").length - 1].toString();
                if (imageName.contains(".cache")) {
                    imageName = imageName.replace(".cache", "");
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("Base64Str", tempStr);
                map.put("saveName", imageName);
                // Each image is sent as a separate POST without an indicator, so the registered
                // listener is called once per image, in reply order, and any indicator prepared
                // but not shown is discarded.
                getStringByPostRequest(url, map, false);
            }

        }

    }

    /**
     * 设置超时/重连策略
     *
     * @param request
     */
    private void setRequestTimeOut(StringRequest request) {
        //超时时长为60s,若超时自动重新请求一次
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 6 * 1000
                , 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows a toast for each status and then clears the indicator; SERVER_ERROR, a non-4xx server
     * status, only logs, so the user sees no message for it.
     */
    private void errorType(VolleyErrorHelper.NetworkRequestStatus mNetworkRequestStatus) {
        ManagerLog.LogD("current_thread_id:" + Thread.currentThread().getId());
        switch (mNetworkRequestStatus) {
            // NOT_FOUND covers every 4xx status from the server, not only 404.
            case NOT_FOUND:
                ManagerLog.LogD("NOT_FOUND");
                ManagerToast.showToast("请求错误,请稍候再试");
                break;
            case TIME_OUT:
                ManagerLog.LogD("TIME_OUT");
                ManagerToast.showToast("服务端未响应,请求超时");
                break;
            case SERVER_ERROR:
                ManagerLog.LogD("SERVER_ERROR");
                break;
            case NETWORK_DISCONNECT:
                ManagerLog.LogD("NETWORK_DISCONNECT");
                ManagerToast.showToast("网络链接错误,请查看网络状态");
                break;
            default:
                ManagerLog.LogD("other-error");
                ManagerToast.showToast("未知错误,工程师正在处理,请稍后再试");
                break;
        }
        // Failure always clears the indicator here, whereas success does so only when a listener
        // is registered.
        if (mIndicatorView != null) {
            mIndicatorView.dismiss();
            mIndicatorView = null;
        }
    }
}
