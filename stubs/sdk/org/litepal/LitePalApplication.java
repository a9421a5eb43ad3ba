// Replacement for LitePal's LitePalApplication, which no registry serves: it keeps the context
// through which Connector opens the app's database.
package org.litepal;

import android.content.Context;

/**
 * Unlike LitePal's class, this one is no Application subclass.
 */
public class LitePalApplication {

    private static Context sContext;

    public static void initLitePalApplication(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
