// Stand-in for the JCore SDK (cn.jiguang.sessionstat): task run on stop: saves page times (like the in-tree ResumeTask).
package cn.jiguang.sessionstat;

import android.content.Context;

final class FlushTask implements Runnable {
    final Context context;
    final SessionTracker tracker;

    FlushTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        SessionTracker.savePageStats(this.tracker, this.context);
    }
}
