package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;

/**
 * 本地缓存：某个孩子是否不再显示“在园”入口
 */
public class ParkShow implements Serializable {
    public int child_id;
    public boolean no_show;
}
