// Stand-in for the LeCloud player SDK (com.lecloud.base.net.json): a server answer wrapping its data.
package com.lecloud.base.net.json;

public class ResultJson<T> {
    private final T data;

    public ResultJson(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
