// Stand-in for the JPush push SDK (a push service that can't run here): it keeps the alias and tags the app sets and reports them set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /**
     * @param responseCode 0 when the alias and tags are set
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
