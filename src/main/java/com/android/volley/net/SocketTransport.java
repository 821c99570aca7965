package com.android.volley.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.net.Socket;

/**
 * 阻塞式 socket 传输：连接服务器列表（ServerConfigStore）里的当前服务器，按 FrameCodec 的分帧收发 JSON 报文。
 */
public class SocketTransport {

    private static final int TIMEOUT = 15000;

    private final ServerConfigStore servers;

    public SocketTransport(ServerConfigStore servers) {
        this.servers = servers;
    }

    private Socket open() throws IOException {
        ServerAddress addr = servers.getCurrent();
        if (addr == null) {
            throw new IOException("no server configured");
        }
        Socket socket = new Socket(addr.host, addr.port);
        socket.setSoTimeout(TIMEOUT);
        return socket;
    }

    /** 发送一条报文并返回回复 */
    public byte[] exchange(byte[] body) throws IOException {
        Socket socket = open();
        try {
            FrameCodec.writeFrame(socket, body);
            return FrameCodec.readFrame(socket);
        } finally {
            socket.close();
        }
    }

    /** 发送一个请求（请求体为 JSON），返回回复文字 */
    public String send(Request<?> request) throws IOException {
        byte[] body;
        try {
            body = request.getBody();
        } catch (AuthFailureError e) {
            throw new IOException(e);
        }
        return new String(exchange(body), "UTF-8");
    }

    /** 在同一连接上依次执行一串请求，直到任务不再排入新报文 */
    public void run(SocketTask task) throws IOException {
        Socket socket = open();
        try {
            String text;
            while ((text = task.takeNext()) != null) {
                FrameCodec.writeFrame(socket, text.getBytes("UTF-8"));
                task.onReply(new String(FrameCodec.readFrame(socket), "UTF-8"));
            }
        } finally {
            socket.close();
        }
    }
}
