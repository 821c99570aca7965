package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class CategoryBeanOld implements Serializable {
    public String name;
}
