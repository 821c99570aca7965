package net.torritra.wisdomtree.core.barcode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 相机出错提示框的确定/取消都关闭当前页面
 */
public final class FinishActivityListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishActivityListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    private void run() {
        if (activityToFinish != null) {
            activityToFinish.finish();
        }
    }
}
