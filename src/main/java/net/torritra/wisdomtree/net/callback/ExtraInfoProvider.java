package net.torritra.wisdomtree.net.callback;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.dns.HostIpCache;

/**
 * 给 HostResolver 提供某个域名的 IP 片段列表和备用 IP（来自更新接口，存于 HostIpCache）。
 */
public class ExtraInfoProvider {

    public static ArrayList<String> getDisabledHosts(String host) {
        HostIpCache.Entry entry = HostIpCache.get(host);
        return entry == null ? null : entry.ipParts;
    }

    public static String getIp(String host) {
        HostIpCache.Entry entry = HostIpCache.get(host);
        return entry == null ? null : entry.srcIp;
    }
}
