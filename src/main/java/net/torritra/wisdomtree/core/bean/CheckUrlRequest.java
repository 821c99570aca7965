package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 校验扫码得到的链接
 */
public class CheckUrlRequest extends BaseRequest {

    public String link;
}
