package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class Weeks implements Serializable {
    public String msg;
    public String type;
}
