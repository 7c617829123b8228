// Working replacement of AndBase's AbStringHttpResponseListener (com.ab.http) for this app: the callbacks of
// an AbHttpUtil request, all run on the main thread in the order onStart, onSuccess or onFailure, onFinish.
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	/** 2xx 应答 */
	public abstract void onSuccess(int statusCode, String content);

	/** 其他应答 (content 为应答内容), 或异常 (statusCode 600, content 为异常信息) */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	public abstract void onFinish();
}
