/*
 * JPushInterface here only ever passes code 0, the success code, before setAliasAndTags returns.
 */
package cn.jpush.android.api;

import java.util.Set;

// Stand-in for the push client's alias/tag callback (see JPushInterface).
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
