package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;

/**
 * 单独打开一个排行榜：参数 "target" 为排行榜类型（1 班级之星），在本页中放入 RankingFrg
 */
public class RankingSingleFrg extends BaseFrg {

    @Override
    public int contentView() {
        return R.layout.frg_coreb_container;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    /**
     * 排行榜类型
     */
    protected int getRankingType() {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        return params == null ? 1 : params.getIntParam("target", 1);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        RankingBundle rankingBundle = new RankingBundle();
        rankingBundle.type = getRankingType();
        rankingBundle.showTitle = true;
        rankingBundle.loadingdata = true;
        RankingFrg rankingFrg = new RankingFrg();
        rankingFrg.setArguments(RankingFrg.buildArguments(mContext, rankingBundle));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.coreb_fragment_container, rankingFrg)
                .commitAllowingStateLoss();
    }
}
