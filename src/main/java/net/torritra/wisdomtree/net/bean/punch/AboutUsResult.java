package net.torritra.wisdomtree.net.bean.punch;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class AboutUsResult extends BaseResult {
    public ArrayList<AboutUsBean> data;

    public static class AboutUsBean implements Serializable {
        public String content;
    }
}
