/* Stand-in for JPush's TagAliasCallback (the push service is not rebuilt). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
