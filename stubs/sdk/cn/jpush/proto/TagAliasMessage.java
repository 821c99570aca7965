// Stand-in for the JPush SDK (cn.jpush.proto): the alias/tags request sent to the push server.
package cn.jpush.proto;

public class TagAliasMessage {
    public final long rid;
    public final String appKey;
    public final String content;

    public TagAliasMessage(long rid, String appKey, String content) {
        this.rid = rid;
        this.appKey = appKey;
        this.content = content;
    }
}
