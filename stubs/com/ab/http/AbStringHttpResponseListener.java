// Stands in for the AndBase library's AbStringHttpResponseListener (written from its callers).
// AbHttpUtil calls it on the main thread: onStart, then onSuccess or onFailure, then onFinish.
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onSuccess(int statusCode, String content);

	/** error 不为 null,其 message 可直接提示给用户 */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	public abstract void onFinish();
}
