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
            // 挖出列表区域
            canvas.drawRect(new RectF(location[0], y, location[0] + anchorView.getWidth(),
                    y + anchorView.getHeight()), paint);
            rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            rootView.setPadding(0, y + anchorView.getHeight(), 0, 0);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
