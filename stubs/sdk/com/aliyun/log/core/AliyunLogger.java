// Stand-in for the Aliyun short-video SDK (com.aliyun.log.core.AliyunLogger): a named logger with its executor and the request id of the current job.
package com.aliyun.log.core;

import java.util.UUID;

public class AliyunLogger extends Logger {
    private final LogExecutor executor = new LogExecutor();
    private String requestId = UUID.randomUUID().toString();

    AliyunLogger(String name) {
        super(name);
    }

    public LogExecutor getLogExecutor() {
        return executor;
    }

    public synchronized String getRequestId() {
        return requestId;
    }

    public synchronized void refreshRequestId() {
        requestId = UUID.randomUUID().toString();
    }
}
