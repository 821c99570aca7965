package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class TorveTiaLevelBean implements Serializable {
    public int sun;
    public int moon;
    public int star;
}
