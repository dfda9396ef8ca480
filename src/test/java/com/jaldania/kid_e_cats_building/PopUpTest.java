/*
 * Checks popUp's in-app update check against the Play update stub, which offers an update only
 * while the appupdate.offer property is true. The property is cleared after each test, so later
 * tests see no offer.
 */
package com.jaldania.kid_e_cats_building;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PopUpTest {
    @Before
    public void startRunner() {
        Runner.start();
    }

    @After
    public void noOffer() {
        System.clearProperty("appupdate.offer");
    }

    @Test
    public void withNoUpdateTheGameHasTheLastVersion() {
        popUp update = new popUp();
        update.Init();
        update.check_update_ver(1);
        assertEquals(Arrays.asList("{id=Update, event=Last_ver}"), Runner.events());
    }

    @Test
    public void anOfferedUpdateStartsTheAskedFlowAndIsCompletedAtTheNextStart() {
        System.setProperty("appupdate.offer", "true");
        popUp update = new popUp();
        update.Init();
        // Mode 1 starts the immediate flow and 0 the flexible one, each posting its close event;
        // in the stub the flexible flow leaves the update downloaded.
        update.check_update_ver(1);
        update.check_update_ver(0);
        assertEquals(Arrays.asList("{id=Update, event=Immediate_close}", "{id=Update, event=Flexible_close}"),
                Runner.events());
        assertEquals(Arrays.asList("update flow immediate started", "update flow flexible started"), Runner.logs("AppUpdate"));

        // A new popUp's Init completes the downloaded update on the manager shared per app, so
        // that manager offers nothing more and the next check reports Last_ver.
        new popUp().Init();
        assertEquals("update installed, app restarted", Runner.logs("AppUpdate").get(2));
        new popUp().check_update_ver(0);
        assertEquals("{id=Update, event=Last_ver}", Runner.events().get(2));
    }
}
