// Stand-in for the JCore SDK (cn.jiguang.sessionstat): task run on resume: starts or resumes the session (like the in-tree ResumeTask).
package cn.jiguang.sessionstat;

import android.content.Context;

final class StartTask implements Runnable {
    final Context context;
    final SessionTracker tracker;

    StartTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        SessionTracker.checkSessionStart(this.tracker, this.context);
    }
}
