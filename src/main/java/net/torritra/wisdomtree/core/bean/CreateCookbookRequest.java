/*
 * Extends the Weibo publish request with a recipe list, a recipe time and timeline identifiers for
 * creating cookbooks.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.WeiboPublishRequest;

public class CreateCookbookRequest extends WeiboPublishRequest {
	public List<RecipeBean> recipe;
	public String recipe_time;
	public String mongo_timeline_id;
	public String timeline_school_id;
}
