package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.generalparent.circle.GeBaseCircleDetailFrg;

/**
 * 通知箱中一条通知的详情，参数 "GSON"
 */
public class NoticeDetailsFrg extends GeBaseCircleDetailFrg {

    @Override
    protected TimeLineResult.Condition readCondition(BundleParamsBean params) {
        return (TimeLineResult.Condition) params.getObjectParam("GSON", TimeLineResult.Condition.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar("通知详情", true);
    }
}
