package net.torritra.wisdomtree.net.bean;

public class BuyOrRenewalsRequest extends BaseRequest {
    public int user_id;
    public int buy_number;
    public int buy_type;
}
