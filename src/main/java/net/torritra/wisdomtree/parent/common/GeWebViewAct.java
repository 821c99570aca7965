/*
 * Web view screen that intercepts two kinds of link before the base class handles them.
 * Payment-result links open a success or failure screen and close this one. Links starting with
 * introsbbtreegohome carry JSON after a "#"; it opens the parent home page for the given user and
 * reports an analytics event. Returning true marks a link as handled, and any other link is left
 * to BaseWebViewDetailAct.
 */
package net.torritra.wisdomtree.parent.common;

import android.content.Intent;

import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.google.gson.Gson;

import net.torritra.wisdomtree.core.act.BaseWebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.WebUrlBuilder;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WebViewUrlBean;
import net.torritra.wisdomtree.parent.circle.classcircle.PayFinishFailFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.PayFinishOkFrg;

public class GeWebViewAct extends BaseWebViewDetailAct {
    @Override
    public void onUrlLoaded(String url) {

    }

    @Override
    public boolean isCustomUrl(String url) {
        if (url.startsWith(ApiUrls.PAY_RESULT)) {
            // Only status 1 counts as success; any other value goes to the failure screen, with
            // its parsed message under failmessage.
            int status = WebUrlBuilder.parseIntParam(url);
            String message = WebUrlBuilder.parseStringParam(url);
            if (status == 1) {
                ActivityLauncher.startActivity(mContext, PayFinishOkFrg.class);
                finish();
            } else {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("failmessage", message);
                ActivityLauncher.startActivityWithParams(mContext, PayFinishFailFrg.class, paramsBean);
                finish();
            }
            return true;
        } else if (url.startsWith("introsbbtreegohome")) {
            try {

                Intent in = new Intent(mContext, ParentHomePageAct.class);
                // Everything after the first "#" is taken as the JSON. With no "#", indexOf gives
                // -1 and the whole URL is handed to Gson.
                String infoPage = url.substring(url.indexOf("#") + 1, url.length());

                Gson gson = new Gson();
                UserInfo userInfo = new UserInfo();
                WebViewUrlBean webViewUrlBean = gson.fromJson(infoPage, WebViewUrlBean.class);
                // user_id arrives as a string and must parse as an int; a missing or non-numeric
                // value throws and is caught below.
                userInfo.user_id = Integer.parseInt(webViewUrlBean.user_id);
                userInfo.avatar = webViewUrlBean.avatar;
                in.putExtra("userInfo", userInfo);
                mContext.startActivity(in);

                StatReporter.getInstance().reportEvent(webViewUrlBean.element, webViewUrlBean.event);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The link is reported as handled even when parsing threw.
            return true;
        } else {
            return super.isCustomUrl(url);
        }
    }
}
