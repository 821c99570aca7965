/*
 * Handler that passes each message to a BaseWristbandAct through a weak reference. It skips the
 * message once the activity has been collected or its destroyed flag is set, so queued messages do
 * not keep the activity alive.
 */
package net.torritra.wisdomtree.parent.common.mvp.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import net.torritra.wisdomtree.parent.common.mvp.activties.BaseWristbandAct;

public class WristbandHandler extends Handler {

    private WeakReference<BaseWristbandAct> activityRef;

    /**
     * Uses the no-argument Handler constructor, so the handler binds to the Looper of the creating
     * thread, which must have one.
     */
    public WristbandHandler(BaseWristbandAct activity) {
        activityRef = new WeakReference<BaseWristbandAct>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseWristbandAct activity = activityRef.get();
        if (activity != null && !activity.destroyed) {
            activity.handleMessage2(msg);
        }
    }
}
