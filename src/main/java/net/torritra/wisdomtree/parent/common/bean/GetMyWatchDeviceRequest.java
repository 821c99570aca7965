/*
 * Asks for the watch devices tied to a user.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 获取我的手表设备列表接口
 */
public class GetMyWatchDeviceRequest extends BaseRequest {

    public int userId;

}
