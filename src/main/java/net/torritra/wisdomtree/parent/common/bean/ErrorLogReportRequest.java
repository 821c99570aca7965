/*
 * Holds one error-log upload: the user, a module type, the interface name, the request parameters
 * as one string, and a numeric status.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 今日问题错误日志上报
 */
public class ErrorLogReportRequest extends BaseRequest {

    public int userId;

    public int busiType;//模块类别 1:家园模块
    public String interfaceUrl;//接口名称
    public String parameters;//请求参数
    public int errorContent;//网络返回不是200报此错误状态！200默认不上传
}
