// Stand-in for FlycoDialog's BaseDialog (com.flyco.dialog.widget.base.BaseDialog, shrunk in the app
// as com.flyco.dialog.b.a.a_2): a title-less dialog whose content comes from a(), sized to a share of
// the screen width, with optional show and dismiss animations. Written from the app's calls.
package com.flyco.dialog.b.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class a_2<T extends a_2<T>> extends Dialog {
    /** the context the dialog was built with */
    protected Context b;
    private float widthScale = 1f;
    private com.flyco.a.a_2 showAnim;
    private com.flyco.a.a_2 dismissAnim;
    private View contentView;
    private boolean dismissing;

    public a_2(Context context) {
        super(context);
        this.b = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** onCreateView */
    public abstract View a();

    /** setUiBeforShow */
    public abstract void b();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = a();
        setContentView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        b();
        DisplayMetrics dm = b.getResources().getDisplayMetrics();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout((int) (dm.widthPixels * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showAnim != null) {
            showAnim.playOn(contentView, null);
        }
    }

    /** widthScale: share of the screen width */
    @SuppressWarnings("unchecked")
    public T a(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    /** showAnim */
    @SuppressWarnings("unchecked")
    public T a(com.flyco.a.a_2 showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    /** dismissAnim */
    @SuppressWarnings("unchecked")
    public T b(com.flyco.a.a_2 dismissAnim) {
        this.dismissAnim = dismissAnim;
        return (T) this;
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(contentView, new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                a_2.super.dismiss();
            }
        });
    }
}
