package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

/**
 * 新版接口的返回基类，code 为 "000" 表示成功，msg 为提示。
 */
public class BaseResultV2 implements Serializable {
    public String code;
    public String msg;
}
