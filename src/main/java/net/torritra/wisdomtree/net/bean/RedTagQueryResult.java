package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class RedTagQueryResult extends BaseResult {
    public ArrayList<RedTagBean> data;
}
