package net.torritra.utils;

import android.content.Context;

/**
 * 文本消息操作（复制到剪贴板）。
 * 与 net.torritra.wisdomtree.core.utils.MessageManager（未读消息监听表）同名但职责不同：
 * 那个类的构造会替换它的共享实例，这里不继承它，免得丢掉已注册的监听。
 */
public class MessageManager {

    private static MessageManager instance;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void copyToClipboard(String content, Context context) {
        ClipboardHelper.getInstance().copy(content, context);
    }
}
