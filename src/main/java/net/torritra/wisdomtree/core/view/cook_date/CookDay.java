package net.torritra.wisdomtree.core.view.cook_date;

/**
 * 食谱周历里的一天。
 */
public class CookDay {
    public enum DayStatus {
        /** 没有食谱 */
        COOK_NONE,
        /** 已有食谱 */
        COOK_HAS,
        /** 食谱发布失败 */
        COOK_PUBLISH_FAIL
    }

    /** yyyy-MM-dd */
    public String date;
    /** 几号 */
    public int dayOfMonth;
    /** 周几（一 ~ 日） */
    public String week;
    public DayStatus status = DayStatus.COOK_NONE;
}
