package net.torritra.wisdomtree.core.dialog;

import android.view.Gravity;

import net.torritra.wisdomtree.core.callback.OkCancelListener;

/**
 * 会员专属活动的提示框：放弃 / 开通会员。
 */
public class VipActivityDialog extends YesNoDialogV2 {

    public static VipActivityDialog newInstance(String title, String content, String noLabel, String yesLabel,
                                                OkCancelListener listener) {
        return fill(new VipActivityDialog(), title, content, noLabel, yesLabel, Gravity.CENTER, listener);
    }
}
