package com.torvetia.publicmodule.module.widget.uipickerview;

import java.io.Serializable;

/**
 * 地区条目：key 为地区编码，value 为名称
 */
public class ExtraInfoProvider implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
