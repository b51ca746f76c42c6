package com.gartatra.lanxietrip;

import com.gartatra.lanxietrip.control.CacheDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A test that starts the app from its launcher against the stub server, and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppDriver app;

    @Before
    public void startApp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void closeApp() {
        app.close();
    }

    /** Restarts the app as after its first run (the guide already seen) and waits for the main screen. */
    protected void startAtMain() throws Exception {
        CacheDataManager.getInstance().saveData("LAST_VERSION", AppProperty.getVersionCode());
        app.close();
        app = new AppDriver();
        app.play("wait 3500");
    }

    /** Fails unless the current dump holds every text. */
    protected String assertShows(String... texts) {
        String dump = app.dump();
        for (String text : texts) {
            assertTrue("expected \"" + text + "\" in\n" + dump, dump.contains(text));
        }
        return dump;
    }
}
