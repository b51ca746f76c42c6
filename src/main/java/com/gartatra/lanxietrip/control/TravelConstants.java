/*
 * Collects shared keys, request and result codes, page sizes and server addresses as static
 * fields, grouped by screen into nested classes. Callers compare these values against those passed
 * through intents, activity results and cached storage, so two constants sharing a value in the
 * same channel would be indistinguishable. Production and test addresses come in pairs, and
 * nothing here chooses between them.
 */
package com.gartatra.lanxietrip.control;

/**
 * POI category codes run from 601 to 605 as ints, while POI level codes are the strings "1" to
 * "4". Booking types are the ints 1 to 6 plus 31 and 32, all distinct, so a switch over any one
 * group has no overlapping cases.
 */
public class TravelConstants {
    
    /**
     * 从哪选择发现目的地 去国内游和周边游
     */
    public static final String SELECT_DESTINATION_LABEL = "SELECT_DESTINATION_LABEL";
    /**
     * 用户输入账号登录
     */
    public static String KEY_LOGIN_TYPE_CACHE = "LOGIN_TYPE_CACHE";
    /**
     * 选择国内外包车
     */
    public static final int CHARTERED_INFO_TYPE_ONE = 10;
    /**
     * 选择周边包车
     */
    public static final int CHARTERED_INFO_TYPE_TWO = 11;

     /**
      * 用户忘记密码
      */
     public static final int USER_FORGET_PASSWORD_LABEL = 2;

     /**
      * 景点
      */
    public static final int POI_SCENIC = 601;
     /**
      * 酒店
      */
    public static final int POI_HOTEL = 602;
     /**
      * 餐厅
      */
    public static final int POI_DININGROOM = 603;
     /**
      * 购物
      */
    public static final int POI_SHOPPING = 604;
     /**
      * 娱乐
      */
    public static final int POI_AMUSEMENT = 605;
    /**
     * POI 省级
     */
    public static final String POI_STATE = "1";
    /**
     * POI 国家级
     */
    public static final String POI_COUNTRY = "2";
    /**
     * POI 地区级
     */
    public static final String POI_AREA = "3";
    /**
     * POI 城市级
     */
    public static final String POI_CITY = "4";
    /**
     *上传附件地址(正式环境)
     */
    public static final String FILE_UPLOAD_COMMENT_URL = "http://api.travel-site.example/system/_procfileupload.do";
    /**
     *上传附件地址
     */
    public static final String FILE_UPLOAD_COMMENT_TEST_URL = "http://test-api.travel-site.example/system/_procfileupload.do";
    /**
     * 网络上传图片地址
     */
    public static final String FILE_UPLOAD_URL = "http://upload.test-host.example:5678/files/system/file_upload.do";
    /**
     * 国内外选择城市、景点等Table
     */
    public static final String COUNTRY_TRAVEL_POI_TYPE = "COUNTRY_TRAVEL_POI_TYPE";
    /**
     * 选择城市等保存缓存
     */
    public static final String SELECT_CITY_DESTINATION_TAG = "SELECT_CITY_DESTINATION_TAG";
    /** 联系客服标识 **/
    public static final String RONG_CLOUD_SERVICE_ACCOUNT = "YOUR_RONG_CLOUD_SERVICE_ACCOUNT";
    /**
     * 用户注册
     */
    public static final int USER_REGISTER_LABEL = 1;
    /**
     * 国内外包车
     */
    public static final int BOOKING_TYPE_CHARTERED = 1;
    /**
     * 国内外专机、快机
     */
    public static final int BOOKING_TYPE_MACHINE = 32;

    /**
     * 国内外转机
     */
    public static final int BOOKING_TYPE_TRANSFER_MACHINE = 3;
    /**
     * 周边包车
     */
    public static final int BOOKING_TYPE_STROKELINE = 2;
    /**
     * 周边快车、专车
     */
    public static final int BOOKING_TYPE_TRANSFER = 31;

    /**
     * 周边导游
     */
    public static final int BOOKING_TYPE_GUIDE_SERVICE = 4;
    /**
     * 周边单公里
     */
    public static final int BOOKING_TYPE_SINGLE_SHUTTLE = 5;
    /**
     * 旅游定制
     */
    public static final int BOOKING_TYPE_TRAVEL_CUSTOM = 6;

    /**
     * 周边游、国内外行程地区选择Code
     */
    public static final String AREA_CODE_TAG = "AREA_CODE_TAG";

