package net.torritra.wisdomtree.core.bean;

import java.util.Set;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 新建菜品
 */
public class CreateDishesRequest extends BaseRequest {
    public Set<RecipeBean.Dish> dishs;
}
