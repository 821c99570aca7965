package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 宝宝的成长记录：参数 "user" 为该宝宝（家长账号），展示其发布的动态
 */
public class GrowthRecordFrg extends SMHomePageFrg {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        UserInfo user = params == null ? null : (UserInfo) params.getObjectParam("user", UserInfo.class);
        if (user != null && !TextUtils.isEmpty(user.name)) {
            initTitleBar(user.name + "的成长记录", true);
        } else {
            initTitleBar("成长记录", true);
        }
    }
}
