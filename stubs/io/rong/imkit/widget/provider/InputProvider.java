/*
 * Stand-in: RongIM (customer-service chat) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 */
package io.rong.imkit.widget.provider;

public abstract class InputProvider {

	public static abstract class ExtendProvider {
	}
}
