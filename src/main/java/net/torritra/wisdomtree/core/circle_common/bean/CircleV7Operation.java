package net.torritra.wisdomtree.core.circle_common.bean;

/**
 * 文章/评论的操作项：0-置顶 1-回复 2-举报 3-删除 4-屏蔽 5-取消置顶
 */
public class CircleV7Operation {
    public int operate_type;
    public String operate_name;

    public CircleV7Operation(int operate_type, String operate_name) {
        this.operate_type = operate_type;
        this.operate_name = operate_name;
    }
}
