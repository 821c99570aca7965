// Stand-in for the Aliyun short-video SDK (com.aliyun.struct.effect): a filter or music effect (id and resource path).
package com.aliyun.struct.effect;

public class EffectBean {
    private long id;
    private String path;

    public void setId(long id) {
        this.id = id;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
