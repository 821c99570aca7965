package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 排行榜的引导蒙层：突出成长值，提示点击可查看明细。
 */
public class RankingDetailShadowDialog extends BaseShadowDialog {
    private View anchorView;

    public RankingDetailShadowDialog() {
    }

    public RankingDetailShadowDialog(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shadow_ranking_detail_core;
    }

    @Override
    protected int getStyleId() {
        return R.style.gp_shadow_dialog;
    }

    @Override
    protected void drawShadow() {
        ((TextView) rootView.findViewById(R.id.shadow_tip_text)).setText("点击这里可以查看成长值明细哦");
        cutOut(anchorView);
    }
}
