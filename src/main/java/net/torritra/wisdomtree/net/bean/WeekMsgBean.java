package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class WeekMsgBean implements Serializable {
    public String details;
}
