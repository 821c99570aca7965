// Stand-in for the JPush SDK (cn.jpush.android.api): a pending alias/tags request and the callback waiting for it.
package cn.jpush.android.api;

import java.util.Set;

public class TagAliasRequest {
    public final String alias;
    public final Set<String> tags;
    public final TagAliasCallback callback;
    public final long time;

    public TagAliasRequest(String alias, Set<String> tags, TagAliasCallback callback, long time) {
        this.alias = alias;
        this.tags = tags;
        this.callback = callback;
        this.time = time;
    }
}
