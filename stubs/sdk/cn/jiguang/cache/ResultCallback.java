// Stand-in for the JCore SDK (cn.jiguang.cache): result of a report upload (HTTP status or a negative error).
package cn.jiguang.cache;

public interface ResultCallback {
    void onResult(int code);
}
