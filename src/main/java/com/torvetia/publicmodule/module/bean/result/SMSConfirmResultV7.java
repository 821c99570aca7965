/*
 * SMS send response: a string code and a message, plus a data object that declares no fields.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class SMSConfirmResultV7 extends BaseResult {
    public String code;
    public String msg;
    public DataInfo data;

    public class DataInfo{
    }
}
