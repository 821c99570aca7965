// Stand-in for the Aliyun short-video SDK (com.aliyun.common.httpfinal): the SDK's HTTP client setup (an OkHttp client over the served okhttp3; nothing is sent).
package com.aliyun.common.httpfinal;

import okhttp3.OkHttpClient;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal instance = new QupaiHttpFinal();
    private OkHttpClient client;

    public static QupaiHttpFinal getInstance() {
        return instance;
    }

    public synchronized void initOkHttpFinal() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }
}
