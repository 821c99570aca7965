// Stand-in for the JCore SDK's native transport (cn.jiguang.service.Protocol): one TCP connection over java.net.Socket.
package cn.jiguang.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Protocol {
    private static Socket socket;

    // 0 when connected, -1 when the connection failed.
    public static synchronized int InitPush(long session, String ip, int port) {
        close();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, port), 10000);
            socket = s;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    // 0 when written, -991 when there is no connection.
    public static synchronized int SendData(long session, byte[] data, int flags) {
        if (socket == null) {
            return -991;
        }
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            return 0;
        } catch (IOException e) {
            close();
            return -991;
        }
    }

    // Reads one packet (its length is in the first two bytes, top bit masked) into buffer; bytes read, or <= 0.
    public static synchronized int RecvPush(long session, byte[] buffer, int timeoutSeconds) {
        if (socket == null) {
            return -991;
        }
        try {
            socket.setSoTimeout(timeoutSeconds * 1000);
            InputStream in = socket.getInputStream();
            if (readFully(in, buffer, 0, 2) < 2) {
                return -1;
            }
            int length = Math.min(((buffer[0] & 0x7f) << 8) | (buffer[1] & 0xff), buffer.length);
            return 2 + readFully(in, buffer, 2, length - 2);
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    // Sends the login request and reads the reply: 0 on a reply, 9999 when the reply was cut short, else an error.
    public static int LogPush(long session, byte[] buffer, byte[] request, int flags) {
        int sent = SendData(session, request, flags);
        if (sent != 0) {
            return sent;
        }
        int read = RecvPush(session, buffer, 30);
        if (read <= 0) {
            return -1;
        }
        return read < 24 ? 9999 : 0;
    }

    private static int readFully(InputStream in, byte[] buffer, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buffer, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            socket = null;
        }
    }
}
