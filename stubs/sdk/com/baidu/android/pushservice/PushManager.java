// Stand-in for the Baidu push service's PushManager, which no registry serves. No push server is
// reached: the device's tag set is kept in the shared preferences file "push_tags" under "tags",
// so what was set and deleted can be read back.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

    /**
     * Only the stored set changes; unlike the Baidu service, no onSetTags or onDelTags result
     * reaches a PushMessageReceiver.
     */
    public static void setTags(Context context, List<String> tags) {
        Set<String> set = read(context);
        set.addAll(tags);
        write(context, set);
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> set = read(context);
        set.removeAll(tags);
        write(context, set);
    }

    private static Set<String> read(Context context) {
        return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    private static void write(Context context, Set<String> set) {
        prefs(context).edit().putStringSet("tags", set).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_tags", Context.MODE_PRIVATE);
    }
}
