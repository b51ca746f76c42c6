package com.gartatra.lanxietrip;

import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AccountTest extends AppTest {

    @Test
    public void logInWithAccountAndPasswordAfterARefusedOne() throws Exception {
        startAtMain();
        login("13800000001", "wrong");
        assertShows("LoginActivity", "toast: 账号或密码错误");
        assertFalse(UserAccountManager.getInstance().isLogin());
        app.play("type login_pwd 123456", "tap login_btn", "wait 1000");
        assertShows("MainActivity", "three_user_name TextView \"小蓝\"");
        assertEquals("13800000001", UserAccountManager.getInstance().getUserInfo().getUsername());
        assertEquals("1", CacheDataManager.getInstance().getData(TravelConstants.KEY_LOGIN_TYPE_CACHE));
    }
}
