package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public int cat_id;
    public int cat_type;
    public String cat_img;
    public String cat_desc;
    public int parent_id;
    public String cat_name;
    public int type;
}
