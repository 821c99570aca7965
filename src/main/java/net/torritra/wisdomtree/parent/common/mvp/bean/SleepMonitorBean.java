/*
 * Holds one day's sleep summary: the date, the fall-asleep and wake-up times, and minute totals
 * for the whole day and for each sleep kind. It also holds the time segments that make up the day;
 * timeBeanList starts as an empty list, not null.
 */
package net.torritra.wisdomtree.parent.common.mvp.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepMonitorBean {
    public List<SleepTimeBean> timeBeanList = new ArrayList<>();
    public String dateTime;//年月日
    public String fallAsleepTime;//入睡时间
    public String wakeUpTime;//起床时间
    public int    allDayMinute;//总睡眠时间
    public int    deepSleepMinute;//深睡时间
    public int    wideAwakeMinute;//完全清醒时间
    public int    shallowSleep;//浅睡时间




}
