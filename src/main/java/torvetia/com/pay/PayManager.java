package torvetia.com.pay;

/**
 * 支付模块的全局配置：App 启动时传入客户端配置、屏幕信息和调试包名（正式包为空串）
 */
public class PayManager {
    private static PayManager instance;

    private String clientConfig;
    private String screenInfo;
    private String debugPackage;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(String clientConfig, String screenInfo, String debugPackage) {
        this.clientConfig = clientConfig;
        this.screenInfo = screenInfo;
        this.debugPackage = debugPackage;
    }
}
