// Stand-in for the JCore SDK (cn.jiguang.cache): the versions of the Jiguang SDKs present in the app (this stand-in: core and push).
package cn.jiguang.cache;

import cn.jiguang.api.SdkType;

import java.util.HashMap;

final class SdkIdentity {
    private static final SdkIdentity instance = new SdkIdentity();
    private static final HashMap<String, String> versions = new HashMap<String, String>();

    static {
        versions.put(SdkType.JCORE.name(), "1.0.0");
        versions.put(SdkType.JPUSH.name(), "1.0.0");
    }

    static SdkIdentity getInstance() {
        return instance;
    }

    static String getVersion(String sdkName, String defaultValue) {
        String v = versions.get(sdkName);
        return v != null ? v : defaultValue;
    }
}
