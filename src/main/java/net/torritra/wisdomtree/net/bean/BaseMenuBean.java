package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class BaseMenuBean implements Serializable {
    public RedTagBean redDotData;
}
