package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class WebViewUpload implements Serializable {
    public String code;
    public String[] data;
}
