/*
 * Stand-in: RongIM (customer-service chat) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 * connect answers at once on the caller's thread; no chat screen opens.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {

	private static final RongIM instance = new RongIM();

	private RongIM() {
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** An empty token is refused; else the user id is what follows the token's last '-' (or the whole token). */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (token == null || token.length() == 0) {
			callback.onTokenIncorrect();
			return;
		}
		// The RongCloud SDK gets this user id back from its servers; here any non-empty token
		// succeeds.
		callback.onSuccess(token.substring(token.lastIndexOf('-') + 1));
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
	}

	public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
	}
}
