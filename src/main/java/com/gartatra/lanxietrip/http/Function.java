/*
 * Holds the operation codes that requests put in the "function" JSON field so the main server
 * knows which call is meant. Each constant is one code, as a string, e.g. UpdateManager sends
 * FUNCTION_UPDATE as "101" in its update check. Codes from 100 to 103 cover app-wide calls, the
 * 200s cover users, orders, trips and coupons, and the 300s cover the discovery pages.
 */
package com.gartatra.lanxietrip.http;

/**
 * A class made up only of public static final String constants, read directly by request code.
 */
public class Function {
	/**
	 * The app-wide calls use 100 to 103 in order, with no gaps.
	 */
	public static final String FUNCTION_KEY = "100";// 获取后台key、访问路径
	/**
	 * Sent by UpdateManager.checkUpdate through addJSONParams("function", ...).
	 */
	public static final String FUNCTION_UPDATE = "101";// APP自动升级
	public static final String FUNCTION_MESSAGE = "102";// 获取消息总数
	public static final String FUNCTION_GET_RONGIM_TOKEN = "103";// 获取融云Token
	/**
	 * User account calls take 201 to 206 in order.
	 */
	public static final String FUNCTION_USER_GET_VERIFICATION_CODE = "201";//获取验证码
	public static final String FUNCTION_USER_REGISTER = "202";//用户注册
	public static final String FUNCTION_USER_LOGIN = "203";//用户登录
	public static final String FUNCTION_USER_FORGET_PWD = "204";//忘记密码
	public static final String FUNCTION_USER_DETAIL = "205";//用户详情
	public static final String FUNCTION_USER_COMPLETE_INFO = "206";//完善资料
	public static final String FUNCTION_FEEDBACK_LIST = "210";//记录
	public static final String FUNCTION_FEEDBACK_COMMIT = "211";//提交反馈
	public static final String FUCTION_MY_COLLECT = "217";// 我的收藏
	/**
	 * The constants are not in numeric order, e.g. 222 is listed before 221, so search the whole
	 * class before choosing a new code.
	 */
	public static final String FUNCTION_AIRPORT = "222";// 机场接送
	public static final String FUNCTION_GLOBAL_CITY = "221";// 全局城市
	public static final String FUNCTION_GLOBAL_SEAR_CITY = "225";// 全局搜索城市
	public static final String FUNCTION_NOTIFICATION = "223";// 推送消息列表
	public static final String FUNCTION_NOTIFICATION_DELETE = "224";// 删除推送消息列表
	public static final String FUNCTION_SITE_SEARCH = "229";// 特色活动、游学体育的省、市、区搜索
	public static final String FUNCTION_INDEX = "230";// 首页
	public static final String FUNCTION_SITE_SEARCH_RECOMMEND = "228";// 特色活动、游学体育联想搜索
	public static final String FUNCTION_AREA_CODE = "232";//区号
	public static final String FUNCTION_MY_ORDER_ADD_CONTACT = "236";//添加自定义联系人
	public static final String FUNCTION_CONFIRM_ORDER = "235";// 确认订单数据填充
	public static final String FUNCTION_MY_ORDER_CANCEL = "234";// 取消订单
	public static final String FUNCTION_SELECT_CAR_TYPE = "233";//自由行预订服务
	/**
	 * This has the same label as FUNCTION_SELECT_CAR_TYPE but is a separate code, 247 against 233,
	 * and the server tells the two apart only by this value.
	 */
	public static final String FUNCTION_SELECT_CAR_TYPE_S = "247";//自由行预订服务
	public static final String FUNCTION_CHARTERED_BOOKED_TYPE = "246";//包车预订服务及线路
	public static final String FUNCTION_ORDER_GENERATE = "248";//下单
	public static final String FUNCTION_MY_ORDER = "240";//我的订单列表
	public static final String FUNCTION_MY_ORDER_EVALUATION = "242";//评价导游
	public static final String FUNCTION_MY_ORDER_DETAIL = "241";//订单详情
	public static final String FUNCTION_STROKE_LINE = "238";//主题游线路展示
	public static final String FUNCTION_STROKE_LINE_DETAILS = "237";//主题游线路展示详情
	public static final String FUNCTION_STROKE_LINE_HEAD = "239";//主题游线路展示头部信息
	public static final String FUNCTION_STROKE_CUSTOMIZATION = "215";// 私人行程定制
	public static final String FUNCTION_STROKE_MY_LIST = "214";// 我的行程列表
	public static final String FUNCTION_STROKE_TRIP_LIST = "218";// 行程列表修改orbanner调取
	public static final String FUNCTION_STROKE_TRIP_LIST_ADD_EDIT_DELETE = "219";// 行程列表增、删、改
	public static final String FUNCTION_STROKE_DELETE = "220";// 删除行程列表
	public static final String FUNCTION_STROKE_MY_DETAIL = "216";// 我的行程
	public static final String FUNCTION_LINE_LIST_TAB = "251";// 线路list tab
	public static final String FUNCTION_LINE_LIST_CHOOSE_CITY = "252";// 线路list选择城市
	public static final String FUNCTION_LINE_LIST_CHOOSE_CONDITION = "253";// 线路list筛选条件
	public static final String FUNCTION_SINGLE_SHUTTLE_END_ADDRESS = "255";// 单程接送末端地址
	public static final String FUNCTION_GUESS_YOU_LIKE = "257";// 猜你喜欢
	public static final String FUNCTION_LINE_COMMENT_LIST = "254";// 服务点评list
	public static final String FUNCTION_MY_ORDER_FILL_PASSPORT = "256";// 发站证件信息填充
	public static final String FUNCTION_MAX_CLIENT_NO = "258";
	/**
	 * Coupon calls use 259 to 261 in order.
	 */
	public static final String FUNCTION_COUPON_LIST = "259";// 优惠券列表
	public static final String FUNCTION_COUPON_EXCHANGE = "260";// 优惠券兑换
	public static final String FUNCTION_COUPON_AVAILABLE = "261";// 优惠券可用
	/**
	 * Destination and discovery calls in the 300s are spread across this block and the next one.
	 */
	public static final String FUNCTION_DESTINATION_SCENERY = "303";//目的地景点游接口
	public static final String FUNCTION_DESTINATION_SCENERY_SEARCH = "304";//目的地景点搜索
	public static final String FUNCTION_FIND_GUIDE_SERVICE = "321";//导游服务信息
	public static final String FUNCTION_FIND_GUIDE_BOOK = "325";//网约导游搜索结果
	public static final String FUNCTION_FIND_DESTINATION_CHANNEL = "323";//目的地频道列表	
	public static final String FUNCTION_FIND_DESTINE = "320";//发现目的地
	public static final String FUNCTION_FIND_DESTINE_SEARCH = "319";//发现目的地搜索结果
	public static final String FUNCTION_FIND_TRIP_NOTE_DETAIL = "318"; //发现游记详情
	public static final String FUNCTION_FIND_TRIP_NOTE_COMMENT = "317"; //发现游记点评
	public static final String FUNCTION_FIND_TRIP_NOTE_COMMENT_LIST = "316"; //游记点评列表
	public static final String FUNCTION_STROKE_AUTOMATIC_CUSTOMIZATION = "";	//行程定制
	public static final String FUNCTION_FIND_TRIP_CUSTOM_COLLECT = "322";	//保存行程至定制页
	public static final String FUNCTION_DESTINATION_TM_SEARCH = "334";//主题无，景点，游记搜索
	
	/**
	 * This block uses 301 to 310 and 313; 311 and 312 appear nowhere in the class.
	 */
	public static final String FUNCTION_FIND_MAIN = "302";// 发现-主页
	public static final String FUNCTION_SELECT_DESTINATION = "301";//选择发现目的地列表
	public static final String FUNCTION_FIND_SENCOND_BG_IMAGE = "307";//二级目录背景
	public static final String FUNCTION_TRAVEL_LIST = "308";//游记list
	public static final String FUNCTION_STEP_LIST = "309";//攻略list
	public static final String FUNCTION_THUMBNAIL = "310";//缩略图list
	public static final String FUNCTION_COLLECT = "306";//是否收藏
	public static final String FUNCTION_SCENERY_DETAIL = "305";//景点详情页
	public static final String FUNCTION_COPY_STROKE = "313";//行程复制
	
	/**导游消息列表*/
	public static final String FUCTION_GUIDE_CHATLIST = "243";
	/**导游首页*/
	public static final String FUCTION_GUIDE_HOME = "244";
	
}
