package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

/**
 * 旧版接口的返回基类。error 非空或 errcode 非 0（且有 message）时 HttpRequester 按失败处理；
 * *_php 字段是服务器要求的特殊处理（见 RequestErrorHandler）。
 */
public class BaseResult implements Serializable {
    public String error;
    public int error_code;
    public int errcode;
    public String message;
    public String add_data_status_php;
    public String special_action_php;
    public String special_params_php;
    /**
     * 版本过低时下载新版的地址
     */
    public String url_9527;
}
