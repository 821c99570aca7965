/*
 * Base activity for wristband screens that records when it has been destroyed and offers an empty
 * message hook for subclasses to override.
 */
package net.torritra.wisdomtree.parent.common.mvp.activties;

import android.os.Message;

import net.torritra.wisdomtree.core.base.BaseFragAct;

public abstract class BaseWristbandAct extends BaseFragAct {
    public boolean destroyed;

    //消息处理程序
    public void handleMessage2(Message msg) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