    /**
     * Nested classes group constants by screen. They are inner, not static, classes, but their
     * constant fields are still read as TravelConstants.CommonPoiActivity.NAME without an
     * instance. Here the request codes (2, 4, 6, 8, 16) and the result codes (1, 3, 5, 7, 9) never
     * overlap, so an activity result can be told apart by either code.
     */
    public class CommonPoiActivity {
        /**
         * 选择的城市名称 tag
         */
        public static final String SELECT_CITY_NAME_TAG = "SELECT_CITY_NAME_TAG";
        /**
         * 去景点、酒店等申请的 RequestCode
         */
        public static final int POI_SCENIC_REQUESTCODE = 2, POI_HOTEL_REQUESTCODE = 4, POI_DININGROOM_REQUESTCODE = 6,
                POI_SHOPPING_REQUESTCODE = 8, POI_AMUSEMENT_REQUESTCODE = 16;
        /**
         * 去景点、酒店等返回的 ResultCode
         */
        public static final int POI_SCENIC_RESULTCODE = 1, POI_HOTEL_RESULTCODE = 3, POI_DININGROOM_RESULTCODE = 5,
                POI_SHOPPING_RESULTCODE = 7, POI_AMUSEMENT_RESULTCODE = 9;

        /**
         * 一次从网络http上加载的POI数量
         */
        public static final int COMMONPOIACTIVITY_POI_LIST_SIZE = 10;

        /**
         * 进入 CommonPoiActivity 的类型
         */
        public static final String ENTER_TYPE_FIND_COUNTRYTRAVEL = "1", ENTER_TYPE_STEP = "2";

        /**
         * POIActivity城市List缓存
         */
        public static final String COMMONPOIACTIVITY_CITY_LIST_CACHE = "COMMONPOIACTIVITY_CITY_LIST_CACHE";

        /**
         * 收藏操作 ：1添加，2取消
         */
        public static final String COLLECT_ACTION_ADD = "1", COLLECT_ACTION_DELETE = "2";

    }

    /**
     * STEP_ADD and STEP_DELETE are 1 and 0; the four entry types run from 1 to 4, with
     * ENTERTYPE_STEP_ as its own value 3.
     */
    public class CommonDetailActivity {
        /**
         * 添加至行程请求缓存
         */
        public static final String STEP_ADD_CHANG_TAG = "STEP_ADD_CHANG_TAG";

        /**
         * STEP_ADD 添加,STEP_DELETE 移除
         */
        public static final int STEP_ADD = 1,STEP_DELETE = 0;

        /**
         * 进入 CommonDetailActivity 的类型(1為搜索頁面，2代表行程頁面,3为行程中的页面,4为收藏页面)
         */
        public static final int ENTERTYPE_FIND = 1, ENTERTYPE_STEP = 2,ENTERTYPE_STEP_ = 3,ENTERTYPE_COLLECT = 4;

    }


        /**
         * Four consecutive codes starting at 4096, with even requests and odd results.
         */
        public class CollectionActivity {
        /**
         * 收藏列表
         */
        public static final int COLLECT_REQUSTCODE = 4096,COLLECT_RESULTCODE = 4097,
                        SEARCH_COLLECT_REQUSTCODE = 4098,SEARCH_COLLECT_RESULTCODE = 4099;
    }

    /**
     * Here the request code 8193 is odd and the result code 8192 is even, the reverse of
     * CollectionActivity's pattern.
     */
    public class ThumbnailActivity {
        /**
         * 相册请求
         */
        public static final int THUMBNAIL_REQUSETCODE = 8193,THUMBNAIL_RESULTCODE = 8192;
        /**
         * Thumbnail pages hold 15 items; the other page sizes here are 10.
         */
        public static final int THUMBNAIL_LIST_SIZE = 15;
    }

    /**
     * Both are string labels for values passed to the photo viewer, not numeric codes.
     */
    public class PhotoViewActivity {
        /**
         * 相册大图列表
         */
        public static final String PHOTOVIEW_PAGE = "PHOTOVIEW_PAGE",
                        PHOTOVIEW_REFRESH_LIST = "PHOTOVIEW_REFRESH_LIST";

    }

    /**
     * Page size for the trip list, the same value as the POI page size.
     */
    public class CountryTravelActivity {
        /**
         * 国内外一次加载行程个数
         */
        public static final int COUNTRYTRAVEL_STEP_LIST_SIZE = 10;
    }

    public class SearchActivity {
        /**
         * Same value as the POI and trip page sizes; each is a separate constant, so changing one
         * leaves the others as they are.
         */
        public static final int SEARCH_LIST_SIZE = 10;
    }

    /**
     * Each payment method has a production and a test callback address, and the int codes 1 and 2
     * identify which method was chosen.
     */
    public class PayActivity {
        /**
         * 支付宝回调地址( 正式环境)
         */
        public static final String PAY_ALIPAY_CALLBACK = "http://api.travel-site.example/system/_alipayment.do";
        /**
         * 微信回调地址( 正式环境)
         */
        public static final String PAY_WECHAT_CALLBACK = "http://api.travel-site.example/system/_wxpayment.do";
        /**
         * 支付宝回调地址
         */
        public static final String PAY_ALIPAY_CALLBACK_TEST = "http://test-api.travel-site.example/system/_alipayment.do";
        /**
         * 微信回调地址
         */
        public static final String PAY_WECHAT_CALLBACK_TEST = "http://test-api.travel-site.example/system/_wxpayment.do";

