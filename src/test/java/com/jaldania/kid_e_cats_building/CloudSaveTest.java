/*
 * Checks gme_firebase's cloud save calls against the in-memory Firestore stub, reading each
 * outcome back as the async events that Runner collects from the yoyo log. Each test starts a
 * RunnerActivity first, so RunnerActivity.CurrentActivity and the runner's context are set before
 * any call.
 */
package com.jaldania.kid_e_cats_building;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    @Before
    public void startRunner() {
        Runner.start();
    }

    @Test
    public void writeReadAndClearADocument() {
        gme_firebase firebase = new gme_firebase();
        firebase.dataBaseInit("player1");
        firebase.write_dataBase("{\"level\":3}");
        firebase.read_dataBase();
        // A write reports status 1.0 with no result, and the read after it reports 1.0 with the
        // saved JSON as its result.
        assertEquals(Arrays.asList(
                "{id=Firestore, type=write, status=1.0}",
                "{id=Firestore, type=read, status=1.0, result={\"level\":3}}"), Runner.events());
        assertEquals("{\"level\":3}", firebase.get_lastData());

        // A second instance for the same uid has the data right after dataBaseInit, without a read
        // of its own.
        gme_firebase restarted = new gme_firebase();
        restarted.dataBaseInit("player1");
        assertEquals("{\"level\":3}", restarted.get_lastData());

        restarted.clear_dataBase();
        restarted.read_dataBase();
        // Runner.events() returns every event since the test began, so the clear and this read are
        // at indices 2 and 3.
        assertEquals(Arrays.asList(
                "{id=Firestore, type=clear, status=1.0}",
                "{id=Firestore, type=read, status=1.0, result=clearData}"), Runner.events().subList(2, 4));
    }

    @Test
    public void aMissingDocumentGivesMinusOneAndTheCachedData() {
        gme_firebase firebase = new gme_firebase();
        firebase.dataBaseInit("saver");
        firebase.write_dataBase("{\"gold\":7}");
        firebase.read_dataBase();
        Runner.events();

        // The Runner.events() call above only let the listeners run and consumed nothing, so this
        // read of a uid with no document is index 2: status -1, empty result, while get_lastData
        // keeps the earlier player's data.
        firebase.dataBaseInit("nobody");
        firebase.read_dataBase();
        assertEquals("{id=Firestore, type=read, status=-1.0, result=}", Runner.events().get(2));
        assertEquals("{\"gold\":7}", firebase.get_lastData());
    }

    @Test
    public void withNoUidACallOnlyLogs() {
        gme_firebase firebase = new gme_firebase();
        // An empty uid counts as unknown, so each call only logs and posts no event.
        firebase.dataBaseInit("");
        firebase.write_dataBase("{}");
        firebase.read_dataBase();
        firebase.clear_dataBase();
        assertEquals(Collections.emptyList(), Runner.events());
        assertEquals(Arrays.asList("FireStore: init dataBase", "FireStore: Can't write because uID is unknown",
                "FireStore: Can't read because uID is unknown", "FireStore: Can't clear because uID is unknown"),
                Runner.logs("yoyo"));
    }
}
