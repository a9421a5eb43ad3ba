// Stand-in for the Baidu auto-update SDK, which no registry serves. There is no update service
// here: every check finds no update and completes.
package com.baidu.autoupdatesdk;

import android.app.Activity;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Activity activity, UICheckUpdateCallback callback) {
        // The callbacks run synchronously here, not after a network check.
        callback.onNoUpdateFound();
        callback.onCheckComplete();
    }
}