        /**
         * 支付宝支付
         */
        public static final int PAY_ALIPAY = 1;
        /**
         * 微信支付
         */
        public static final int PAY_WECHAT = 2;
    }

    /**
     * These two name stored keys; their values are labels, not the key and secret themselves.
     */
    public static final String RONG_CLOUD_APP_KEY_LABEL  = "RONG_CLOUD_APP_KEY";
    public static final String RONG_CLOUD_APP_SECRET_LEBEL = "RONG_CLOUD_APP_SECRET";

    /**
     * The stored key is this string value, which differs from the field name, so a saved token
     * must be read through this constant.
     */
    public static final String RONG_CLOUD_APP_TOKEN_LABEL = "RONF_CLOUD_APP_TOKEN_LABEL";

    public static final int RONG_CLOUD_APP_INIT_TIME = 5000;

    /**一键登录token*/
    public static final int RONG_CLOUD_APP_TOKEN_CONNECT = 100008;

    /**
     * Seven distinct ids from 10000001 to 10000007, one per target screen; a new target needs an
     * unused value.
     */
    public class GoToActivity {
        public static final int GotoChatListActivity = 10000006;
        //个人收藏
        public static final int GotoCollectionActivity = 10000004;
        public static final int GotoCouponListActivity = 10000007;
        //去反馈留言
        public static final int GotoFeedBackActivity = 10000002;
        //去留言消息
        public static final int GotoMessageActivity = 10000003;
        //我的订单
        public static final int GotoMyOrderActivity = 10000005;
        public static final int GotoSelectDestinationActivity = 10000001;
    }

    /**
     * Like KEY_LOGIN_TYPE_CACHE, this field is not final, so it can be reassigned at runtime and
     * is not inlined into callers at compile time.
     */
    public static String FIND_JSON_CACHE_KEY = "FIND_JSON_CACHE_KEY";
    /** 上次更新版本 */
    public static final String LAST_VERSION = "LAST_VERSION";
    /**********************行程地图********************************/
    public static final String STROKE_MAP_URL = "http://api.travel-site.example/system/_webpagetriprecord.do?key=";

    /**********************关于我们********************************/
    public static final String ABOUT_BLUE_CRAB_TRIP_URL = "http://m.travel-site.example/app/myInformation?platform=app";

    /**
     * This endpoint and the weather address use https; every other address here is plain http.
     */
    public static final String RONG_CLOUD_APP_GET_TOKEN_URL = "https://api.cn.ronghub.com/user/getToken.json";

    /** 缓存用户输入的用户名和手机号 */
    public static final String CACHE_USERNAME_PHONE = "CACHE_USERNAME_PHONE";
    /** 聊天列表记录未读消息 */
    public static final String RONG_CLOUD_APP_MSG_CACHE = "RONG_CLOUD_APP_MSG_CACHE";

    /**********************************行程流程进度***********************************/
    public static final String STROKE_SAVE_RESULT_STATUS = "STROKE_SAVE_RESULT_STATUS";
    /**
     * Entry modes for the trip screen: 0 for create, 1 for update and 2 for show.
     */
    public static final int STROKE_ENTER_CREATE = 0;
    public static final int STROKE_ENTER_UPDATE = 1;
    public static final int STROKE_ENTER_SHOW = 2;

    /**
     * These two result codes sit next to RONG_CLOUD_APP_TOKEN_CONNECT (100008), and all three stay
     * distinct.
     */
    public static final int STROKE_ADD_POIS_RESULT = 100006;
    public static final int STROKE_ADD_POIS_DETAIL_RESULT = 100007;

    /**************协议与须知页面地址*****************************/
    public static final String APP_USER_POLICY_URL = "http://m.travel-site.example/app/tipsUseragreement";
    /**
     * Used as-is with no query string, unlike the about-us address, which appends platform=app.
     */
    public static final String APP_SERVICE_POLICY_URL = "http://m.travel-site.example/app/tipsAgreement";
    public static final String APP_INSURED_POLICY_URL = "http://m.travel-site.example/app/tipsInsuranceDetail";

    public static final String APP_BOOKING_NOTICE_CHARTERED_URL = "http://m.travel-site.example/app/tipsInstructions";
    public static final String APP_BOOKING_NOTICE_PLANE_URL = "http://m.travel-site.example/app/tipsPlaneInstructions";

    /**
     * 天气
     */
    public static final String WEATHER_URL = "https://api.heweather.com/v5/now?";

}
