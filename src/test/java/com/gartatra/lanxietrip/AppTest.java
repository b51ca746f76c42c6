package com.gartatra.lanxietrip;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.ui.tabindex.IndexFragment;
import com.gartatra.lanxietrip.ui.view.calendarlistview.SimpleMonthAdapter;
import com.gartatra.lanxietrip.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertTrue;

/** A test that starts the app from its launcher against the stub server, and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppDriver app;

    @Before
    public void startApp() throws Exception {
        // each test starts a new process: no home tab kept by an earlier test's main screen
        java.lang.reflect.Field home = IndexFragment.class.getDeclaredField("indexFragment");
        home.setAccessible(true);
        home.set(null, null);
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

    /** From the main screen: logs in through the login screen of the "我的" tab with account and password, and stays on that tab. */
    protected void login(String phone, String password) throws Exception {
        app.play("tap main_tab_me", "wait 300", "tap three_user_ll", "wait 300", "tap account_tab",
                "type login_account " + phone, "type login_pwd " + password, "tap login_btn", "wait 1000");
    }

    /** Taps the day that lies some days after today in the date picker on screen. */
    protected void tapDay(int daysFromToday) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        Calendar today = Calendar.getInstance();
        RecyclerView picker = (RecyclerView) app.find("pickerView");
        picker.scrollToPosition((day.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - today.get(Calendar.MONTH));
        app.play("wait 100");
        View cell = cellOf(picker, DateUtils.format(day.getTime()));
        assertTrue("no cell for " + DateUtils.format(day.getTime()), cell != null && cell.performClick());
    }

    private static View cellOf(View view, String date) {
        if (view.getTag() instanceof SimpleMonthAdapter.CalendarDay
                && DateUtils.format(((SimpleMonthAdapter.CalendarDay) view.getTag()).getDate()).equals(date)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = cellOf(((ViewGroup) view).getChildAt(i), date);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Drags the list up as often as given, as a user pages it: after each drag, waits while the loading footer shows,
     * so each page that a drag asks for has come before the next drag, however long the machine takes.
     */
    protected void pageDown(int drags) throws Exception {
        for (int i = 0; i < drags; i++) {
            app.play("drag can_content_view 0.5 0.95 0.5 0.0", "wait 100");
            for (int waited = 0; waited < 300 && app.findText("正在加载...") != null; waited++) {
                app.play("wait 100");
            }
        }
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
