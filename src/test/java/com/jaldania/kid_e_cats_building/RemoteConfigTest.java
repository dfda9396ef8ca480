/*
 * Checks gme_firebase's remote config calls against the Remote Config stub, whose server is a JSON
 * file in a temporary folder. serve writes that file and names it in a system property. The
 * property is cleared after each test, so a test that never calls serve has no server and its
 * fetch fails. Outcomes reach the game as remote_config events.
 */
package com.jaldania.kid_e_cats_building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void serve(String json) throws Exception {
        File server = new File(folder.getRoot(), "server.json");
        Files.write(server.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.server", server.getPath());
    }

    @After
    public void noServer() {
        System.clearProperty("remoteconfig.server");
    }

    @Test
    public void defaultsStandUntilAFetchIsActivated() {
        Runner.start();
        gme_firebase firebase = new gme_firebase();
        // Defaults are key;value pairs: lives=10, mode=easy, hard_mode=1, and the unpaired "odd"
        // reads as "". With no server, "easy" reads as bool 0 and as double 0, and nothing is
        // reported to AppMetrica.
        firebase.Init_with_block("lives;10;mode;easy;hard_mode;1;odd", 1);
        assertEquals("easy", firebase.getRemoteString("mode"));
        assertEquals(10, firebase.getRemoteDouble("lives"), 0);
        assertEquals(1, firebase.getRemoteBool("hard_mode"), 0);
        assertEquals(0, firebase.getRemoteBool("mode"), 0);
        assertEquals("", firebase.getRemoteString("odd"));
        assertEquals(0, firebase.getRemoteDouble("mode"), 0);
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("AppMetrica"));
    }

    @Test
    public void fetchActivatesTheServersValuesAndReportsThem() throws Exception {
        serve("{\"coins\":25,\"price\":\"2.5\",\"sale\":\"true\"}");
        Runner.start();
        gme_firebase firebase = new gme_firebase();
        // The server's values replace the defaults: coins reads "25" rather than 10, sale reads 1,
        // and price reads 2.5 though it has no default.
        firebase.Init_with_block("coins;10;sale;false", 1);
        assertEquals(Arrays.asList("{id=remote_config, fetch=1.0}"), Runner.events());
        assertEquals("25", firebase.getRemoteString("coins"));
        assertEquals(1, firebase.getRemoteBool("sale"), 0);
        assertEquals(25, firebase.getRemoteDouble("coins"), 0);
        assertEquals(2.5, firebase.getRemoteDouble("price"), 0);
        // Each reported value is its own Received_remote event with the value as a string; sale is
        // not in the expected list.
        assertEquals(Arrays.asList("event Received_remote {\"coins\":\"25\"}", "event Received_remote {\"price\":\"2.5\"}"),
                Runner.logs("AppMetrica"));

        // A second Init_with_block on the same instance must post no event and keep coins at 25,
        // though the server now says 30.
        serve("{\"coins\":30}");
        firebase.Init_with_block("coins;10", 1);
        assertEquals(1, Runner.events().size());
        assertEquals("25", firebase.getRemoteString("coins"));
    }

    @Test
    public void aRecentFetchStandsUnlessBlocked() throws Exception {
        Runner.start();
        gme_firebase firebase = new gme_firebase();
        serve("{\"stars\":1}");
        firebase.initRemoteConfig("", 1);
        serve("{\"stars\":2}");
        // With 0, the fetch from a moment ago stands, so stars stays "1" even though the call
        // still posts an event.
        firebase.initRemoteConfig("", 0);
        assertEquals(2, Runner.events().size());
        assertEquals("1", firebase.getRemoteString("stars"));
        // With 1, the server is read again and stars becomes "2".
        firebase.initRemoteConfig("", 1);
        assertEquals(3, Runner.events().size());
        assertEquals("2", firebase.getRemoteString("stars"));
    }

    @Test
    public void aFailedFetchTellsTheGameAndRetries() {
        Runner.start();
        gme_firebase firebase = new gme_firebase();
        // With no server property, the fetch fails: the game gets fetch=0.0, and a timer is left
        // in time; it is cancelled so it does not outlive the test.
        firebase.Init_with_block("", 1);
        assertEquals(Arrays.asList("{id=remote_config, fetch=0.0}"), Runner.events());
        assertNotNull(firebase.time);
        firebase.time.cancel();
    }
}
