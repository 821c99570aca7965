package net.torritra.wisdomtree.net.bean.punch;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CardListResultV2 extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public ArrayList<CardItem> bindList;
        public ArrayList<CardItem> loseList;
    }
}
