package net.torritra.wisdomtree.net.bean;

public class LearningCategoryRequest extends BaseRequest {
    public int user_id;
    public int parent_id;
    public int page;
    public int size;
}
