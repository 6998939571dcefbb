/*
 * Stand-in: JPush (push messages) is an outside service with its own servers; this plain stand-in
 * does nothing that service would.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
