// Stand-in for the JCore SDK (cn.jiguang.cache): resolves a host name on its own thread so the caller can wait with a timeout.
package cn.jiguang.cache;

import java.net.InetAddress;

final class HostResolver extends Thread {
    private final String hostName;
    private volatile InetAddress address;

    HostResolver(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public void run() {
        try {
            address = InetAddress.getByName(hostName);
        } catch (Exception e) {
            address = null;
        }
    }

    InetAddress getAddress() {
        return address;
    }
}
