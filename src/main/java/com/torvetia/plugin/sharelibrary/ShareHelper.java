/*
 * Wraps ShareSDK so callers can share a ShareBean to a social platform or fetch a platform user's
 * info. The SDK is initialized with the static appKey either by the Context constructor or by
 * init. share checks that the WeChat or QQ client is installed, then builds a ShareLauncher from
 * the bean, filling blank title and text from string resources. Share results go first to the
 * per-call listener and then to the shared ShareCallback. showUser runs its own install check and
 * then requests user info through the platform.
 */
package com.torvetia.plugin.sharelibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torvetia.plugin.sharelibrary.bean.ShareBean;

import java.util.HashMap;

public class ShareHelper {

    /**
     * Shared by getInstance and getDefaultInstance, so whichever of them runs first decides how
     * the instance was built.
     */
    private static ShareHelper instance;
    /**
     * Used by showUser's toasts. It stays null after the no-argument constructor until init is
     * called.
     */
    private Context context;

    /**
     * Read only while the constructor or init runs, so changing it later has no effect on an
     * instance that is already initialized.
     */
    public static String appKey;

    /**
     * Each method receives the context and bean of the share call that produced the result.
     */
    public static interface ShareCallback {
        void onShareComplete(Context context, ShareBean bean);
        void onShareFailed(Context context, ShareBean bean);
        void onShareCancel(Context context, ShareBean bean);
    }
    /**
     * Read when a result arrives, not when share is called, so the callback set most recently
     * receives every pending result.
     */
    private ShareCallback callback;

    /**
     * The context is used only on first creation. Later calls return the existing instance even
     * when they pass a different context.
     */
    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    public ShareHelper(){};

    /**
     * The context is stored here for showUser's toast. appKey must be set before construction,
     * as it is read once here.
     */
    public ShareHelper(Context context) {
        this.context = context;
        context.getPackageName();
        ShareSDK.initSDK(context, appKey);
        ShareSDK.initSDK(context);
        // Timeouts are in milliseconds: 5 seconds to connect and 10 seconds to read.
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);
    }

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void share(final Context context, final ShareBean bean) {
        share(context,bean,null);
    }
    /**
     * For each result, the optional listener is notified before the shared ShareCallback.
     */
    public void share(final Context context, final ShareBean bean, final PlatformActionListener listener) {
        String packageName = "";
        // The install check runs only when the bean names a platform. A blank platform skips both
        // the check and setPlatform.
        if (!TextUtils.isEmpty(bean.platform)) {
            if ( TextUtils.equals(bean.platform, "Wechat") || TextUtils.equals(bean.platform, "WechatMoments")) {
                packageName = "com.tencent.mm";
            } else if ( TextUtils.equals(bean.platform, "QQ") || TextUtils.equals(bean.platform, "QZone")) {
                packageName = "com.tencent.mobileqq";
            }
            // When the client is missing, a toast asks the user to install QQ or WeChat and share
            // returns without launching anything.
            if (!isAppInstalled(context,packageName)) {
                if (TextUtils.equals(packageName, "com.tencent.mobileqq")) {
                    Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.equals(packageName, "com.tencent.mm")) {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

        ShareLauncher oks = new ShareLauncher();
        oks.init();
        //指定平台（分享到QQ，分享到微信）
        if (!TextUtils.isEmpty(bean.platform)) {
            oks.setPlatform(bean.platform);
        }
        oks.setNotification(R.drawable.share_icon, context.getString(R.string.share_notify_title));
        // A blank title or content falls back to string resources, so the launcher always receives
        // some title and text.
        if (!TextUtils.isEmpty(bean.title)) {
            oks.setTitle(bean.title);
        } else {
            oks.setTitle(context.getString(R.string.share_title));
        }

        //分享链接地址
        oks.setTitleUrl(bean.share_url);

        //设置分享文本
        if (!TextUtils.isEmpty(bean.content)) {
            oks.setText(bean.content);
        } else {
            oks.setText(context.getString(R.string.share_text));
        }

        //分享图片
        if(!TextUtils.isEmpty(bean.thumb_pic)) {
            oks.setImage(bean.thumb_pic);
        }

        // 分享链接地址
        oks.setUrl(bean.share_url);

        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.torvetia));

        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(bean.share_url);

        // The anonymous listener captures this call's context and bean. That is how the
        // ShareCallback methods know which share finished.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null) {
                    listener.onComplete(platform,i,hashMap);
                }

                if (callback !=null) {
                    callback.onShareComplete(context, bean);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null) {
                    listener.onError(platform,i,throwable);
                }
                if (callback !=null) {
                    callback.onShareFailed(context,bean);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null) {
                    listener.onCancel(platform,i);
                }
                if (callback !=null) {
                    callback.onShareCancel(context,bean);
                }
            }
        });
        // 启动分享
        oks.show(context);
    }

    /**
     * Returns true only when getPackageInfo returns a package. NameNotFoundException prints its
     * stack trace and yields false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        boolean installed =false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                //Install
                installed =true;
            } 
        } catch (PackageManager.NameNotFoundException e) {
            //Not Install
            e.printStackTrace();
            installed =false;
        }
        return installed;
    }

    /**
     * The no-argument constructor skips SDK initialization, so init(Context) must run before share
     * or showUser.
     */
    public static  ShareHelper  getDefaultInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }

        return instance;
    }

    /**
     * Performs the same setup as the Context constructor, for instances obtained from
     * getDefaultInstance.
     */
    public void init(Context context) {
        this.context = context;
        context.getPackageName();
        ShareSDK.initSDK(context, appKey);
        ShareSDK.initSDK(context);
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);
    }

    public void showUser(String platformName, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if(TextUtils.isEmpty(platformName))return;
        // If the client is not valid, the toast names WeChat for both Wechat platforms and QQ for
        // QQ and QZone. For any other platform it adds no name.
        if (!platform.isClientValid()) {
            String name = platform.getName();

            String warn = "";
            if ( TextUtils.equals(name, Wechat.NAME) || TextUtils.equals(name, WechatMoments.NAME)) {
                warn = "微信";
            } else if ( TextUtils.equals(name, QQ.NAME) || TextUtils.equals(name, QZone.NAME)) {
                warn = "QQ";
            }
            Toast.makeText(context,"请先安装"+warn ,Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes the stored account and turns SSO off before requesting user info. The result
        // goes to the caller's listener.
        platform.removeAccount(true);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }
}
