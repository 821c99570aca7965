/*
 * Order parameters extending RequestCfgBean. App version, channel, IMEI, IMSI, IP and MAC address,
 * order ID, order time and service ID are all strings.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.RequestCfgBean;

public class WoStoreOrderBean extends RequestCfgBean {
    //应用版本
    public String appversion;
    //渠道ID
    public String channelid;
    //用户IMEI
    public String imei;
    //用户IMSI
    public String imsi;

    public String ipaddress;
    //本地mac
    public String macaddress;
    //订单号
    public String orderId;

    public String ordertime;

    public String serviceid;


}
