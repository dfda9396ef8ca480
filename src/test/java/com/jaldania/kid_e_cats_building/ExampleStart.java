package com.jaldania.kid_e_cats_building;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the runner's part and makes one call of each job as the game's GML would, printing
 * the log, the async events among it. Not part of the test run; README.md says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
    @Test
    public void start() throws Exception {
        // Sends every log line, the async events among them, to standard output.
        ShadowLog.stream = System.out;
        RunnerActivity activity = Runner.start();
        gme_firebase firebase = new gme_firebase();
        popUp update = new popUp();
        text_render render = new text_render();
        firebase.Init();
        update.Init();
        firebase.onResume();
        update.onResume();

        firebase.AnalyticsEvent("shop", "item,sword,price,10");
        firebase.CrashReport_putMessage("boss fight");
        // The defaults are key;value pairs: coins 10, mode easy.
        firebase.Init_with_block("coins;10;mode;easy", 0);
        // The main looper is paused, so the fetch's listeners run only here.
        Runner.idle();
        System.out.println("mode " + firebase.getRemoteString("mode") + ", coins " + firebase.getRemoteDouble("coins"));
        firebase.dataBaseInit("player1");
        firebase.write_dataBase(firebase.mapToString(gme_firebase.jsonToMap("{\"level\":3}")));
        firebase.read_dataBase();
        Runner.idle();
        System.out.println("last data " + firebase.get_lastData());

        update.check_update_ver(0);
        Runner.idle();

        // Needs DejaVu Sans at this Linux path. load is then given only the file name, under the
        // activity's files dir.
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"),
                new File(activity.getFilesDir(), "DejaVuSans.ttf").toPath());
        render.load("DejaVuSans.ttf", "dejavu");
        render.set_font("dejavu");
        render.create("Hello", 32, 4, 0);
        System.out.println("text " + render.getWidth() + " x " + render.getHeight());
        render.make();
    }
}
