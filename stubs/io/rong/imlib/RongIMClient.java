/*
 * Stand-in: RongIM (customer-service chat) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 */
package io.rong.imlib;

/**
 * Holds only callback types; the library's connect methods are absent.
 */
public class RongIMClient {

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(RongIMClient.ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	// 替身从不报错, 故无取值
	public enum ErrorCode {
	}
}
