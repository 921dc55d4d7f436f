/* Stand-in for JPush's JPushInterface (the push service is not rebuilt): an alias is set at once. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        callback.gotResult(0, alias, tags);
    }
}
