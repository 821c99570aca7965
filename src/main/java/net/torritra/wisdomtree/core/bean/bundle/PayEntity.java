package net.torritra.wisdomtree.core.bean.bundle;

/**
 * 网页发起的支付参数（JSON）
 */
public class PayEntity {
    public int productId;
    public String price;
    public int busiType;
}
