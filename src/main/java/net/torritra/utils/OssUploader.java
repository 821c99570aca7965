package net.torritra.utils;

import java.util.HashMap;

/**
 * 进程内对象缓存（省市数据、关系列表、已创建的 Fragment…）。
 * 与 com.torvetia.alioss.OssUploader（阿里云 OSS 上传）同名但不是同一个东西：这里只是按 key 存取对象。
 * put 的 expire 为存活毫秒数，小于 0 表示不过期（0 即刻过期：FragmentSingleAct 的页面不再复用）。
 */
public class OssUploader {

    private static OssUploader instance;

    private final HashMap<Object, Object> values = new HashMap<Object, Object>();
    private final HashMap<Object, Long> deadlines = new HashMap<Object, Long>();

    public static synchronized OssUploader getInstance() {
        if (instance == null) {
            instance = new OssUploader();
        }
        return instance;
    }

    public synchronized void put(Object key, Object value) {
        put(key, value, -1L);
    }

    public synchronized void put(Object key, Object value, long expire) {
        values.put(key, value);
        if (expire >= 0) {
            deadlines.put(key, System.currentTimeMillis() + expire);
        } else {
            deadlines.remove(key);
        }
    }

    /** 过期或不存在返回 null */
    public synchronized Object get(Object key) {
        Long deadline = deadlines.get(key);
        if (deadline != null && deadline < System.currentTimeMillis()) {
            values.remove(key);
            deadlines.remove(key);
            return null;
        }
        return values.get(key);
    }
}
