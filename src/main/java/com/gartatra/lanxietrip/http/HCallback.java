package com.gartatra.lanxietrip.http;

/**
 * @param <T> 类型
 */
public abstract class HCallback<T> {

	/** 返回成功 */
	public abstract void onSuccess(T response);

	/** 返回失败 */
	public abstract void onFailure(String msg);

	/** start */
	public void onStart() {}

	/** cancelled */
	public void onCancelled() {}

	/**
	 * loading
	 * 
	 * @param total
	 * @param current
	 * @param isUploading
	 */
	public void onLoading(long total, long current, boolean isUploading) {}

}
