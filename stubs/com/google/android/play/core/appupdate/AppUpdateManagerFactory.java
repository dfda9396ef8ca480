// Plain stand-in for Play's in-app update: one manager, over one store answer, for each app.
package com.google.android.play.core.appupdate;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class AppUpdateManagerFactory {
    private static final Map<Context, AppUpdateManager> managers = new WeakHashMap<>();

    public static synchronized AppUpdateManager create(Context context) {
        Context app = context.getApplicationContext();
        if (!managers.containsKey(app)) managers.put(app, new AppUpdateManager());
        return managers.get(app);
    }
}
