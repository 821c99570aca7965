package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.MessageAisleResult;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

/**
 * 消息通道的弹窗消息：显示已加载好的图片，点击图片打开消息链接，点击关闭按钮关闭。
 */
public class PublicMessageDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private MessageAisleResult.MessageAisleInfo info;
    private Bitmap bitmap;

    public PublicMessageDialog() {
    }

    public PublicMessageDialog(Context context, MessageAisleResult.MessageAisleInfo info, Bitmap bitmap) {
        this.context = context;
        this.info = info;
        this.bitmap = bitmap;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_public_message_core, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.public_message_image);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setOnClickListener(this);
        rootView.findViewById(R.id.public_message_close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (v.getId() == R.id.public_message_image && info != null && !TextUtils.isEmpty(info.linkUrl)) {
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("web_url", info.linkUrl);
            params.addParam("web_title", info.title);
            ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, params);
        }
    }
}
