/*
 * Extends the shared activity base with banner-ad lifecycle hooks, a dialog-based loading
 * indicator and screen data for analytics. onStart and onStop report to the BannerAdManager
 * singleton. showLoadingFrame and dismissLoadingFrame share the single loadingDialog field. The
 * two ScreenAutoTracker methods supply the screen name and common properties for the Sensors
 * Analytics SDK's automatic screen tracking.
 */
package net.torritra.wisdomtree.core.base;

import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragAct extends net.torritra.utils.base.BaseFragAct implements ScreenAutoTracker {
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        BannerAdManager.getInstance().onActivityStart(mContext);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Failures while reporting the stop are printed and swallowed, so they cannot interrupt
        // the activity's stop sequence.
        try {
            BannerAdManager.getInstance().onActivityStop(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoadingFrame(int viewId) {
        // The post variant replaces any existing dialog with a fresh one. The old dialog is
        // dismissed first, and a failure there is printed and ignored, so the new dialog is still
        // shown.
        if (viewId == LOADING_FRAME_POST) {
            try {
                if (null != loadingDialog) {
                    loadingDialog.safeDismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = LoadingDialog.newInstance();
            loadingDialog.safeShow(getSupportFragmentManager(), "loading");
        } else if (viewId != LOADING_NAVBAR_BELOW) {
            // LOADING_NAVBAR_BELOW shows nothing here. Every other id falls through to the
            // superclass.
            super.showLoadingFrame(viewId);
        }
    }

    @Override
    public void dismissLoadingFrame() {
        // When the inherited loadingData flag is set, the superclass handles dismissal. Otherwise
        // only a dialog currently added to a fragment manager is dismissed, and the field keeps
        // its reference until the next post show replaces it.
        if (loadingData) {
            super.dismissLoadingFrame();
        } else {
            try {
                if (null != loadingDialog && loadingDialog.isAdded()) {
                    loadingDialog.safeDismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getScreenUrl() {
        // Reports the runtime class's fully qualified name, so each subclass is tracked as its own
        // screen.
        return this.getClass().getName();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return SCHelperUtil.getInstance().set_click_publicProperties();
    }
}
