// Stand-in for the JPush SDK (cn.jpush.android.service.PushJobService): a network job wakes the push service.
package cn.jpush.android.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

public class PushJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            startService(new Intent(this, PushService.class));
        } catch (RuntimeException e) {
            // not allowed from the background
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
