/*
 * A banner that hides itself while NetworkUtils.isConnected reports a connection and shows itself
 * while it does not. It checks again when it is attached to a window and on every
 * connectivity-change broadcast. onAttachedToWindow registers the receiver and
 * onDetachedFromWindow unregisters it, so the two must stay paired. Only a real change of
 * visibility is animated (Lollipop and later) and reported to the optional listener. Tapping the
 * banner opens a bundled offline page in WebViewDetailAct.
 */
package net.torritra.wisdomtree.core.net.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.torritra.utils.NetworkUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

/**
 *  无网络View
 */
public class NetworkRemindView extends RelativeLayout implements View.OnClickListener {

    /**
     * Called only when refreshVisibility actually switches the banner between GONE and VISIBLE,
     * and it receives the new visibility.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(View view, int visibility);
    }
    private OnVisibilityChangedListener visibilityListener;
    private IntentFilter intentFilter;

    public NetworkRemindView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * The filter only needs to exist by the time the view is attached, because registration
     * happens there.
     */
    public NetworkRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private void initView() {
        // Starts hidden, so nothing shows before the first connectivity check runs in
        // onAttachedToWindow.
        setVisibility(GONE);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fefee3));
        setAlpha(0.95f);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_network_reminder, this, true);
        this.setOnClickListener(this);
    }

    /**
     * Each connectivity broadcast reruns the same check, using the context the broadcast was
     * delivered to.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshVisibility(context);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check runs before registering, so the banner is correct at once instead of waiting
        // for the first broadcast.
        refreshVisibility(getContext());
        getContext().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must mirror the registration in onAttachedToWindow, so that the receiver does not
        // outlive the view.
        getContext().unregisterReceiver(networkReceiver);
    }

    private void refreshVisibility(Context context) {
        boolean connected = NetworkUtils.isConnected(context);
        // Acts only when the state and visibility disagree. Connected and VISIBLE leads to hiding,
        // and disconnected and GONE leads to showing; connected and GONE does nothing. An
        // INVISIBLE view is also corrected, in either direction.
        if ((connected && getVisibility() != GONE)
                || ((!connected && getVisibility() != VISIBLE))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The cast assumes the root view is a ViewGroup, and the transition animates the
                // layout shift of the whole tree.
                TransitionManager.beginDelayedTransition((ViewGroup) getRootView());
            }
            setVisibility(connected ? GONE : VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(this, getVisibility());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            // Points the web view at a local asset page, so it can load without a network.
            paramsBean.addParam("web_url", "file:///android_asset/h5/no_network.html");
            ActivityLauncher.startActivityWithParams(getContext(), WebViewDetailAct.class, paramsBean);
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }
}
