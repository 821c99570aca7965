package net.torritra.wisdomtree.core.bean;

/**
 * 回传给网页的结果（JSON）
 */
public class JsParams {
    public int code;
    public Object data;
    public String msg;
}
