package net.torritra.wisdomtree.parent.common.mvp.proxy;

/**
 * 按手表 imei 的地区切换：imei 前两位是发证机构代码，86 为国内，其余视为境外设备，
 * 境外设备走备用的一套（isActive 为 true）
 */
public class HostSwitch {
    private static final HostSwitch instance = new HostSwitch();
    private static final String DOMESTIC_RBI = "86";

    private boolean active;

    public static HostSwitch getInstance() {
        return instance;
    }

    public synchronized void updateRegionFlags(String imei) {
        active = imei != null && imei.length() >= 2 && !imei.startsWith(DOMESTIC_RBI);
    }

    public synchronized boolean isActive() {
        return active;
    }
}
