// Stand-in for the Baidu map SDK's initializer, which no registry serves. No map runs here, so
// initializing does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
