/*
 * Stand-in for the JPush SDK (a push service that can't be had here): the answer to an alias or
 * tags request.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
