/*
 * Runs the account flows end to end: password and SMS login, registration, password reset and
 * change, profile edits, settings, WeChat/QQ/Weibo sign-in and area-code picking. Each test
 * scripts taps and typing, then checks three things: the screen dump, the stub server's "users"
 * rows, and the app's cached state in UserAccountManager, CacheDataManager and the RongIM client.
 * The seeded users are 13800000001, with password 123456 and nickname 小蓝, and 13800000002, with
 * nickname 阿谢.
 */
package com.gartatra.lanxietrip;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.model.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Reads back what the app stored on the server, such as a password or profile field, by the
     * username column.
     */
    private JsonObject user(String username) {
        return app.server.store.find("users", "username", username);
    }

    @Test
    public void logInWithAccountAndPasswordAfterARefusedOne() throws Exception {
        startAtMain();
        login("13800000001", "wrong");
        // A wrong password keeps LoginActivity open, shows the server's refusal and leaves the
        // user logged out.
        assertShows("LoginActivity", "toast: 账号或密码错误");
        assertFalse(UserAccountManager.getInstance().isLogin());
        // Only the password is retyped. The account field still holds the number that login
        // entered.
        app.play("type login_pwd 123456", "tap login_btn", "wait 1000");
        assertShows("MainActivity", "three_user_name TextView \"小蓝\"");
        assertEquals("13800000001", UserAccountManager.getInstance().getUserInfo().getUsername());
        // The cached login type records how the user came in. Here it is "1" for account and
        // password, and the other tests expect "5" for SMS and "2", "3" and "4" for the three
        // social buttons.
        assertEquals("1", CacheDataManager.getInstance().getData(TravelConstants.KEY_LOGIN_TYPE_CACHE));
    }

    @Test
    public void logInWithPhoneAndSmsCodeOpensTheScreenThatAskedForIt() throws Exception {
        startAtMain();
        // Feedback needs a login, so tapping it while logged out leads to LoginActivity. The first
        // code typed is deliberately wrong.
        app.play("tap main_tab_me", "wait 300", "tap three_feedback_ll", "wait 300",
                "type login_phone 13800000002", "tap verification_code", "wait 1000", "type reg_code 000000", "tap login_btn", "wait 1000");
        assertShows("LoginActivity", "toast: 验证码已发送，请查收短信", "toast: 验证码错误");
        // The driver replaces $sms with the last code the stub server sent.
        app.play("type reg_code $sms", "tap login_btn", "wait 1000");
        // After a successful login the app returns to the screen that asked for it, not to main.
        assertShows("FeedBackActivity");
        assertEquals("阿谢", UserAccountManager.getInstance().getUserInfo().getNickname());
        assertEquals("5", CacheDataManager.getInstance().getData(TravelConstants.KEY_LOGIN_TYPE_CACHE));
        // Logging in also connects the chat client, with the username as its user id.
        assertEquals("13800000002", RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void registerRefusesAShortPasswordAKnownPhoneAndAWrongCodeThenOpensTheProfile() throws Exception {
        startAtMain();
        // One script checks three refusals in order: a five-digit password, a phone that is
        // already registered (13800000001) and a wrong code for a new phone.
        app.play("tap main_tab_me", "wait 300", "tap three_user_ll", "wait 300", "tap user_register", "wait 300",
                "type reg_phone 13800000001", "type reg_pwd 12345", "type reg_code 1", "tap reg_btn",
                "type reg_pwd 246810", "tap verification_code", "wait 1000", "type reg_code $sms", "tap reg_btn", "wait 1000",
                "type reg_phone 13900000009", "tap verification_code", "wait 1000", "type reg_code 000000", "tap reg_btn", "wait 1000");
        assertShows("RegisterActivity", "toast: 密码长度必须大于等于6位", "toast: 帐号已注册", "toast: 验证码错误");
        app.play("type reg_code $sms", "tap reg_btn", "wait 1500");
        // A successful registration opens the profile screen for the new account, showing its
        // phone number.
        assertShows("CompleteInfoActivity", "\"13900000009\"");
        // The server row holds exactly the password typed during registration.
        assertEquals("246810", user("13900000009").get("password").getAsString());
        app.play("back", "wait 500");
        assertShows("MainActivity", "three_user_name TextView \"13900000009\"");
        // Logging out and back in with the new credentials shows that the account works on its
        // own.
        app.play("tap three_set_ll", "wait 300", "tap user_logout", "wait 500");
        login("13900000009", "246810");
        assertShows("MainActivity", "three_user_name TextView \"13900000009\"");
        assertEquals("13900000009", RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
        startAtMain();
        app.play("tap main_tab_me", "wait 300", "tap three_user_ll", "wait 300", "tap forget_pwd", "wait 300",
                "type reg_phone 13800000002", "type reg_pwd 135790", "tap verification_code", "wait 1000",
                "type reg_code 000000", "tap reg_btn", "wait 1000");
        // The forgot-password screen reuses the reg_* fields of the registration form. Its wrong
        // code is refused the same way.
        assertShows("\"忘记密码\"", "toast: 验证码错误");
        app.play("type reg_code $sms", "tap reg_btn", "wait 1500");
        // A successful reset also logs the user in and returns to main.
        assertShows("MainActivity", "three_user_name TextView \"阿谢\"");
        assertEquals("135790", user("13800000002").get("password").getAsString());
    }

    @Test
    public void editTheProfileNicknameRealNameSexBirthdayAndAvatar() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // A type command with no text clears the field, so the empty nickname is refused with a
        // toast.
        app.play("tap three_user_ll", "wait 500", "tap nickname_ll", "wait 300", "type common_et", "tap sure_tv");
        assertShows("toast: 请输入你的昵称");
        // The man button is stored as sex "0". The birthday is confirmed at the picker's starting
        // value, today's date.
        app.play("type common_et 蓝蓝", "tap sure_tv", "wait 1000", "tap name_ll", "wait 300", "type common_et 蓝大蓝", "tap sure_tv", "wait 1000",
                "tap sex_ll", "wait 300", "tap man_rb", "wait 1000", "tap birthday_ll", "wait 300", "tap time_selector_ok", "wait 1000");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertShows("CompleteInfoActivity", "\"蓝蓝\"", "\"蓝大蓝\"", "\"男\"", "\"" + today + "\"");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 200x200 PNG in the cache folder plays the image that the gallery returns.
        android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        // The first answer hands the file to the gallery request. The second answer, given no
        // file, returns the crop request its own input image.
        app.play("tap head_photo_ll", "wait 300", "tap ll_photos", "wait 300", "answer " + picture, "wait 300", "answer", "wait 1500");
        assertShows("toast: 保存成功");
        JsonObject stored = user("13800000001");
        // All four fields are joined into one string, so a failure shows them side by side.
        assertEquals("蓝蓝 蓝大蓝 0 " + today, stored.get("nickname").getAsString() + " " + stored.get("chi_name").getAsString()
                + " " + stored.get("sex").getAsString() + " " + stored.get("birthday").getAsString());
        UserInfo cached = UserAccountManager.getInstance().getUserInfo();
        // After saving, the cached user and the server row hold the same image value.
        assertEquals(stored.get("image").getAsString(), cached.getImage());
        assertEquals("蓝蓝", cached.getNickname());
    }

    @Test
    public void changeThePasswordFromTheSettingsAfterAWrongOldOne() throws Exception {
        startAtMain();
        app.play("tap main_tab_me", "wait 300", "tap three_set_ll", "wait 300");
        // While logged out, the settings screen has no password entry.
        assertFalse(app.dump().contains("password_ll"));
        app.play("back", "wait 300");
        login("13800000001", "123456");
        app.play("tap three_set_ll", "wait 300", "tap password_ll", "wait 300", "type history_password_et 000000",
                "type password_et 222222", "type sure_password_et 222222", "tap tv_sure", "wait 1000");
        // A wrong old password is refused and the screen stays open, so the retry below only
        // retypes that one field.
        assertShows("ModifyPasswordActivity", "toast: 修改失败：旧密码错误");
        app.play("type history_password_et 123456", "tap tv_sure", "wait 1000");
        assertShows("SetActivity", "toast: 密码修改成功");
        assertEquals("222222", user("13800000001").get("password").getAsString());
    }

    @Test
    public void settingsClearTheCacheShareRateAndLogOut() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // A 2048-byte file in the picture folder gives the cache a size other than 0B before it is
        // cleared.
        File picture = new File(StarTravelApplication.getSDcardPath() + "/picture/cached.jpg");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).write(new byte[2048]);
        ComponentName market = new ComponentName("com.tencent.android.qqdownloader", "com.tencent.android.qqdownloader.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, filter);

        app.play("tap three_set_ll", "wait 500");
        // This confirms the cache was not already empty, so the later "0B" proves the clear
        // worked.
        assertFalse(app.dump().contains("tv_cache TextView \"0B\""));
        app.play("tap cache_ll", "wait 300", "tap tv_ok", "wait 1000");
        assertShows("toast: 缓存清除成功", "tv_cache TextView \"0B\"");
        assertFalse(picture.exists());

        app.play("tap share_ll", "wait 500", "tap invite_item_img 0", "wait 1000");
        assertShows("SetActivity", "toast: 分享成功");
        app.play("tap comment_ll", "wait 500");
        assertShows("请选择打分评价平台", "\"应用宝\"");
        app.play("tap invite_item_img 0", "wait 300");
        // The store page opens outside the app, which the driver records instead of starting a
        // screen.
        assertShows("started outside the app: Intent { act=android.intent.action.VIEW dat=market:");

        app.play("back", "wait 300", "tap user_logout", "wait 500");
        assertShows("MainActivity", "three_user_name TextView \"登录/注册\"");
        assertFalse(UserAccountManager.getInstance().isLogin());
        // Logging out disconnects the chat client and resets the cached login type to "".
        assertNull(RongIM.getInstance().getCurrentUserId());
        assertEquals("", CacheDataManager.getInstance().getData(TravelConstants.KEY_LOGIN_TYPE_CACHE));
    }

    @Test
    public void signInWithWeChatQqAndWeibo() throws Exception {
        startAtMain();
        String[] buttons = {"login_wechat", "login_qq", "login_sina"};
        // Each entry is the login_type the server should record for the button at the same index.
        String[] types = {"2", "3", "4"};
        for (int i = 0; i < 3; i++) {
            app.play("tap main_tab_me", "wait 300", "tap three_user_ll", "wait 300", "tap " + buttons[i], "wait 1500", "tap main_tab_me", "wait 300");
            UserInfo signedIn = UserAccountManager.getInstance().getUserInfo();
            assertShows("MainActivity", "three_user_name TextView \"" + signedIn.getNickname() + "\"");
            // The signed-in user's server row carries the login type of the button used.
            assertEquals(types[i], user(signedIn.getUsername()).get("login_type").getAsString());
            // The stub server's tokens begin with the username, which shows the token belongs to
            // this user.
            assertTrue(signedIn.getToken().startsWith(signedIn.getUsername()));
            app.play("tap three_set_ll", "wait 300", "tap user_logout", "wait 500");
        }
    }

    @Test
    public void pickAPhoneAreaCodeByItsSideBarLetter() throws Exception {
        startAtMain();
        // The area-code picker is reached through a tour's detail and booking screens.
        app.play("wait 1000", "tapText 曼谷大皇宫与湄南河一日游", "wait 1500", "tap linedetail_next", "wait 1000", "tap line_confirm_area", "wait 500");
        assertShows("AreaCodeActivity", "item_area_code_letter TextView \"A\"", "\"澳大利亚\"");
        // The list opens at letter A, so Japan is not yet shown.
        assertFalse(app.dump().contains("日本"));
        // A touch two-thirds of the way down the side bar jumps to section R, which holds Japan's
        // +81.
        app.play("touch area_code_sidrbar 0.5 0.66", "wait 300");
        assertShows("item_area_code_letter TextView \"R\"", "\"+81\"");
        app.play("tapText 日本", "wait 500");
        // The booking screen shows the chosen code without its plus sign.
        assertShows("LineConfirmActivity", "line_confirm_area TextView \"81\"");
    }
}
