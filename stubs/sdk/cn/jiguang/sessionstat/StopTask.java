// Stand-in for the JCore SDK (cn.jiguang.sessionstat): task run on pause: saves page times (like the in-tree ResumeTask).
package cn.jiguang.sessionstat;

import android.content.Context;

final class StopTask implements Runnable {
    final Context context;
    final SessionTracker tracker;

    StopTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        SessionTracker.savePageStats(this.tracker, this.context);
    }
}
