/*
 * Drives the About screen through device scripts against the stub server. The "versions" table
 * starts with the app's own version "1", so the update check first finds nothing. release adds a
 * newer row before the check is tapped. The tests then assert on the dump, the downloaded APK, the
 * posted notifications and the activity stack.
 */
package com.gartatra.lanxietrip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** About: the version, the update check with its download and install, the contacts. */
public class AboutTest extends AppTest {

    /** A version above the app's in the server's table. */
    private void release(String updateType) {
        // deepCopy keeps the edits below off the existing version "1" row that the new row starts
        // from.
        JsonObject version = app.server.store.find("versions", "versionCode", "1").deepCopy();
        version.addProperty("versionCode", "2");
        version.addProperty("versionName", "1.1");
        version.addProperty("updateType", updateType);
        version.addProperty("desc", "1.1版本：新增私导服务");
        version.addProperty("downloadUrl", "/download/lanxietrip-1.1.apk");
        // The download test expects the saved APK to be exactly this many bytes long.
        version.addProperty("size", "131072");
        app.server.store.table("versions").add(version);
    }

    private void openAbout() throws Exception {
        startAtMain();
        app.play("tap main_tab_me", "wait 300", "tap three_about_ll", "wait 500");
    }

    @Test
    public void aboutShowsTheVersionSaysWhenNoUpdateIsThereAndOpensTheContacts() throws Exception {
        openAbout();
        assertShows("版本：v1.0");
        // With only version "1" in the table, the check reports the app as up to date.
        app.play("tap my_update", "wait 1000");
        assertShows("toast: 当前已是最新版本");
        app.play("tap my_contact", "wait 500");
        assertShows("ContactActivity", "QQ客服：LanxieTrip客服");
        app.play("tap contact_phone_ll", "wait 300");
        assertShows("400-0000-000");
        app.play("tapText 拨打", "wait 300");
        assertShows("started outside the app: Intent { act=android.intent.action.DIAL");
    }

    @Test
    public void aNewerVersionDownloadsWithItsProgressThenAsksToBeInstalled() throws Exception {
        openAbout();
        // The row is added after the screen opens, since the check runs only when my_update is
        // tapped.
        release("0");
        app.play("tap my_update", "wait 1000");
        assertShows("温馨提示", "1.1版本：新增私导服务");
        app.play("tapText 立即更新", "wait 2000");
        // After the download starts, the app opens the APK for install with an
        // android.package-archive view intent.
        assertShows("toast: LanxieTrip 开始下载...", "act=android.intent.action.VIEW", "typ=application/vnd.android.package-archive");
        File apk = new File(StarTravelApplication.getSDcardPath() + "/downloadApk/lanxietrip-1.1.apk");
        assertEquals(131072, apk.length());
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the last notification is checked, since earlier ones may carry the download
        // progress.
        assertEquals("LanxieTrip-下载完成", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aRefusedForcedUpdateClosesTheApp() throws Exception {
        openAbout();
        // This row has update type "1", and the test expects that cancelling the prompt closes the
        // app.
        release("1");
        app.play("tap my_update", "wait 1000", "tapText 取消", "wait 500");
        // top() is null only when every screen has finished.
        assertNull(app.top());
    }
}
