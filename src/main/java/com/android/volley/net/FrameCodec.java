package com.android.volley.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * socket 报文分帧：每条报文前加 4 字节大端长度。
 */
public class FrameCodec {

    /** 单条报文上限，超过视为数据错误 */
    private static final int MAX_LENGTH = 64 * 1024 * 1024;

    /** 写一条报文 */
    public static void writeFrame(Socket socket, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    /** 读一条报文 */
    public static byte[] readFrame(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int length = in.readInt();
        if (length < 0 || length > MAX_LENGTH) {
            throw new IOException("bad frame length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }
}
