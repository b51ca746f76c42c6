/*
 * Sends a collect request to the server as a POST with a JSON body and reports the outcome through
 * CollectCompleteCallBack, always passing back the caller's action. A reply counts as success only
 * when its resultcode is the string "0". A transport failure, a missing field or an exception
 * thrown inside the success handler all end in collectFail.
 */
package com.gartatra.lanxietrip.ui.tabtwo.util;

import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;

import org.json.JSONObject;

public class CollectNet {

	/**
	 * 收藏数据
	 * @param collectCompleteCallBack
	 */
	public static void doLoadCollectData(String account, final String action, String type,String key, final CollectCompleteCallBack collectCompleteCallBack){
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject t) {
				try{
					// A reply without resultcode makes getString throw, which lands in the catch
					// below and becomes collectFail.
					boolean res=paraListJson(t);
					collectCompleteCallBack.collectScuess(res, action);
				}catch (Exception e){
					e.printStackTrace();
					collectCompleteCallBack.collectFail(action);
				}
			}

			@Override
			public void onFailure(String msg) {
				collectCompleteCallBack.collectFail(action);
			}
		}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_COLLECT);
		httpRequest.addJSONParams("username", account);
		httpRequest.addJSONParams("type", type);
		httpRequest.addJSONParams("key", key);
		httpRequest.addJSONParams("action", action);
		httpRequest.start();
		
	}

	public interface CollectCompleteCallBack {

		public void collectScuess(boolean res, String action);

		public void collectFail(String action);
	}
	
	private static boolean paraListJson(JSONObject result) throws Exception{
		String resultcode = result.getString("resultcode");
		return "0".equals(resultcode) ? true : false;
	}
	
}
