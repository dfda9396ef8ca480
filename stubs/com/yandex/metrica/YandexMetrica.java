// Plain stand-in for AppMetrica's YandexMetrica: logs the event and its JSON.
package com.yandex.metrica;

import android.util.Log;

public class YandexMetrica {
    public static void reportEvent(String name, String json) {
        // Nothing is sent to AppMetrica here, unlike the real method.
        Log.i("AppMetrica", "event " + name + " " + json);
    }
}
