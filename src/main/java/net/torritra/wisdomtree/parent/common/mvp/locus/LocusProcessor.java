package net.torritra.wisdomtree.parent.common.mvp.locus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 轨迹分段：相邻两点距离较远时在中间插入临时点（isDummy，只画线不画标记），
 * 回放时线段平滑前进；结果已由 MapHelper 连成前后相接的链表
 */
public class LocusProcessor {
    /** 每段最大跨度，单位同 googleLat/googleLng（1e-6 度） */
    private static final int SEGMENT_STEP = 500;
    /** 两点之间最多插入的临时点 */
    private static final int MAX_DUMMIES = 10;

    public static Observable<List<LocusResult.Data>> buildLocusSegments(final List<LocusResult.Data> points) {
        return Observable.fromCallable(new Callable<List<LocusResult.Data>>() {
            @Override
            public List<LocusResult.Data> call() {
                return MapHelper.linkLocusPoints(split(points));
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static List<LocusResult.Data> split(List<LocusResult.Data> points) {
        List<LocusResult.Data> out = new ArrayList<>();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            LocusResult.Data a = points.get(i);
            out.add(a);
            if (i == size - 1) {
                break;
            }
            LocusResult.Data b = points.get(i + 1);
            double dLat = b.googleLat - a.googleLat;
            double dLng = b.googleLng - a.googleLng;
            int parts = (int) Math.ceil(Math.hypot(dLat, dLng) / SEGMENT_STEP);
            parts = Math.min(parts, MAX_DUMMIES + 1);
            for (int k = 1; k < parts; k++) {
                LocusResult.Data d = new LocusResult.Data();
                d.isDummy = true;
                d.googleLat = (int) (a.googleLat + dLat * k / parts);
                d.googleLng = (int) (a.googleLng + dLng * k / parts);
                d.positiontype = a.positiontype;
                d.mode = a.mode;
                out.add(d);
            }
        }
        return out;
    }
}
