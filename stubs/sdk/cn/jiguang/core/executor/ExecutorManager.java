// Stand-in for the JCore SDK (cn.jiguang.core.executor): the core's worker thread; reset drops queued work and starts afresh.
package cn.jiguang.core.executor;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
    private static final ExecutorManager instance = new ExecutorManager();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ExecutorManager getInstance() {
        return instance;
    }

    public synchronized void reset(Context context) {
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }
}
