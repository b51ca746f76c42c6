/*
 * Drives WeChat OAuth login and receives WeChat share results. onCreate waits briefly, registers
 * with the SDK and hands it the launching intent; in login mode it also sends an auth request. A
 * returned auth code reaches handleIntent through onNewIntent, and a background thread then
 * exchanges it for a token and openid, fetches the profile, converts it and posts it to handler on
 * the main thread. uploadLoginInfo sends that profile to the app server, and paraJSON stores the
 * server's user and finishes this activity and LoginActivity. Share outcomes arrive in onResp,
 * which shows a toast and finishes.
 */
package com.gartatra.lanxietrip.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.http.base.HttpHelper;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.model.WXUserInfo;
import com.gartatra.lanxietrip.model.WeiXinLogin;
import com.gartatra.lanxietrip.ui.activity.account.AccConstants;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    private static final String APP_ID = AccConstants.APP_ID;    //微信登录的APP_ID
    private static final String AppSecret = AccConstants.AppSecret;    //微信登录的AppSecret

    private IWXAPI api;
    /**
     * A static flag shared by every instance and read in onCreate: true skips the auth request,
     * and start() resets it to false.
     */
    public static boolean isWXFX=false;//判断是否是微信分享

    /**
     * Message codes passed from the worker thread in weixinHttpGetRequest to handler.
     */
    private int WEIXIN_USER = 1000;
    private int WEIXIN_USER_ERROR = 1002;

    private TextView loading;
    private MyLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "WXEntryActivity--onCreate");
        setContentView(R.layout.activity_auth_weixinlogin);
        loading = (TextView)findViewById(R.id.activity_weixinlogin_loading);
        loadingDialog = new MyLoadingDialog(this);

        // Both branches call regToWx first because api stays null until it runs, and
        // weixinAuthLogin dereferences it.
        loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isWXFX()){
                    regToWx();
                }else{
                    regToWx();
                    weixinAuthLogin();
                }
            }
        },200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart("WXEntryActivity");
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("WXEntryActivity");
        MobUtils.onPause(this);
    }

    /**
     * Requires regToWx to have run. When WeChat is missing, only the loading text changes and the
     * activity stays open.
     */
    private void weixinAuthLogin(){
        if(!checkIsWXAppInstalled()){
            loading.setText("您没有安装最新版微信，请先下载并安装！");
        }else {
            getWXCode(api);
        }
    }

   /**
    * The snsapi_userinfo scope is what lets the token later be used with the userinfo endpoint.
    * The result of sendReq is only logged, so if it is false the screen keeps waiting.
    */
   public void getWXCode(IWXAPI api){
        if(!NetUtil.isNetworkAvailable(this)){
            Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
        }else {
            DLog.i(TAG,"==getWXCode()==>>>>");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            boolean isOK= api.sendReq(req);
            DLog.i(TAG,"==getWXCode()===>>>>"+isOK);
        }
    }
    private boolean checkIsWXAppInstalled(){
        return api.isWXAppInstalled();
    }
    void openWXApp(){
        if(api.isWXAppInstalled()){
            api.openWXApp();
        }
    }
    /**
     * A null code produces an empty URL, which is still passed to the HTTP request.
     */
    private String getAccessTokenUrl(String code) {

        String access_token_url = "";//拼接access_token的url请求
        if(code!=null){
            access_token_url="https://api.weixin.qq.com/sns/oauth2/access_token?appid="+APP_ID+"&secret="+AppSecret+"&code="+code+"&grant_type=authorization_code";
        }
        return access_token_url;
    }
    private String getWXUserInfoUrl(String access_token, String openId, String lang) {
        String userInfo_url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId + "&lang=" + lang;
        return userInfo_url;
    }

    /**
     * checkSignature is true. Passing the launching intent to api.handleIntent lets the SDK
     * deliver any WeChat message it contains to onReq or onResp.
     */
    private void regToWx()
    {
        DLog.i(TAG, "==regToWx()=====>>>>" + APP_ID);
        //通过WXAPIFactory工厂，获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将该app注册到微信
        boolean isOK1 = api.registerApp(APP_ID);
        //接收到分享以及登录的intent传递handleIntent方法，处理结果
        boolean isOK2 = api.handleIntent(getIntent(), this);
        DLog.i(TAG, "==api.registerApp(APP_ID)==>>>>" + isOK1 + "==api.handleIntent(getIntent(), this)==>>>>" + isOK2);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DLog.i(TAG,"=======onNewIntent(Intent intent)=======>>>>>>>>");
        handleIntent(intent);
    }


    //处理微信授权登录的回调
    private void handleIntent(Intent intent) {
        // The result variable holds a string resource id that is used only for logging. Denied and
        // unknown codes only change the text and leave the activity open; cancel shows a toast and
        // finishes; only ERR_OK starts the token exchange.
        Log.i(TAG, "hanleIntent");
        if(intent!=null){
            DLog.i(TAG, "====handleIntent(Intent intent)======");
             loading.setText("正在加载中...");
            //获取到用户的个人信息授权，并封装在SendAuth.Resp
            SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
            int result=0;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    loading.setText("授权失败");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    ToastUtil.show("授权取消");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.errcode_success;
                    weixinHttpGetRequest(getAccessTokenUrl(resp.code));
                    break;
                default:
                    result = R.string.errcode_unknown;
                    loading.setText("未知错误");
                    break;
            }
            DLog.i(TAG, "微信响应结果：" + result + ",code = " + resp.code);
        }
    }

    //Handler的机制使用这里不赘述，主要方法是回调加上new出Message传值到要处理消息的Handler
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler is created as a field on the main thread, so it runs there and
            // uploadLoginInfo can update views. Only WEIXIN_USER leads to further work.
            int what = msg.what;
            if(what == WEIXIN_USER){
                UserInfo weixinUser= (UserInfo)msg.obj;
                uploadLoginInfo(weixinUser);
            } else if(what == WEIXIN_USER_ERROR){
                //会话失效，需要重新登录
            }
        }
    };

    /*
	 * 获取微信的授权凭证和用户信息
	 */

    //获取openid accessToken值用于后期操作
    private synchronized void weixinHttpGetRequest(final String url) {
        // synchronized only covers starting the thread, and both requests run on the new thread
        // one after the other. An exception from either request or from reading its result is
        // logged and finishes the activity.
        DLog.i(TAG, "====请求微信刷新证书====");
        new Thread( new Runnable(){

            @Override
            public void run() {
                try {
                    //得到请求回来的json信息，getAccess_token()，getOpenid()是自定义的获取access_token和openid 字符串的方法
                    WeiXinLogin weixin = HttpHelper.HttpGetRequest(null,url);
                    WXUserInfo wxUserInfo = HttpHelper.HttpGetUserInfoRequest(null,getWXUserInfoUrl(weixin.getAccess_token(), weixin.getOpenid(),"zh_CN"));
                    // A profile whose errcode equals the string "41001" is reported as
                    // WEIXIN_USER_ERROR and is not converted.
                    if (wxUserInfo.getErrcode().equals("41001")) {
                        handler.sendEmptyMessage(WEIXIN_USER_ERROR);
                    }else {

                        UserInfo weixinUser= changeToUserInfo(wxUserInfo);

                        // The converted UserInfo goes in msg.obj so that it crosses to the main
                        // thread with the message.
                        Message message = new Message();
                        message.what = WEIXIN_USER;
                        message.obj = weixinUser;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    DLog.e(TAG, "===weixinHttpGetRequest异常===" + e);
                    finish();
                }
            }

        }).start();

    }
    /**
     * All parameters must be added before start(). The openid is sent as username with an empty
     * password. On success the dialog is dismissed and paraJSON runs, and an exception there is
     * only printed, which leaves the activity open. On failure the activity finishes.
     */
    private void uploadLoginInfo(UserInfo weixinUser) {
        loading.setText("登录中...");
        if(loadingDialog!=null){
            loadingDialog.showLoadingDialog("正在登录……");
        }

        HttpRequest httpRequest = new HttpRequest("",new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    loadingDialog.dismiss();
                    paraJSON(result);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                loading.setText("登录失败");
                loadingDialog.dismiss();
                ToastUtil.show("登录失败，请重新登录！");
                finish();
            }
        },"POST");
        httpRequest.addJSONParams("function",Function.FUNCTION_USER_LOGIN);
        httpRequest.addJSONParams("username",weixinUser.getUsername());
        httpRequest.addJSONParams("password","");
        httpRequest.addJSONParams("nickname",weixinUser.getNickname());
        httpRequest.addJSONParams("sex",weixinUser.getSex());
        httpRequest.addJSONParams("city",weixinUser.getCity());
        httpRequest.addJSONParams("province",weixinUser.getProvince());
        httpRequest.addJSONParams("country",weixinUser.getCountry());
        httpRequest.addJSONParams("headimgurl",weixinUser.getHeadimgurl());
        httpRequest.addJSONParams("unionid",weixinUser.getUnionid());
        httpRequest.addJSONParams("login_type",weixinUser.getLogin_type());
        httpRequest.start();
    }
    /**
     * Gson maps the whole server response onto UserInfo, and the result is stored in the
     * UserAccountManager singleton. When is_complete_video is "0" or "3" the main screen is not
     * opened. In every case LoginActivity's static instance and this activity are finished.
     */
    private void paraJSON(JSONObject jsonObject) throws Exception {

        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(jsonObject.toString(), UserInfo.class);
        if (userInfo!=null){
            UserAccountManager.getInstance().setUserInfo(userInfo);
        }
        if("0".equals(userInfo.getIs_complete_video())||"3".equals(userInfo.getIs_complete_video())){
            //资料未完善，不进入主界面
        }else{
            //跳转到主界面
            MainActivity.start(this);
        }
        LoginActivity.activity.finish();
        finish();


    }

    /**
     * The openid is used as both openid and username. image keeps the original avatar URL, while
     * headimgurl has its last path segment replaced with "96", so ".../abc/0" becomes
     * ".../abc/96". A URL with no "/" makes substring throw, the exception is swallowed, and the
     * URL stays as it was.
     */
    private UserInfo changeToUserInfo(WXUserInfo weixin){
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid(weixin.getOpenid());
        userInfo.setNickname(weixin.getNickname());
        userInfo.setUsername(weixin.getOpenid());
        userInfo.setPassword("");
        userInfo.setCity(weixin.getCity());
        userInfo.setImage(weixin.getHeadimgurl());
        String url = weixin.getHeadimgurl();
        if(!TextUtils.isEmpty(url)){
            try {
                url = url.substring(0,url.lastIndexOf("/")) + "/96";
            }catch (Exception e){

            }

        }
        userInfo.setHeadimgurl(url);
        userInfo.setProvince(weixin.getProvince());
        userInfo.setCountry(weixin.getCountry());
        userInfo.setPrivilege(weixin.getPrivilege());
        userInfo.setUnionid(weixin.getUnionid());

        // WeChat sex "1" maps to 男 and "2" maps to 女; anything else, including null, becomes 未知.
        String sex = "未知";
        if("1".equals(weixin.getSex())){
            sex = "男";
        }else  if("2".equals(weixin.getSex())){
            sex = "女";
        }
        userInfo.setSex(sex);
        userInfo.setLogin_type(AccConstants.LoginType.WEIXIN);
        // For Beijing, Tianjin, Shanghai and Chongqing, city is overwritten with the province
        // name.
        if("北京".equals(weixin.getProvince())||"天津".equals(weixin.getProvince())||"上海".equals(weixin.getProvince())||"重庆".equals(weixin.getProvince())){
            userInfo.setCity(weixin.getProvince());
        }


        return userInfo;
    }

    public static boolean isWXFX() {
        return isWXFX;
    }
    public static void setWXFX(boolean WXFX) {
        isWXFX = WXFX;
    }
    /**
     * Clears the share flag so that the new instance runs the login flow.
     */
    public static void start(Context context) {
        setWXFX(false);
        Intent intent = new Intent(context, WXEntryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG,"=======onReq(BaseReq req)====>>>>");
        // Type 4 is cast to ShowMessageFromWX.Req before dispatch, and other types are ignored.
        switch (req.getType()) {
            case 3:
                // 微信请求App提供内容， 需要app提供内容后使用sendResq向微信发送结果
                goToGetMsg();
                break;
            case 4:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //baseResp:请求响应结果
        Log.i(TAG, "=====onResp(BaseResp resp)====>>>>");
        // Each listed code gets its own toast, and any other code shows nothing. The activity
        // finishes whatever the outcome.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i(TAG, "ERR_OK");
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i(TAG, "ERR_AUTH_DENIED");
                Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i(TAG, "ERR_USER_CANCEL");
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Log.i(TAG, "ERR_UNSUPPORT");
                Toast.makeText(this, "不支持错误", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        finish();
    }

    private void goToGetMsg() {
    }
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }
}
