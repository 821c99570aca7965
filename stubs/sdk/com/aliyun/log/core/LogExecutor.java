// Stand-in for the Aliyun short-video SDK (com.aliyun.log.core): runs log tasks in order on one thread.
package com.aliyun.log.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
