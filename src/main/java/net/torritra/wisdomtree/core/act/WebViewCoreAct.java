/*
 * A web page screen that adds a configurable right title-bar button and an optional reload on
 * return to the base web view screen. The "reload" param read in onCreate makes onResume reload
 * the page each time the screen comes back to the front. When the right button's text equals the
 * feed_back string, a feedback class is loaded by name and launched. Otherwise, a rightType of 1
 * opens rightUrl in a new instance of this screen.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

public class WebViewCoreAct extends BaseWebViewDetailAct {

    private boolean reloadOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadOnResume= params.getBooleanParam("reload");
    }

    @Override
    public void onUrlLoaded(String url) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_btn) {
            if (mContext.getString(R.string.feed_back).equals(rightStr)) {
                try {
                    // The class is loaded by name at click time. If loading or launching throws,
                    // the stack trace is printed and the click does nothing.
                    String className = "net.torritra.wisdomtree.schoolmaster.frg.SmFeedBackFrg";
                    Class smFeedBackFrg = ClassLoaderUtil.loadClass(className);
                    ActivityLauncher.startActivity(mContext, smFeedBackFrg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (params.getIntParam("rightType") == 1) {// 打开链接类
                    String url =params.getStrParam("rightUrl");
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("web_url", url);
                    // The new screen gets only web_url, so it has no reload or right-button params
                    // of its own.
                    ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct.class, paramsBean);

                }
            }
        } else  {
            super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume){
            webView.reload();
        }

    }
}
