/*
 * One step entry: a position index, the step count and a time string.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

public class StepItem {

    public int index;

    /**
     * 正常读取步数  异常直接返回步数0
     */
    public int stepcount;
    public String time;
}
