package net.torritra.wisdomtree.core.callback;

/**
 * 过滤条件
 */
public interface FilterListener {
    /**
     * 条件判断
     *
     * @param value 变量
     * @return true 符合; false 不符合
     */
    boolean accept(Object value);
}
