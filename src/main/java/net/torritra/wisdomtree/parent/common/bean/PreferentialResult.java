package net.torritra.wisdomtree.parent.common.bean;

/**
 * Prices and dates are kept as strings, so any arithmetic or comparison needs parsing first.
 */
public class PreferentialResult {
    public String activityId; //活动ID
    public String activityTitle;//活动标题
    public String activityPhoto;//活动图片
    public String activityDesc;//活动描述
    public String retailPrice;//原价格
    public String realScorePrice;//活动后价格
    public String startDate;//活动开始时间
    public String endDate;//活动结束时间
}
