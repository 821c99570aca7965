package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class LearningCategoryResult extends BaseResult {
    public ArrayList<CategoryBean> result;
}
