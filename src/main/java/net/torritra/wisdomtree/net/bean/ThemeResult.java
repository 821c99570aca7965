package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class ThemeResult extends BaseResult {

    public class Theme implements Serializable {
        public int id;
        public int can_join;
        public String keyword;
    }
}
