package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 新功能引导的蒙层弹框：全屏半透明，只显示一次（按 tag 记录），点击任意处关闭。
 * 子类给出布局、样式，并在 drawShadow 里挖出要突出的区域。
 */
public abstract class BaseShadowDialog extends DialogFragment {
    private static final String PREFS_NAME = "gp_shadow_dialog";

    protected Context context;
    protected View rootView;
    protected int screenWidth;
    protected int screenHeight;
    protected int shadowColor = 0xaa000000;
    private String pendingTag;

    protected abstract int getLayoutId();

    protected abstract int getStyleId();

    protected abstract void drawShadow();

    /**
     * 该引导是否已经显示过
     */
    public static boolean hasShown(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * 显示并记下已显示，下次 hasShown 返回 true
     */
    public void showShadow(FragmentManager manager, String tag) {
        Context ctx = context;
        if (ctx != null) {
            ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(tag, true).apply();
        } else {
            pendingTag = tag;
        }
        showDialog(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
        if (pendingTag != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(pendingTag, true).apply();
            pendingTag = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, getStyleId());
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(screenWidth, screenHeight);
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                drawShadow();
            }
        });
    }

    /**
     * 蒙层铺满全屏，挖出 anchorView 所在区域，提示内容排在它下面
     */
    protected void cutOut(View anchorView) {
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
            canvas.drawRect(new RectF(location[0], y, location[0] + anchorView.getWidth(),
                    y + anchorView.getHeight()), paint);
            rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            rootView.setPadding(0, y + anchorView.getHeight(), 0, 0);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
