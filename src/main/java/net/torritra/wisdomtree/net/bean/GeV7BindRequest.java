package net.torritra.wisdomtree.net.bean;

public class GeV7BindRequest extends BaseRequest {
    public String token_id;
    public String origin_name;
    public int account_type;
    public String username;
}
