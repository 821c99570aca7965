package com.android.volley.net;

/**
 * 一串依次发送的 socket 请求：queue(text) 排入下一条要发的报文，收到回复时调用 onReply(reply)，
 * onReply 里可以再调用 queue 发下一条；不再排入时整串结束。由 SocketTransport.run(SocketTask) 执行。
 */
public abstract class SocketTask {

    private String next;

    /** 排入下一条要发送的报文 */
    public void queue(String text) {
        next = text;
    }

    /** 收到上一条报文的回复 */
    protected abstract void onReply(String reply);

    /** 取出待发送的报文，没有时为 null */
    String takeNext() {
        String text = next;
        next = null;
        return text;
    }
}
