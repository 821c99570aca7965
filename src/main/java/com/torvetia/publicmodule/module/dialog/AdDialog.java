/*
 * Shows one banner image in a dialog that cannot be cancelled by back press or an outside tap, and
 * reports taps back to the caller. newInstance puts the image in the arguments bundle and keeps
 * the listener in a plain field. onCreateView inflates or reuses the root view, and bindViews
 * reads the image back, wires both image views to onClick and starts an asynchronous load. The
 * close button is set visible only from the load callbacks, on success or failure. A tap on the
 * image calls onAdClick without dismissing; the close button dismisses and then calls onAdClose.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvetia.publicmodule.R;
import com.nostra13.universalimageloader.b.c.e;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

public class AdDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Kept only in memory, not in the arguments bundle, so a dialog recreated by the system has a
     * null listener; onClick checks for null before each call.
     */
    public AdListener listener;
    /**
     * Stores the serializable image under "bannerimg", the same key bindViews reads, so the two
     * must stay in step.
     */
    public static final AdDialog newInstance(BannerADsResult.BannerImg img, AdListener listener){
        AdDialog adDialog = new AdDialog();
        Bundle b = new Bundle();
        b.putSerializable("bannerimg", img);
        adDialog.listener = listener;
        adDialog.setArguments(b);
        return adDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        // Back press and outside taps cannot close the dialog, which leaves dismissal to the close
        // button and to the empty-url branch in bindViews.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained rootView is detached from its old parent before it is returned again, because
        // adding a view that still has a parent throws.
        if(rootView != null){
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }else{
            rootView = inflater.inflate(R.layout.dialog_ad, container, false);
        }

        // Runs on every onCreateView, unlike the picker dialogs, so click handlers and the image
        // load are set up again on a reused view.
        bindViews(rootView);
        return rootView;
    }

    private ImageView adImage;
    private ImageView closeButton;
    private View rootView;

    private void bindViews(View view){
        Bundle bundle = getArguments();
        // Without arguments no click handlers are attached and nothing loads.
        if(bundle == null) return;
        BannerADsResult.BannerImg item = (BannerADsResult.BannerImg) bundle.getSerializable("bannerimg");
        adImage = (ImageView) view.findViewById(R.id.iv_ad_pic);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // A null url is not equal to the empty string here, so only an exactly empty url takes the
        // dismiss branch.
        if(!TextUtils.equals(item.url,"")){
            ImageLoader.getInstance().displayImage(item.url, adImage, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(0, new e(20)), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Failure reveals the close button as well, so the user can still leave a
                    // dialog whose image did not load.
                    closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            });
        }else {
            // Dismisses during view creation when there is no image to show.
            this.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the image leaves the dialog open; any dismissal is up to the listener.
        if(v.getId() == R.id.iv_ad_pic){
            if(listener != null)
                listener.onAdClick();
        }else if(v.getId() == R.id.iv_close){
            // Dismiss is called before the callback, so onAdClose runs with the dialog already
            // closing.
            this.dismiss();
            if(listener != null)
                listener.onAdClose();
        }
    }

    public interface AdListener{
        void onAdClick();

        void onAdClose();
    }
}
