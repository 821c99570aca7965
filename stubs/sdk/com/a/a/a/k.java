// Stand-in for android-async-http's AsyncHttpClient (com.loopj.android.http, shrunk in the app as
// com.a.a.a.k): asynchronous GET over HttpURLConnection on a worker pool. Written from the app's calls.
package com.a.a.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class k {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private int timeout = 10 * 1000;

    /** setTimeout: connect and read timeout in milliseconds. */
    public void a(int timeout) {
        this.timeout = timeout;
    }

    /** get(url, handler) */
    public void a(final String url, final AsyncHttpResponseHandler handler) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                int status = 0;
                Header[] headers = new Header[0];
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    status = connection.getResponseCode();
                    List<Header> list = new ArrayList<Header>();
                    for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                        if (entry.getKey() == null) {
                            continue;
                        }
                        for (String value : entry.getValue()) {
                            list.add(new BasicHeader(entry.getKey(), value));
                        }
                    }
                    headers = list.toArray(new Header[0]);
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        in.close();
                    }
                    handler.sendResult(status, headers, out.toByteArray(), null);
                } catch (Exception e) {
                    handler.sendResult(status, headers, null, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
