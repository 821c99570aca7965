package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class ProductListResult extends BaseResult {

    public static class ProdutPriceInfo implements Serializable {
        public String payUrl;
        public String title;
        public String price;
    }
}
