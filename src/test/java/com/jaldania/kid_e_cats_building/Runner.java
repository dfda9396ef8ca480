package com.jaldania.kid_e_cats_building;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The runner's part in the tests: it creates its activity and reads back what was logged. */
class Runner {
    static RunnerActivity start() {
        // setup() runs onCreate, which sets RunnerActivity.CurrentActivity and
        // RunnerJNILib.ms_context.
        return Robolectric.buildActivity(RunnerActivity.class).setup().get();
    }

    /** Lets Task listeners run: the runner's main looper is paused. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Task listeners run, then gives the messages logged under tag, in order. */
    static List<String> logs(String tag) {
        idle();
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every line of the test, so each call returns the earlier lines again.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The async social events handed to the game, as their ds_maps. */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String message : logs("yoyo")) {
            // "async event 70 " is 15 characters long, so substring(15) leaves just the ds_map.
            if (message.startsWith("async event 70 ")) events.add(message.substring(15));
        }
        return events;
    }
}
