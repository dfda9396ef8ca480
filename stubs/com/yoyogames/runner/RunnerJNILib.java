// Plain stand-in for the GameMaker runner's RunnerJNILib: the members the extension calls. A ds_map
// handed to the game as an async event is logged under the tag "yoyo" with its keys and values.
package com.yoyogames.runner;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RunnerJNILib {
    public static Context ms_context;
    private static final Map<Integer, Map<String, Object>> maps = new HashMap<>();
    private static int nextMap = 0;

    /** The runner prefills the map from the three arrays; the extension passes none. */
    public static synchronized int jCreateDsMapTs(String[] keys, String[] strings, double[] doubles) {
        maps.put(++nextMap, new LinkedHashMap<String, Object>());
        return nextMap;
    }

    public static synchronized void DsMapAddStringTs(int map, String key, String value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void DsMapAddDoubleTs(int map, String key, double value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void CreateAsynEventWithDSMapTs(int map, int event) {
        Log.i("yoyo", "async event " + event + " " + maps.remove(map));
    }
}
