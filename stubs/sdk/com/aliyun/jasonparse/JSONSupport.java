// Stand-in for the Aliyun short-video SDK (com.aliyun.jasonparse): reads and writes the SDK's JSON files.
package com.aliyun.jasonparse;

public interface JSONSupport {
    String toJson(Object value);

    <T> T fromJson(String json, Class<T> type);
}
