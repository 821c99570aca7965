package net.torritra.wisdomtree.parent.common.mvp.sleep;

import net.torritra.wisdomtree.parent.common.mvp.bean.SleepMonitorBean;

/**
 * 睡眠数据的页面回调，结果在主线程回调
 */
public interface SleepDataView {

    void onSleepDataLoaded(SleepMonitorBean data);

    /** 当天没有睡眠记录 */
    default void onNoSleepData() {
    }

    /** 请求失败 */
    default void onSleepDataError() {
    }
}
