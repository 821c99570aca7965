package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class ZhhInfo implements Serializable {
    public String headSculptureUrl;
    public String introduction;
    public String name;
    public int type;
    public int wis_id;
    public int classify_id;
    public String classify_name;
}
