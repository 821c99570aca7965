package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class RedTagBean implements Serializable {
    public int status;
    public String menuId;
    public String dotType;
    public int dotNum;
    public String dotTitle;
    public int menuType;
}
