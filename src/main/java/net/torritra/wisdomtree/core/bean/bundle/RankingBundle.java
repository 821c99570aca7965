package net.torritra.wisdomtree.core.bean.bundle;

/**
 * 排行榜页面的参数
 */
public class RankingBundle {
    public int type;                // 排行榜类型
    public int class_id = -1;       // -1 表示当前班级
    public boolean showTitle;
    public boolean loadingdata;     // 进入即加载
}
