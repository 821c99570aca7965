package com.torritra.torvetia.huanxin.bean;

/**
 * 消息扩展字段 "extend_field"（JSON）：发送端的 IM 协议版本，接收端据此判断能否显示。
 */
public class ExtendField {
    public int im_version_code;
}
