// Stand-in for the Aliyun short-video SDK (com.aliyun.jasonparse.JSONSupportImpl): JSON through the served Gson.
package com.aliyun.jasonparse;

import com.google.gson.Gson;

public class JSONSupportImpl implements JSONSupport {
    private final Gson gson = new Gson();

    @Override
    public String toJson(Object value) {
        return gson.toJson(value);
    }

    @Override
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
