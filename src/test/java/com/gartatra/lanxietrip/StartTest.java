/*
 * Checks how the app starts and how HttpRequest reports answers. The first test lets the splash
 * run, pages the guide to its end, and checks the main screen and the stored LAST_VERSION. It then
 * starts a new driver to see the next start show the loaded home tab. The second test sends a
 * login with a wrong password, expecting onSuccess with the server's code and message. It then
 * stops the server so the next request reaches onFailure.
 */
package com.gartatra.lanxietrip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreenAndTheNextStartSkipsIt() throws Exception {
        app.play("wait 3500");
        assertShows("ActivityNewGuide");
        assertEquals(4, ((ViewPager) app.find("splash_guideView_viewpager")).getAdapter().getCount());
        // Page 3 is the last of the four, and it holds the button that enters the app.
        app.play("page splash_guideView_viewpager 3", "tap splash_guideView_button", "wait 500");
        assertShows("ui.main.MainActivity", "首页");
        // The stored LAST_VERSION must equal the app's version code. The next start, below, then
        // shows the main screen instead of the guide.
        assertEquals(AppProperty.getVersionCode(), CacheDataManager.getInstance().getIntData("LAST_VERSION"));

        // on a phone that keeps its identity from the app, the next start still loads the home tab
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        app.close();
        // This replaces the closed driver, so the later assertions read the newly started app.
        app = new AppDriver();
        app.play("wait 3500");
        assertShows("ui.main.MainActivity", "东京樱花季提前开放预订");
    }

    @Test
    public void anEncryptedRequestGetsItsAnswerAndAFailedOneReachesOnFailure() throws Exception {
        final List<String> answers = new ArrayList<>();
        HCallback<JSONObject> callback = new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Code and message are recorded together, so the assertion checks both.
                answers.add(response.optString("resultcode") + " " + response.optString("msg"));
            }

            @Override
            public void onFailure(String msg) {
                answers.add("failure");
            }
        };
        HttpRequest request = new HttpRequest("", callback, "POST");
        request.addJSONParams("function", "203");
        request.addJSONParams("username", "13800000001");
        request.addJSONParams("password", "wrong");
        request.addJSONParams("login_type", "1");
        request.start();
        app.play("wait 1000");
        // The wrong password still arrives through onSuccess, with resultcode 1 and the server's
        // message. onFailure is kept for requests that get no answer.
        assertEquals("[1 账号或密码错误]", answers.toString());

        // With the server stopped, the second request gets no answer, so onFailure adds the second
        // entry.
        app.server.stop();
        request = new HttpRequest("", callback, "POST");
        request.addJSONParams("function", "203");
        request.start();
        app.play("wait 1000");
        assertEquals("failure", answers.get(1));
    }
}
