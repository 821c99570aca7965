package net.torritra.wisdomtree.net.dns;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 更新接口下发的域名解析信息：IP 片段列表（ippart）和备用 IP（srcip），按域名保存在内存中。
 */
public class HostIpCache {

    public static class Entry {
        public ArrayList<String> ipParts;
        public String srcIp;
    }

    private static final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<>();

    public static void put(String host, ArrayList<String> ipParts, String srcIp) {
        if (host == null) {
            return;
        }
        Entry entry = new Entry();
        entry.ipParts = ipParts;
        entry.srcIp = srcIp;
        entries.put(host, entry);
    }

    public static Entry get(String host) {
        return host == null ? null : entries.get(host);
    }
}
