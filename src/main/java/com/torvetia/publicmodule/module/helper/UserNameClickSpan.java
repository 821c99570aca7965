/*
 * Styles a user's name inside text as a clickable span and opens a profile screen on tap, chosen
 * by the user's type. The colour is fixed at draw time from colorType. The click path reads both
 * the tapped user's type and the logged-in user's style.
 */
package com.torvetia.publicmodule.module.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.SMHomePageFrg;
import net.torritra.wisdomtree.core.frg.TeHomePageFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class UserNameClickSpan extends ClickableSpan {
    public Context context;
    public UserInfo userInfo;
    /**
     * 1:绿
     * 其他:灰
     */
    public int colorType;
    public UserNameClickSpan(Context context, UserInfo userInfo,int colorType) {
        this.context = context;
        this.userInfo = userInfo;
        this.colorType = colorType;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link styling first, so the colour and underline set
        // after it take precedence.
        super.updateDrawState(ds);
        if(colorType == 1){
            ds.setColor(context.getResources().getColor(R.color.color_28d19d));
        }else{
            ds.setColor(context.getResources().getColor(R.color.color_666666));
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Type 1 opens ParentHomePageAct with the user as an extra, type 2 opens a TeHomePageFrg
        // page and type 3 opens an SMHomePageFrg page; any other type does nothing.
        if(userInfo.type ==1){
            Intent intent = new Intent(context, ParentHomePageAct.class);
            intent.putExtra("userInfo", userInfo);
            context.startActivity(intent);
        }else if(userInfo.type == 2){
            // When the logged-in user's style is 2, a notice with only a confirm button appears
            // instead of the profile. Its callbacks are empty, and it is shown through the context
            // cast to FragmentActivity, so the context must be one.
            if (App.getUserInfo().style == 2) {
                NoticeTwoButtonDialog.showWithoutCancel(context, "提示",
                        context.getString(R.string.visitors_notice), "知道了", true,
                        new NoticeTwoButtonDialog.CancelOkCallback() {
                            @Override
                            public void onOk() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show(((FragmentActivity)context).getFragmentManager(), "");
            } else{
                BundleParamsBean mBundleParamsBean = new BundleParamsBean();
                mBundleParamsBean.addParam("user", userInfo);
                ActivityLauncher.startActivityWithParams(context,TeHomePageFrg.class,mBundleParamsBean);
            }
        }else if(userInfo.type ==3){
            BundleParamsBean mBundleParamsBean = new BundleParamsBean();
            mBundleParamsBean.addParam("user", userInfo);
            ActivityLauncher.startActivityWithParams(context,
                    SMHomePageFrg.class,
                    mBundleParamsBean);
        }
    }
}
