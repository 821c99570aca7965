package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * Request to send a verification code by text or by voice.
 */
public class SMSConfirmRequestV7 extends BaseRequest {
    public int type; // type == 1 微分享   短信验证码  type == 2 语音验证码sms_type=0
    public String mobile; // 电话号码
    /**
     * Should agree with type; voice codes go with type 2.
     */
    public int sms_type; // 0:短信 1:语音
}
