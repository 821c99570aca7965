// Stand-in for the JCore SDK (cn.jiguang.core.state): the manifest components are checked once per process.
package cn.jiguang.core.state;

public class ServiceStateManager {
    private static final ServiceStateManager instance = new ServiceStateManager();
    private boolean checked;

    public static ServiceStateManager getInstance() {
        return instance;
    }

    public synchronized boolean needsComponentCheck() {
        boolean need = !checked;
        checked = true;
        return need;
    }
}
