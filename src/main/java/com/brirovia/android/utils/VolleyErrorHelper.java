package com.brirovia.android.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.brirovia.android.help.log.ManagerLog;

/**
 * 此类主要用于对Volley的错误返回进行分类
 *
 */
public class VolleyErrorHelper {


    /**
     * this method used to make detail error
     *
     * @param error   VolleyError
     * @param context Context
     * @return NetworkRequestStatus
     */

    public static NetworkRequestStatus getMessage(Object error, Context context) {
        // A null error matches no instanceof test and yields OTHER_ERROR. Timeout is checked
        // before the server and network cases.
        if (error instanceof TimeoutError) {
            return NetworkRequestStatus.TIME_OUT;
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return NetworkRequestStatus.NETWORK_DISCONNECT;
        }

        return NetworkRequestStatus.OTHER_ERROR;
    }

    /**
     * this method used to judge error type
     *
     * @param error VolleyError
     * @return
     */

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * this method used to judge error type
     *
     * @param error VolleyError
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }


    public enum NetworkRequestStatus {
        NOT_FOUND,
        TIME_OUT,
        SERVER_ERROR,
        NETWORK_DISCONNECT,
        OTHER_ERROR
    }

    /**
     * this method used to judge error type
     *
     * @param err     VolleyError
     * @param context Context
     * @return NetworkRequestStatus
     */
    private static NetworkRequestStatus handleServerError(Object err, Context context) {

        // This cast holds only because isServerProblem is checked first. A non-VolleyError here
        // would throw ClassCastException.
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;
        if (response != null) {

            ManagerLog.LogD("status->code==>" + response.statusCode);

            // Integer division groups codes by hundreds. 401, 403 and 404 all give 4 and map to
            // NOT_FOUND, while 500 or 503 give 5 and map to SERVER_ERROR. A server error with no
            // response maps to OTHER_ERROR.
            switch (response.statusCode / 100) {
                case 4:
                    return NetworkRequestStatus.NOT_FOUND;
                default:
                    return NetworkRequestStatus.SERVER_ERROR;
            }
        }

        return NetworkRequestStatus.OTHER_ERROR;
    }
}
