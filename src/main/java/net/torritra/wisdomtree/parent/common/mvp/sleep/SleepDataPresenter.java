package net.torritra.wisdomtree.parent.common.mvp.sleep;

import android.content.Context;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.torritra.wisdomtree.parent.common.mvp.bean.SleepMonitorBean;
import net.torritra.wisdomtree.parent.common.mvp.bean.SleepTimeBean;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.SleepCheckInfoGet;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.SleepCheckInfoGetResult;

/**
 * 手表睡眠监测：按日期取 sleepcheckinfoget 记录，每条记录是一段睡眠（sleepcheckinfo 为类型：
 * 0 清醒、1 浅睡、2 深睡），汇总成 SleepMonitorBean
 */
public class SleepDataPresenter extends SocketRequestBase {
    public static final String TYPE_AWAKE = "0";
    public static final String TYPE_SHALLOW = "1";
    public static final String TYPE_DEEP = "2";

    private final Context context;
    private final String terminalId;
    private SleepDataView view;

    public SleepDataPresenter(Context context, String terminalId) {
        this.context = context;
        this.terminalId = terminalId;
    }

    /**
     * 绑定页面并加载当天数据
     */
    public void attach(SleepDataView view) {
        this.view = view;
        syncSleepData(today());
    }

    public void loadSleepData(SleepDataView view) {
        attach(view);
    }

    /**
     * @param date yyyy-MM-dd
     */
    public void syncSleepData(String date) {
        SleepCheckInfoGet params = new SleepCheckInfoGet(new DeviceInfo().getToken(), terminalId, date);
        send(new SocketRequest<SleepCheckInfoGetResult>(params, new NetworkListener<SleepCheckInfoGetResult>() {
            @Override
            public void onSuccess(SleepCheckInfoGetResult result) {
                if (view == null) {
                    return;
                }
                if (result.code != 0) {
                    view.onSleepDataError();
                } else if (result.result == null || result.result.isEmpty()) {
                    view.onNoSleepData();
                } else {
                    view.onSleepDataLoaded(toBean(result.result));
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    view.onSleepDataError();
                }
            }
        }));
    }

    private static SleepMonitorBean toBean(List<SleepCheckInfoGetResult.Result> records) {
        SleepMonitorBean bean = new SleepMonitorBean();
        for (SleepCheckInfoGetResult.Result r : records) {
            SleepTimeBean segment = new SleepTimeBean();
            segment.startTime = r.begintime;
            segment.endTime = r.endtime;
            segment.sleepType = r.sleepcheckinfo;
            segment.sleepTimeMinute = minutesBetween(r.begintime, r.endtime);
            bean.timeBeanList.add(segment);
            if (TYPE_DEEP.equals(r.sleepcheckinfo)) {
                bean.deepSleepMinute += segment.sleepTimeMinute;
            } else if (TYPE_SHALLOW.equals(r.sleepcheckinfo)) {
                bean.shallowSleep += segment.sleepTimeMinute;
            } else {
                bean.wideAwakeMinute += segment.sleepTimeMinute;
            }
        }
        bean.allDayMinute = bean.deepSleepMinute + bean.shallowSleep;
        SleepCheckInfoGetResult.Result first = records.get(0);
        SleepCheckInfoGetResult.Result last = records.get(records.size() - 1);
        bean.fallAsleepTime = first.begintime;
        bean.wakeUpTime = last.endtime;
        bean.dateTime = last.datetime != null ? last.datetime : last.dateinfo;
        return bean;
    }

    private static int minutesBetween(String begin, String end) {
        Date b = parse(begin);
        Date e = parse(end);
        if (b == null || e == null) {
            return 0;
        }
        long diff = e.getTime() - b.getTime();
        if (diff < 0) {
            // 跨零点的"HH:mm"时间
            diff += 24L * 60 * 60 * 1000;
        }
        return (int) (diff / 60000);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.getDefault()).parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
