package com.android.volley.net;

/**
 * 一串依次发送的 socket 请求：a(text) 排入下一条要发的报文，收到回复时调用 b(reply)，
 * b 里可以再调用 a 发下一条；不再排入时整串结束。由 f.a(b_2) 执行。
 */
public abstract class b_2 {

    private String next;

    /** 排入下一条要发送的报文 */
    public void a(String text) {
        next = text;
    }

    /** 收到上一条报文的回复 */
    protected abstract void b(String reply);

    /** 取出待发送的报文，没有时为 null */
    String c() {
        String text = next;
        next = null;
        return text;
    }
}
