// Stand-in for the JPush push SDK (a push service that can't run here): it keeps the alias and tags the app sets and reports them set.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    /** Alias of the last setAliasAndTags call, for tests; null before any. */
    public static String lastAlias;
    /** Tags of the last setAliasAndTags call, for tests; null before any. */
    public static Set<String> lastTags;
    private static boolean started;

    /** Starts the push service. */
    public static void init(Context context) {
        started = true;
    }

    /** true until init has run. */
    public static boolean isPushStopped(Context context) {
        return !started;
    }

    /**
     * Keeps alias and tags, then reports code 0 to callback on the main thread, after this call
     * returns.
     */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
            final TagAliasCallback callback) {
        final Set<String> kept = new HashSet<>(tags);
        lastAlias = alias;
        lastTags = kept;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, kept);
            }
        });
    }
}
