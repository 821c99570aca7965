package com.torvetia.publicmodule.im.act;

import android.text.TextUtils;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.ContactFrg;

/**
 * 家长端班级通讯录：不带参数时为当前孩子的班级；多个孩子时带 class_id、class_name、child_name，
 * 标题显示孩子和班级
 */
public class ParentContactFrg extends ContactFrg {

    @Override
    public void initTitle() {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        String childName = params == null ? null : params.getStrParam("child_name");
        String className = params == null ? null : params.getStrParam("class_name");
        if (TextUtils.isEmpty(childName) && TextUtils.isEmpty(className)) {
            initTitleBar("班级通讯录", true);
        } else {
            initTitleBar((childName == null ? "" : childName) + " " + (className == null ? "" : className), true);
        }
    }
}
