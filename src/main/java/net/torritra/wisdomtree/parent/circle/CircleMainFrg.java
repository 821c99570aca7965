package net.torritra.wisdomtree.parent.circle;

import net.torritra.wisdomtree.core.circle_common.CircleV7NormalFrg;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.parent.common.widget.CircleMainHeaderView;
import net.torritra.wisdomtree.parent.common.widget.FamilyCircleMainHeaderView;

/**
 * 家长端圈子主页（家庭圈、兴趣圈），参数同 CircleV7NormalFrg：
 * "NAME_CIRCLE_INFO" 圈子信息，或 "params" 圈子 json 与 "jump_is_from_jpush"
 */
public class CircleMainFrg extends CircleV7NormalFrg {

    @Override
    protected CircleV7BaseHeadView createHeader() {
        // 家庭圈（type 4）显示家人与邀请，其他圈子显示圈子信息与加入
        return circle_type == 4 ? new FamilyCircleMainHeaderView(mContext) : new CircleMainHeaderView(mContext);
    }
}
