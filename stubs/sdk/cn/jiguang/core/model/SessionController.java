// Stand-in for the JCore SDK (cn.jiguang.core.model): lets a connect loop see that its session was stopped.
package cn.jiguang.core.model;

public class SessionController {
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
