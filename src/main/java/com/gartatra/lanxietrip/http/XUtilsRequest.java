/*
 * Wraps an xUtils HttpUtils client so that one HCallback receives the results of JSON, upload and
 * download requests. A request made with send(url, method, json) is DES-encrypted with a key held
 * in DesEncrypt. When no key is stored, obtainKey first posts function 100, derives the key from
 * the reply with calcSecretKey, stores it, and then calls send again. Headers, body parameters and
 * multipart parts collect in the shared params and multipartEntity fields. They must be added
 * before the send or upload call that uses them, and they stay in place for later requests on the
 * same instance.
 */
package com.gartatra.lanxietrip.http;

import android.text.TextUtils;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.DesEncrypt;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class XUtilsRequest {
	private final String TAG = "XUtilsRequest";
	private HttpUtils httpUtils = null;
	/**
	 * Shared by every request method on this instance and never cleared, so headers and body
	 * entries added once are sent again with later requests.
	 */
	private RequestParams params = null;
	/**
	 * Parts reach the wire only when uploadMultipartEntity sets this entity as the body of params.
	 */
	private MultipartEntity multipartEntity = null;
	private HCallback iCallback = null;
	/**
	 * Assigned only by download, so cancel acts on the most recent download and needs download to
	 * have run first.
	 */
	private HttpHandler httpHandler = null;
    /**
     * 15 seconds, applied in the constructor to both the connection timeout and the socket read
     * timeout.
     */
    private int DEFAULT_TIMEOUT = 15 * 1000;	

	public XUtilsRequest(HCallback iCallback) {
		super();
		httpUtils = new HttpUtils();
		this.iCallback = iCallback;
		params = new RequestParams();	
		multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);	
        httpUtils.configSoTimeout(DEFAULT_TIMEOUT);
        httpUtils.configTimeout(DEFAULT_TIMEOUT);
        // Lets up to ten requests from this client run at the same time.
        httpUtils.configRequestThreadPoolSize(10);
	}
	
	/**设置超时时间，如方法名，第一个是连接的超时时间，第二个是接收数据的超时时间
	 * 默认均为15秒
	 * 
	 * @param timeout
	 * @param sotimeout
	 */
	public void setTimeout(int timeout, int sotimeout){
		// Replaces the 15-second defaults set in the constructor; both values go straight to
		// HttpUtils.
		httpUtils.configTimeout(timeout);
		httpUtils.configSoTimeout(sotimeout);
	}
	
	public void setHeader(String name, String value){		
		params.setHeader(name, value);
	}
	
	public void addHeader(String name, String value){
		params.addHeader(name, value);		
	}

	
	public void addParams(String params, String value){
		this.params.addBodyParameter(params, value);
	}
	
	public void addParams(String params, File file){
		this.params.addBodyParameter(params, file);
	}
	
	/**
	 * The third argument goes with the file as its content type, with UTF-8 as the charset.
	 */
	public void addParams(String params, File file, String multipart){
		this.params.addBodyParameter(params, file, multipart, "UTF-8");
	}		
	
	public void addMultipartEntity(String params, String value){
		try {
			// If the encoding is unsupported, the exception is only printed and this part is left
			// out.
			multipartEntity.addPart(params, new StringBody(value));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void addMultipartEntity(String params, File file){
		multipartEntity.addPart(params, new FileBody(file));
	}
	
	/**获得密钥key
	 * 
	 * @param url
	 * @param method
	 * @param jsonObject
	 */
	public void obtainKey(final String url, final String method, final JSONObject jsonObject) {
		// Uses a fresh RequestParams, so headers and body entries collected in params are not sent
		// with the key request.
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject object = new JSONObject();
			object.put("uid", AppProperty.getUUID());
			object.put("function", "100");
		    // The JSON body carries the device uid and function 100. If building it throws, the
		    // request still goes out with no body.
		    requestParams.setBodyEntity(new StringEntity(object.toString()));
		} catch (Exception e1) {
		}
		
		// The query holds an empty key and an action value equal to the current time in
		// milliseconds.
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url + "?key=&"+ "action" + "=" + (System.currentTimeMillis()), requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						try {
							JSONObject resultObject = new JSONObject(responseInfo.result.toString());	
							String tmpKey = resultObject.getString("key");
							String key = calcSecretKey(tmpKey);
							// Rejects a key that is empty or whose length is not a multiple of 8;
							// for example, 32 characters pass and 30 fail.
							if (TextUtils.isEmpty(key) || key.length()%8 !=0) {
								iCallback.onFailure("get 100 key failure");
								DLog.e(TAG, "http interface [100] result error");
								return;
							}
							// Storing the key before calling send lets send's null check pass, so
							// the original request goes out encrypted instead of coming back here.
							DesEncrypt.setKey(key);
							send(url, method, jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
							iCallback.onFailure("get 100 key failure");	
							DLog.e(TAG, "http interface [100] result error" + "\n" + e);
						}						
					}
					
					@Override
					public void onFailure(HttpException e, String s) {
						iCallback.onFailure("get 100 key failure"+"\n"+s);
					}
				});
	}
	
	/**获得密钥key
	 * 
	 * @param url
	 */
	public void obtainKey(String url) { 
		// Unlike the three-argument overload, uid and function go as form body parameters and no
		// query string is added.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("uid", AppProperty.getUUID());
		requestParams.addBodyParameter("function", "100");
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) { 
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result.toString());	
							String tmpKey = jsonObject.getString("key");
							String key = calcSecretKey(tmpKey);
							if (TextUtils.isEmpty(key) || key.length()%8 !=0) {
								iCallback.onFailure("get 100 key failure");
								DLog.e(TAG, "http interface [100] result error");
								return;
							}
							
							DesEncrypt.setKey(key);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Errors in onSuccess are only printed and this method is empty, so iCallback
					// hears nothing back from this key request.
					@Override
					public void onFailure(HttpException e, String s) { 
					}
				});
	}	

	
	/**
	 * Builds the key from four 8-byte slices of tmpkey. Each of the first four characters, taken
	 * mod 16, picks a slice that starts at byte i*8; for a first character '5' (code 53), 53 % 16
	 * = 5, so bytes 40..47 are copied. Slices may repeat. tmpkey must be long enough for the
	 * highest slice chosen (up to 128 bytes), or arraycopy throws. The 32 bytes are turned back
	 * into text with the platform default charset.
	 */
	private String calcSecretKey(String tmpkey) throws IOException{
		byte[] buf = new byte[8]; 
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		int i = tmpkey.charAt(0) % 16;
		System.arraycopy(tmpkey.getBytes(), i*8, buf, 0, 8);
		// write copies the current bytes of buf into bos, so buf can be overwritten by the next
		// slice.
		bos.write(buf);

		i = tmpkey.charAt(1) % 16;
		System.arraycopy(tmpkey.getBytes(), i*8, buf, 0, 8);
		bos.write(buf);

		i = tmpkey.charAt(2) % 16;
		System.arraycopy(tmpkey.getBytes(), i*8, buf, 0, 8);
		bos.write(buf);

		i = tmpkey.charAt(3) % 16;
		System.arraycopy(tmpkey.getBytes(), i*8, buf, 0, 8);
		bos.write(buf);
		return bos.toString();
	}
	
	public void send(String url, String method, JSONObject jsonObject) {
		//加密参数，获取key进行加密
		final String keys = DesEncrypt.getKey();
		if (null == keys) {
			// Checks again under the class lock. If the key is still missing, the key request goes
			// out and this call returns; obtainKey then calls send again once the key is stored.
			synchronized (DesEncrypt.class) {
				if (null == DesEncrypt.getKey()) {
					//重新获取密钥然后发送数据
					obtainKey(url, method, jsonObject);
					return;
				}
			}
		}
				
    	String requestData = "";//发送的json数据
		// A null or empty JSON object leaves the body of params as it was. Otherwise the encrypted
		// JSON becomes the UTF-8 body.
		if (jsonObject==null || "{}".equals(jsonObject.toString())) {
		}else {
			try {
				if (DLog.isLOG()) {
					DLog.d(TAG, jsonObject.toString());
				}
				requestData = DesEncrypt.encrypt(jsonObject.toString(), keys);	
	    		StringEntity stringEntity = new StringEntity(requestData, "UTF-8");
	    		params.setBodyEntity(stringEntity);
			} catch (Exception e) {
				// If encryption fails, the request still goes out with whatever body params
				// already held.
				e.printStackTrace();
			}
		}


		com.lidroid.xutils.http.client.HttpRequest.HttpMethod methods = null;
		// method must be non-null, because equals is called on it; any value other than "GET" or
		// "POST" is sent as POST.
		if (method.equals("POST")) {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
		} else if (method.equals("GET")) {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET;
		} else {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
		}
		// The action value is the current time in milliseconds minus a fixed constant, so it
		// differs from call to call.
		httpUtils.send(methods, 
				url + "?action=" + (System.currentTimeMillis()-1400000000000L), params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {

						try {
							// The reply must be encrypted with the same key; a decrypt or JSON
							// error is reported as "paraJSON error".
							String result = DesEncrypt.decrypt(responseInfo.result.toString(), keys);
		    				JSONObject object = new JSONObject(result);		
		    				iCallback.onSuccess(object);
						} catch (Exception e) {
							e.printStackTrace();
							iCallback.onFailure("paraJSON error");
						}
					}
					@Override
					public void onFailure(HttpException e, String msg) {
						iCallback.onFailure(msg);
					}
				});
	}	
	
	/**
	 * Sends params as they stand, with no encryption and no query suffix, and parses the plain
	 * reply as JSON.
	 */
	public void send(String url, String method) {
		
		com.lidroid.xutils.http.client.HttpRequest.HttpMethod methods = null;
		if (method.equals("POST")) {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
		} else if (method.equals("GET")) {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET;
		} else {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
		}

		httpUtils.send(methods, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							String result = responseInfo.result.toString();
							JSONObject object = new JSONObject(result);		
		    				iCallback.onSuccess(object);
						} catch (Exception e) {
							e.printStackTrace();
							iCallback.onFailure("paraJSON error");
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						iCallback.onFailure(msg);
					}
				});
	}
	
	/**
	 * Sends params without encryption and passes start, progress, cancel and the raw result to
	 * iCallback without parsing.
	 */
	public void upload(String url, String method){
		
		com.lidroid.xutils.http.client.HttpRequest.HttpMethod methods = null;
		if (method.equals("POST")) {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
		} else if (method.equals("GET")) {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET;
		} else {
			methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
		}
		httpUtils.send(methods, url + "?action=" + (System.currentTimeMillis()-1400000000000L), params,
				new RequestCallBack<Object>() {		

					@Override
					public void onStart() {
						iCallback.onStart();
						super.onStart();
					}				
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						iCallback.onLoading(total, current, isUploading);
						super.onLoading(total, current, isUploading);
					}



					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						iCallback.onSuccess(responseInfo.result);						
					}

					@Override
					public void onFailure(HttpException e, String s) {
						iCallback.onFailure(s);
					}
					
					@Override
					public void onCancelled() {
						iCallback.onCancelled();
						super.onCancelled();
					}

				});
	}
	
    public void uploadMultipartEntity(String url, String method) { 

        com.lidroid.xutils.http.client.HttpRequest.HttpMethod methods = null;
        if (method.equals("POST")) {
            methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
        } else if (method.equals("GET")) {
            methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET;
        } else {
            methods = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
        }
        // Replaces any body params held before with the parts collected by addMultipartEntity.
        params.setBodyEntity(multipartEntity);
        httpUtils.send(methods, url + "?action=" + (System.currentTimeMillis()-1400000000000L), params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        iCallback.onStart();
                        super.onStart();
                    }               
                    
                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        iCallback.onLoading(total, current, isUploading);
                        super.onLoading(total, current, isUploading);
                    }



                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        iCallback.onSuccess(responseInfo.result);                       
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        iCallback.onFailure(s);
                    }
                    
                    @Override
                    public void onCancelled() {
                        iCallback.onCancelled();
                        super.onCancelled();
                    }

                });
	}
	/**
	 * Saves the response to the target path and keeps the returned handler for cancel; onSuccess
	 * receives the saved File.
	 */
	public void download(String url, String target) {
		httpHandler = httpUtils.download(url, target, true, true, 
				new RequestCallBack<File>() {

					@Override
					public void onStart() {						
						iCallback.onStart();
						super.onStart();
					}					
					
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						iCallback.onSuccess(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						iCallback.onFailure(msg);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						iCallback.onLoading(total, current, isUploading);
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onCancelled() {
						iCallback.onCancelled();
						super.onCancelled();
					}
					
				});		
		
	}
	
	public void cancel(){
		// Throws if download has not been called on this instance, since httpHandler starts as
		// null.
		httpHandler.cancel();
	}

}
