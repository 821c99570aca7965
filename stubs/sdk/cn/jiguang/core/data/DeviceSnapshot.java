// Stand-in for the JCore SDK (cn.jiguang.core.data): the device ids recorded at registration.
package cn.jiguang.core.data;

import android.text.TextUtils;

public class DeviceSnapshot {
    private final String deviceId;
    private final String secureId;
    private final String mac;

    public DeviceSnapshot(String deviceId, String secureId, String mac) {
        this.deviceId = deviceId;
        this.secureId = secureId;
        this.mac = mac;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(secureId) && TextUtils.isEmpty(mac);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getMac() {
        return mac;
    }
}
