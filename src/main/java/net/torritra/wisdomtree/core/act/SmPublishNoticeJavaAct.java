package net.torritra.wisdomtree.core.act;

import android.app.Activity;

/**
 * 园长从网页发起“发通知”：打开发布通知页（SmPublishNotiAndCookAct，类型 4 为通知）
 */
public class SmPublishNoticeJavaAct {

    private static final int TYPE_NOTICE = 4;

    public static void start(int from, String title, Activity activity) {
        SmPublishNotiAndCookAct.launch(from, TYPE_NOTICE, title, activity);
    }
}
