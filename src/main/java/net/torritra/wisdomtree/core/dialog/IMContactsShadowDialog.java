package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 消息页的引导蒙层：突出群聊列表，提示“班级群聊在这里”。
 */
public class IMContactsShadowDialog extends BaseShadowDialog {
    private View anchorView;

    public IMContactsShadowDialog() {
    }

    public IMContactsShadowDialog(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shadow_im_contacts_core;
    }

    @Override
    protected int getStyleId() {
        return R.style.gp_shadow_dialog;
    }

    @Override
    protected void drawShadow() {
        ((TextView) rootView.findViewById(R.id.shadow_tip_text)).setText("班级群聊、和老师的聊天都在这里哦");
        cutOut(anchorView);
    }
}
