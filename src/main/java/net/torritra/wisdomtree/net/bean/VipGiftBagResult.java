package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipGiftBagResult extends BaseResult {
    public ArrayList<Recharge> recharge;
    public Gift gift;
    public int pack_num;
    public String h5url;

    public static class Recharge implements Serializable {
        public int type;
        public int salesPrice;
        public int productId;
        public int price;
        public int cal_type;
        public int cal_num;
        public String desc;
        public int num;

        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class MyPackage implements Serializable {

        public static class GiftBagItem implements Serializable {
            public int type;
            public String url;
        }
    }

    public static class Gift implements Serializable {
        public int productId;
        public String packageName;
        public int packageTotal;
        public int salesPrice;
        public int originalPrice;
        public ArrayList<MyPackage.GiftBagItem> items;
    }
}
