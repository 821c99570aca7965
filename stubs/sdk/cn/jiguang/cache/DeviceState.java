// Stand-in for the JCore SDK (cn.jiguang.cache): flags the register/login packets carry, and the SIS client prefix.
package cn.jiguang.cache;

final class DeviceState {
    private static final DeviceState instance = new DeviceState();

    private short registerFlag;
    private short loginFlag;
    private String sisPrefix = "";

    static DeviceState getInstance() {
        return instance;
    }

    short getRegisterFlag() {
        return registerFlag;
    }

    short getLoginFlag() {
        return loginFlag;
    }

    String getSisPrefix() {
        return sisPrefix;
    }
}
