// Stand-in for the JCore SDK (cn.jiguang.util): text for the register/login error codes the in-tree SessionInitializer handles.
package cn.jiguang.util;

import android.util.SparseArray;

public final class ErrorCodes {
    private static final SparseArray<String> messages = new SparseArray<String>();

    static {
        messages.put(1005, "appKey does not match the package name");
        messages.put(1006, "package name not registered");
        messages.put(1007, "device id rejected");
        messages.put(1008, "appKey rejected");
        messages.put(1009, "appKey has no Android application");
        messages.put(10000, "server busy, retry later");
        messages.put(10001, "service disabled for this application");
    }

    private ErrorCodes() {
    }

    public static String getMessage(int code) {
        return messages.get(code);
    }
}
