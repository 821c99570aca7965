package net.torritra.wisdomtree.parent.common.mvp.locus;

import java.util.List;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

/**
 * 定位页面（LocationTracker 的回调），可能在非主线程调用
 */
public interface LocationView {

    void onLocationLoaded(LocationResult.Data data);

    void onLocusLoaded(List<LocusResult.Data> locusList);

    void setLoading(boolean loading);

    void onErrorCode(int code);

    /**
     * @param ip   到位时间，null 表示沿用上次时间
     * @param show 是否显示位置
     */
    void onMessage(String ip, boolean show);

    void dismissDialog();
}
