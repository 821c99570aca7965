package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
        if (anchorView == null || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int y = location[1];
        try {
            Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(shadowColor);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // 挖出成长值区域
            canvas.drawRect(new RectF(location[0], y, location[0] + anchorView.getWidth(),
                    y + anchorView.getHeight()), paint);
            rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            rootView.setPadding(0, y + anchorView.getHeight(), 0, 0);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
