// Stand-in for the JCore SDK (cn.jiguang.core.protocol.packet): register reply (code, juid, credential, registration id, device id).
package cn.jiguang.core.protocol.packet;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

public class RegisterResponse extends JResponse {
    private long juid;
    private String credential;
    private String registrationId;
    private String deviceId;

    public RegisterResponse(int command, long rid, ByteBuffer body) {
        super(command, rid);
        code = body.getShort();
        if (code == 0) {
            juid = body.getLong();
            credential = PacketStrings.read(body);
            registrationId = PacketStrings.read(body);
            deviceId = PacketStrings.read(body);
        }
    }

    public long getJuid() {
        return juid;
    }

    public String getCredential() {
        return credential;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
