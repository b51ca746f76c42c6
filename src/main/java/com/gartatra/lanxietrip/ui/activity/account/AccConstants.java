/*
 * Collects shared constants for the account screens. Two credential values are looked up once
 * through PropertiesUtil. Nested holders keep sex codes and labels, activity request and result
 * codes, login and binding type codes, handler event codes and extra keys. The lookups run during
 * static initialization, so StarTravelApplication.getApplication() must already return the
 * application when any member of this class is first used.
 */
package com.gartatra.lanxietrip.ui.activity.account;

import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.utils.PropertiesUtil;

public class AccConstants {
    /*
    WX_APP_ID:微信开放平台,APP_ID
    WX_APP_SECRET:微信开放平台,AppSecret
     */
    private static final String WX_APP_ID="COM.STARTRAVEL.WX_APP_ID";
    private static final String WX_APP_SECRET="COM.STARTRAVEL.WX_APP_SECRET";
    /**
     * Takes the value stored under the WX_APP_ID key and keeps it fixed for the rest of the
     * process; AppSecret below works the same way with its own key.
     */
    public static final String APP_ID= PropertiesUtil.getMetaDataValue(StarTravelApplication.getApplication(),WX_APP_ID);
    public static final String AppSecret= PropertiesUtil.getMetaDataValue(StarTravelApplication.getApplication(),WX_APP_SECRET);

    /**
     * CompleteInfoActivity.setUserData matches raw sex codes itself and uses only the text labels
     * from this holder.
     */
    public class sex{
        public static final String manType="1";
        public static final String womanType="2";

        public static final String  unknowType="0";
        public static final String  unknow="未知";
        public static final String  man="男";
        public static final String  woman="女";
    }
    //startActivityForResult,201登录成功，202点击关闭
    public class startForResult{
        /**
         * Request codes use the 2000 range, apart from the result codes 201 and 202 that follow,
         * so a requestCode and a resultCode never share a value.
         */
        public static final int startForResultUserLoginActivity=2000;
        public static final int startForResultUserWalletActivity=2001;
        public static final int startForResultLoginCancel=202;
        public static final int startForResultLoginSuccess=201;
    }

    public class LoginType{
        public static final String PHONE = "1";
        public static final String WEIXIN = "2";
        public static final String QQ = "3";
        public static final String SINA = "4";
        public static final String CODE = "5";
    }

    public class BindingType{
        public static final int LOGIN_BINDING=1;
        public static final int USERINFO_BINDING=2;
    }

    public class HandleEvent{
        /**
         * Event identifiers run from 1001 to 1005, a range that overlaps neither the request codes
         * nor the result codes above.
         */
        public static final int finishWXEntryActivity=1001;
        public static final int handleUserInfo=1002;
        public static final int BindingRequest=1003;
        public static final int handleBindingResult=1004;
        public static final int handleWeiXinErrorEvent=1005;
    }

    /**
     * Each value is a string key starting with showmsg_, one for a title, one for a message and
     * one for thumbnail data.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }
}
