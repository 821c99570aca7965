package torvetia.com.pay.callback;

/**
 * 支付结果回调，success 为 true 表示已支付
 */
public interface PayCallback {
    void payback(boolean success);
}
