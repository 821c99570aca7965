// Stand-in for the JCore SDK (cn.jiguang.api): a decoded reply packet (header fields; subclasses parse the body).
package cn.jiguang.api;

public class JResponse {
    protected int command;
    protected long rid;
    public int code;

    public JResponse(int command, long rid) {
        this.command = command;
        this.rid = rid;
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{command=" + command + ", rid=" + rid + ", code=" + code + "}";
    }
}
