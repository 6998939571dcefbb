/*
 * Stand-in: RongIM (customer-service chat) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 */
package io.rong.imlib.model;

public class Conversation {

	/**
	 * The library defines more types.
	 */
	public enum ConversationType {
		CUSTOMER_SERVICE
	}
}
