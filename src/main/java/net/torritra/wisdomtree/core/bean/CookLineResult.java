/*
 * Recipe timeline response. Each Recipes entry extends TimeLineResult.Condition and adds its
 * RecipeBean list, week number, view counters, sync value and pics_string.
 */
package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CookLineResult extends BaseResult implements Serializable{

	public ArrayList<Recipes> recipes;
	
	public class Recipes extends TimeLineResult.Condition  {
		public List<RecipeBean> recipe;
		public int recipe_week;
		public int recipe_view_times;
		public String pics_string;		
		public int sync;
		public int recipes_view_times;
	}
	
}
