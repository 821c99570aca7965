// Stand-in for the JCore SDK (cn.jiguang.core.dns): one DNS SRV answer.
package cn.jiguang.core.dns;

public class SrvRecord {
    private final String target;
    private final int port;

    public SrvRecord(String target, int port) {
        this.target = target;
        this.port = port;
    }

    public String getTarget() {
        return target;
    }

    public int getPort() {
        return port;
    }
}
