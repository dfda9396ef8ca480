/*
 * Exercises gme_firebase's analytics, crash report and JSON helpers, checking what reaches the
 * logging stubs, the GMLException switch and the async events. Most tests go through started(),
 * which creates the activity and calls Init before anything else.
 */
package com.jaldania.kid_e_cats_building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GmeFirebaseTest {

    private gme_firebase started() {
        Runner.start();
        gme_firebase firebase = new gme_firebase();
        firebase.Init();
        return firebase;
    }

    @Test
    public void resumePostsAfterResumeOnlyOnceAnActivityExists() {
        // With CurrentActivity cleared, onResume must post nothing; started() then creates an
        // activity, and a single afterResume event follows.
        RunnerActivity.CurrentActivity = null;
        new gme_firebase().onResume();
        assertEquals(Collections.emptyList(), Runner.events());

        started().onResume();
        assertEquals(Arrays.asList("{id=afterResume}"), Runner.events());
    }

    @Test
    public void analyticsEventsAndUserProperty() {
        gme_firebase firebase = started();
        // A name with no params has its spaces turned into underscores (level_up), while "open
        // menu" sent with params keeps its space.
        firebase.AnalyticsEvent("level up");
        // Params are read as name,value pairs: "item,sword,price,10,extra" gives item=sword and
        // price=10, dropping the unpaired extra; an empty text gives no parameters.
        firebase.AnalyticsEvent("shop", "item,sword,price,10,extra");
        firebase.AnalyticsEvent("quit", "");
        firebase.AnalyticsEvent("open menu", "a,1");
        firebase.AnalyticsSetUserProperty("team", "red");
        List<String> sent = Runner.logs("FirebaseAnalytics");
        assertEquals(Arrays.asList(
                "analytics event level_up",
                "analytics event shop item=sword price=10",
                "analytics event quit",
                "analytics event open menu a=1",
                "analytics user property team=red"), sent);
    }

    @Test
    public void crashLogAndErrorTextSwitch() {
        gme_firebase firebase = started();
        firebase.CrashReport_putMessage("boss fight");
        assertEquals(Arrays.asList("crash log: GML: boss fight"), Runner.logs("FirebaseCrashlytics"));

        // Only the 1 switches showText on; 0.5 switches it off.
        firebase.CrashReport_showError(1);
        assertTrue(GMLException.showText);
        firebase.CrashReport_showError(0.5);
        assertFalse(GMLException.showText);
    }

    @Test
    public void jsonHelpers() throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("level", 3);
        map.put("name", "cat");
        // LinkedHashMap keeps insertion order, so the expected text can fix the key order.
        assertEquals("{\"level\":3,\"name\":\"cat\"}", new gme_firebase().mapToString(map));

        Map<String, Object> read = gme_firebase.jsonToMap("{\"level\":3,\"items\":[1,2]}");
        // assertEquals(3, ...) boxes 3 as an Integer, so the level must come back as an Integer,
        // not a Long or Double.
        assertEquals(3, read.get("level"));
        assertEquals(new JSONArray("[1,2]").toString(), read.get("items").toString());
        // Text that is not JSON gives null rather than an exception.
        assertNull(gme_firebase.jsonToMap("not json"));
    }
}
