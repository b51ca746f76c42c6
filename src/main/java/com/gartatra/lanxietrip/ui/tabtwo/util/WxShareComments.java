/*
 * Shares a web page to WeChat, either to a chat or to the timeline, through a static IWXAPI.
 * checkIsWXAppInstalled creates and registers that API, so it must run before either share method,
 * which otherwise call sendReq on a null field. Both share methods build a page message with a
 * thumbnail, set a flag on WXEntryActivity and send the request.
 */
package com.gartatra.lanxietrip.ui.tabtwo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxShareComments {

	private static IWXAPI wxApi;

	/**
	 * 分享网页链接
	 */
	private static String shareUrl = "http://www.share.example/wx/";


	/**
	 * 分享网页链接
	 * 
	 * @param flag
	 *            flag=0 表示 发送给 微信好友
	 * @param flag
	 *            flag=1 表示 发送到微信的朋友圈
	 */
	public static void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "WiFi畅游，真正免费的好软件，走到哪都能连WiFi，放心看视频、玩游戏，不再担心流量费了，听总理的话，齐心降网费。对了，还能遇到男神女神哦，你也试一下吧~";
		msg.description = "WiFi畅游。";
		Bitmap thumb = BitmapFactory.decodeResource(StarTravelApplication.getApplication().getResources(),
				R.mipmap.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Only flag 0 targets a chat; any other value goes to the timeline.
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		WXEntryActivity.setWXFX(true);
		wxApi.sendReq(req);
	}

	public static void wechatShareFriend(int flag, String url, Bitmap logoBitmap, String title, String text) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// An empty title falls back to a fixed default, while null is kept as is. For the timeline
		// (flag 1) the text replaces the title.
		msg.title = ("".equals(title)) ? "蓝蝎旅行" : title;
		if (flag == 1) {
			msg.title = text;
		}
		msg.description = text;
		// Without a logo, the launcher icon is decoded and used as the thumbnail.
		if (logoBitmap == null) {
			Bitmap thumb = BitmapFactory.decodeResource(StarTravelApplication.getApplication().getResources(),
					R.mipmap.ic_launcher);
			msg.setThumbImage(thumb);
		} else {
			msg.setThumbImage(logoBitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		WXEntryActivity.setWXFX(true);
		wxApi.sendReq(req);
	}

	// 是否安装微信
	public static boolean checkIsWXAppInstalled() {

		wxApi = WXAPIFactory.createWXAPI(StarTravelApplication.getApplication(), AppProperty.getWxAppId());
		wxApi.registerApp(AppProperty.getWxAppId());
		return wxApi.isWXAppInstalled();
	}

	private static String buildTransaction(final String type) {
		// Stamping the type with the current millisecond gives each request its own transaction
		// string, such as "webpage" followed by the time.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
