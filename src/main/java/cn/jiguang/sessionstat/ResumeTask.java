package cn.jiguang.sessionstat;

import android.content.Context;

final class ResumeTask implements Runnable {
    final Context context;
    final SessionTracker dp;

    ResumeTask(SessionTracker sessionTracker, Context context2) {
        this.dp = sessionTracker;
        this.context = context2;
    }

    @Override
    public final void run() {
        SessionTracker.checkSessionStart(this.dp, this.context);
    }
}
