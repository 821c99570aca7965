package net.torritra.wisdomtree.core.frg;

/**
 * 班级排行（班级之星）
 */
public class RankingClassFrg extends RankingSingleFrg {

    @Override
    protected int getRankingType() {
        return 1;
    }
}
