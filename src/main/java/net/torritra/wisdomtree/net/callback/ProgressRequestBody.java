/*
 * Decorates another RequestBody so that each chunk okhttp writes is counted and reported. writeTo
 * wraps the outgoing sink in a CountingSink and lets the wrapped body write into a buffer layered
 * on top of it. Each write that reaches the counting sink adds its size to a running total and
 * calls the listener with that total and the wrapped body's length.
 */
package net.torritra.wisdomtree.net.callback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带进度更新的RequestBody，流方式上传数据，可以实时更新进度。
 */
public class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体  
    protected RequestBody requestBody;

    //进度回调接口  
    protected ProgressListener listener;

    //包装完成的BufferedSink  
    protected CountingSink countingSink;

    /**
     * 构造函数，赋值
     */
    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    /**
     * 重写调用实际的请求体的contentType  
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength  
     */
    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // okhttp treats -1 as an unknown length, so a failure here also reaches the listener as a
        // total of -1.
        return -1;
    }

    /**
     * 重写进行写入  
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counter is created on each writeTo call, so a body written again restarts
        // counting from zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        //写入  
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入  
        bufferedSink.flush();
    }

    /**
     * 重写进行监听  
     */
    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            bytesWritten += byteCount;
            // listener must be non-null and runs on the thread sending the request, not the main
            // thread. For example, a 10,000-byte body written as 8,192 and then 1,808 bytes
            // reports (8192, 10000) and then (10000, 10000).
            listener.onProgress(bytesWritten, contentLength());
        }
    }

    /**
     * 进度回调接口  
     */
    public interface ProgressListener {
        /**
         * 回调进度  
         */
        void onProgress(long current, long total);
    }
}
