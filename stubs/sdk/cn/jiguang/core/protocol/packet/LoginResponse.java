// Stand-in for the JCore SDK (cn.jiguang.core.protocol.packet): login reply (code, session id, server time in seconds).
package cn.jiguang.core.protocol.packet;

import cn.jiguang.api.JResponse;

import java.nio.ByteBuffer;

public class LoginResponse extends JResponse {
    private int sid;
    private int serverTime;

    public LoginResponse(int command, long rid, ByteBuffer body) {
        super(command, rid);
        code = body.getShort();
        if (code == 0) {
            sid = body.getInt();
            serverTime = body.getInt();
        }
    }

    public int getSid() {
        return sid;
    }

    public int getServerTime() {
        return serverTime;
    }
}
