package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class GenerateOrderRequest extends BaseRequest {
    public int user_id;
    public String token;
    public int business_id;
    public String express_amount;
    public String remark;
    public int urid;
    public ArrayList<Products> products;
    public String order_id;

    public class Products {
        public int productId;
        public int productTotal;
    }
}
