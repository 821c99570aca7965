// Stand-in for the LeCloud player SDK (com.lecloud.download.control.DownloadCenter): offline copies of videos. There is
// no LeCloud server, so a download request is recorded and a video counts as downloaded when its file exists in the
// app's files dir (lecloud_download/<vuid>.mp4).
package com.lecloud.download.control;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadCenter {
    private static DownloadCenter instance;
    private final File dir;
    private final List<String> requested = new ArrayList<String>();
    private boolean showMsg = true;
    private String rateText;

    private DownloadCenter(Context context) {
        dir = new File(context.getFilesDir(), "lecloud_download");
    }

    public static synchronized DownloadCenter getInstances(Context context) {
        if (instance == null) {
            instance = new DownloadCenter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private File fileOf(String vuid) {
        return new File(dir, vuid + ".mp4");
    }

    public boolean isDownloadCompleted(String vuid) {
        return vuid != null && fileOf(vuid).isFile();
    }

    public String getDownloadFilePath(String vuid) {
        return fileOf(vuid).getAbsolutePath();
    }

    public void allowShowMsg(boolean show) {
        showMsg = show;
    }

    public void setDownloadRateText(String rate) {
        rateText = rate;
    }

    public synchronized void downloadVideo(String name, String uuid, String vuid) {
        requested.add(vuid);
        Log.i("DownloadCenter", "download requested: " + uuid + "/" + vuid + " (" + rateText + "), no LeCloud server here");
    }
}
