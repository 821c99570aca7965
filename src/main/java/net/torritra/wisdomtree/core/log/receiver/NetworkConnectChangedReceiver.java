package net.torritra.wisdomtree.core.log.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.torritra.utils.NetworkUtils;
import net.torritra.wisdomtree.core.log.LogUploader;

/**
 * 网络恢复连接时，把本地攒下的行为日志上传。
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && NetworkUtils.isConnected(context)) {
            LogUploader.getInstance().startBehaviorUpload(context, System.currentTimeMillis() / 1000);
        }
    }
}
