// Replacement for LitePal's Connector, which no registry serves: opens the app's SQLite
// database, creating it if needed, through the context given to LitePalApplication.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

public class Connector {

    public static SQLiteDatabase getDatabase() {
        // Fixed name, no tables made; LitePal reads litepal.xml and creates mapped tables.
        return LitePalApplication.getContext().openOrCreateDatabase("litepal.db",
                Context.MODE_PRIVATE, null);
    }
}
