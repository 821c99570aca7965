package com.android.volley.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;

/**
 * 手表后台 socket 通道的入口（用法同 Volley.newRequestQueue）。
 */
public class SocketVolley {

    /** 走 socket 的请求队列：请求体原样发给服务器，回复作为响应数据 */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new NoCache(), new SocketNetwork(newTransport(context)));
        queue.start();
        return queue;
    }

    /** 阻塞式传输，服务器列表在应用 files/server_config */
    public static SocketTransport newTransport(Context context) {
        return new SocketTransport(new ServerConfigStore(context.getFilesDir() + "/server_config"));
    }

    private static class SocketNetwork implements Network {
        private final SocketTransport transport;

        SocketNetwork(SocketTransport transport) {
            this.transport = transport;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.currentTimeMillis();
            try {
                byte[] body = request.getBody();
                byte[] reply = transport.exchange(body == null ? new byte[0] : body);
                return new NetworkResponse(200, reply, java.util.Collections.<String, String>emptyMap(), false,
                        System.currentTimeMillis() - start);
            } catch (AuthFailureError e) {
                throw e;
            } catch (IOException e) {
                throw new NetworkError(e);
            }
        }
    }
}
