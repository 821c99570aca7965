package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MealListResult extends BaseResult {
    public ArrayList<MealInfo> meals;

    public static class MealInfo implements Serializable {
        public String name;
    }
}
