package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class WebViewUrlBean implements Serializable {
    public String element;
    public String event;
    public String user_id;
    public String avatar;
}
