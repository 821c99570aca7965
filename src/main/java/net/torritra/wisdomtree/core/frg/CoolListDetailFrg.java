package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.generalparent.circle.GeBaseCircleDetailFrg;

/**
 * 食谱动态（type 8）的详情，参数 "Condition"
 */
public class CoolListDetailFrg extends GeBaseCircleDetailFrg {

    @Override
    protected TimeLineResult.Condition readCondition(BundleParamsBean params) {
        return (TimeLineResult.Condition) params.getObjectParam("Condition", TimeLineResult.Condition.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar("食谱详情", true);
    }
}
