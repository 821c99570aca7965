package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 推荐菜品 / 新建菜品结果
 */
public class RecommendDishResult extends BaseResult implements Serializable {
    public ArrayList<RecipeBean.Dish> dishs;
}
