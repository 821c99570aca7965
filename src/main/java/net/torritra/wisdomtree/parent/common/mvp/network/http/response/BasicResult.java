/*
 * Base result shape holding a raw byte payload and a numeric code.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.http.response;

/**
 * 基本返回结果
 */
public class BasicResult {

    public byte[] file;

    public int code;
}
