/*
 * Runs on the tracker's single-thread executor after onPageStart and hands the stored tracker and
 * context to SessionTracker.checkSessionStart, which decides whether a new session begins.
 */
package cn.jiguang.sessionstat;

import android.content.Context;

final class ResumeTask implements Runnable {
    final Context context;
    final SessionTracker tracker;

    ResumeTask(SessionTracker sessionTracker, Context context) {
        this.tracker = sessionTracker;
        this.context = context;
    }

    @Override
    public final void run() {
        SessionTracker.checkSessionStart(this.tracker, this.context);
    }
}
