package net.torritra.wisdomtree.net.bean;

public class GetRecipesRequest extends BaseRequest {
    public int user_id;
    public int myuser_id;
    public int page;
}
