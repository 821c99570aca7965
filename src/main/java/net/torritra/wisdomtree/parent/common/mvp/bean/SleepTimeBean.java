/*
 * Describes one sleep segment by its start and end time text, its sleep type and its length in
 * minutes.
 */
package net.torritra.wisdomtree.parent.common.mvp.bean;

public class SleepTimeBean {
    public String startTime;//各个时间段开始时间
    public String endTime;//各个时间段结束时间
    public String sleepType;//各个时间段睡眠类型
    public int sleepTimeMinute;//各个时间段睡眠时间

}
