/*
 * Base activity that lays a list of children out as a grid of avatar cells, three per row, inside
 * the top_linear container. onCreate finds that container and then calls the subclass's
 * initChildData, the first point where addChildViews can be used. Each cell is filled by
 * bindChildView, whose checked flag picks the avatar background and name colour. Taps on bound
 * cells are passed to the subclass's onChildClick with the child's index in the list.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.net.bean.UserInfo;

public abstract class BaseCheckChildFrg extends BaseFragAct {
    private final int viewRequestCode = 10001;
    protected LinearLayout topLayout;

    @Override
    public int contentView() {
        return R.layout.check_childs_frg2;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topLayout must be found before initChildData runs, because subclasses fill it from
        // there.
        topLayout = (LinearLayout) findViewById(R.id.top_linear);
        initChildData(savedInstanceState);
    }

    protected abstract void initChildData(Bundle savedInstanceState);

    public void addChildViews(List<UserInfo.Children> listChildren) {
        // A null list leaves the current rows in place; an empty list clears them and adds none.
        if (null == listChildren) {
            return;
        }

        final int childsSum = ListUtils.getSize(listChildren);

        // 移除已有的View
        if (this.topLayout.getChildCount() > 0) {
            // Clearing first lets the method be called again with new data without stacking rows.
            this.topLayout.removeAllViews();
        }

        // Example: 7 children give parentCount 2 and remainder 1, so the rows hold indexes 0-2,
        // 3-5 and 6.
        int remainder = childsSum % 3;
        int parentCount = childsSum / 3;

        if (parentCount > 0) {
            // Full rows: cell i of row j shows list entry i + j*3, so row 1 holds entries 3, 4 and
            // 5.
            for (int j = 0; j < parentCount; j++) {
                LinearLayout cLayout =
                        (LinearLayout) View.inflate(mContext,
                                R.layout.item_check_child_layout, null);
                LinearLayout.LayoutParams cParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                cParams.setMargins(0, 10, 0, 10);
                cLayout.setLayoutParams(cParams);
                topLayout.addView(cLayout);
                for (int i = 0; i < 3; i++) {

                    LinearLayout childLayout =
                            (LinearLayout) View.inflate(mContext,
                                    R.layout.item_check_child, null);
                    // Width 0 with weight 1 lets the row share its width among its cells; the
                    // weight of 17 given to the constructor is replaced on the next line.
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 17);
                    lp.weight = 1;
                    childLayout.setLayoutParams(lp);

                    bindChildView(childLayout, listChildren.get(i + j * 3), i + j
                            * 3, childsSum);
                    cLayout.addView(childLayout);

                }
            }
        }

        // The last, partial row holds the remaining one or two children, starting at index
        // parentCount*3.
        if (remainder > 0) {
            LinearLayout cLayout =
                    (LinearLayout) View.inflate(mContext,
                            R.layout.item_check_child_layout, null);
            LinearLayout.LayoutParams cParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
            cParams.setMargins(0, 10, 0, 10);
            cLayout.setLayoutParams(cParams);
            topLayout.addView(cLayout);
            for (int i = 0; i < remainder; i++) {
                LinearLayout childLayout =
                        (LinearLayout) View.inflate(mContext,
                                R.layout.item_check_child, null);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.MATCH_PARENT, 17);
                lp.weight = 1;
                childLayout.setLayoutParams(lp);

                bindChildView(childLayout, listChildren.get(i + parentCount * 3),
                        i + parentCount * 3, childsSum);
                cLayout.addView(childLayout);
            }
        }

    }

    public void bindChildView(LinearLayout containerView,
                              final UserInfo.Children children, final int position, int childrenCount) {
        // A null entry still keeps its inflated cell in the row, but that cell gets no data and no
        // click listener.
        if (children == null) return;
        AvatarViewVip img = (AvatarViewVip) containerView.findViewById(R.id.avatar_head);
        TextView tv = (TextView) containerView.findViewById(R.id.tv_check_child_name);
        // is_checked 0 means unselected, with a transparent avatar background and dark text; any
        // other value uses the selected background and green text.
        if (children.is_checked == 0) {
            img.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
            img.setUrl(children.avatar);
            img.setIs_checked(0);
            img.setBackgroundResource(R.drawable.bg_check_child_av_tran);
            tv.setText(children.name);
            tv.setTextColor(this.getResources().getColor(R.color.color_333333));
        } else {
            img.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
            img.setUrl(children.avatar);
            img.setIs_checked(1);
            img.setBackgroundResource(R.drawable.bg_check_child_av);
            tv.setText(children.name);
            tv.setTextColor(this
                    .getResources()
                    .getColor(R.color.color_28d19d));
        }

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the child's index in the list passed to addChildViews, so subclasses
                // can look the child up in that same list.
                onChildClick(v, position);
            }
        });
    }


    /**
     * 必须要在下面这个方法中单独添加每个child点击后的逻辑
     */
    protected abstract void onChildClick(View view, int childPosition);
}
