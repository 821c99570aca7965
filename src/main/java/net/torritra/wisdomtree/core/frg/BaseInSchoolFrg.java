/*
 * Fragment base that shows school children as avatar cells, three per row, inside
 * linear_top_school, and marks newly added children. initView finds the container, so a subclass
 * that overrides initView must call super before addSchoolChildViews. The grid is built as full
 * rows of three plus a partial last row. Each cell is filled by bindSchoolChildView, and taps on
 * bound cells reach onChildClick with the child's list index.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.net.bean.ConfirmViewResult;

public abstract class BaseInSchoolFrg extends BaseFrg {
    public LinearLayout topLayout;
    @Override
    public int contentView() {
        return R.layout.frg_in_school;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // topLayout stays null until this runs, so addSchoolChildViews cannot be used earlier.
        topLayout = (LinearLayout) findViewById(R.id.linear_top_school);
    }

    public void addSchoolChildViews(List<ConfirmViewResult.ExistChildren> listChildren) {
        // A null list keeps the previous rows; an empty list removes them and adds none.
        if (null == listChildren) {
            return;
        }

        final int childsSum = ListUtils.getSize(listChildren);

        // 移除已有的View
        if (this.topLayout.getChildCount() > 0) {
            // Rebuilding from scratch on each call keeps the rows matching the latest list.
            this.topLayout.removeAllViews();
        }

        // Example: 5 children give parentCount 1 and remainder 2, so one full row holds 0-2 and a
        // second row holds 3 and 4.
        int remainder = childsSum % 3;
        int parentCount = childsSum / 3;

        if (parentCount > 0) {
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

                    // Cells use item_check_child_add, which also carries the tv_check_child_add
                    // label that bindSchoolChildView shows or hides.
                    LinearLayout childLayout =
                            (LinearLayout) View.inflate(mContext,
                                    R.layout.item_check_child_add, null);
                    // Width 0 with weight 1 lets the cells share the row's width; the weight of 17
                    // passed to the constructor is replaced on the next line.
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 17);
                    lp.weight = 1;
                    childLayout.setLayoutParams(lp);

                    bindSchoolChildView(childLayout, listChildren.get(i + j * 3), i + j
                            * 3, childsSum);
                    cLayout.addView(childLayout);

                }
            }
        }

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
                                R.layout.item_check_child_add, null);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.MATCH_PARENT, 17);
                lp.weight = 1;
                childLayout.setLayoutParams(lp);

                // Entries in the partial row start after the full rows, at index parentCount*3.
                bindSchoolChildView(childLayout, listChildren.get(i + parentCount * 3),
                        i + parentCount * 3, childsSum);
                cLayout.addView(childLayout);
            }
        }

    }

    public void bindSchoolChildView(LinearLayout containerView,
                                    final ConfirmViewResult.ExistChildren children, final int position, int childrenCount) {
        // A null entry still keeps its cell in the row, but that cell gets no data, no label state
        // and no click listener.
        if (children == null) return;
        AvatarViewVip img = (AvatarViewVip) containerView.findViewById(R.id.avatar_head);
        TextView tv = (TextView) containerView.findViewById(R.id.tv_check_child_name);
        TextView tvAdd = (TextView) containerView.findViewById(R.id.tv_check_child_add);
        // isCheck 0 gives the transparent background and dark name; any other value gives the
        // selected background and green name.
        if (children.isCheck == 0) {
            img.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
            img.setUrl(children.avatar);
            img.setIs_checked(0);
            img.setBackgroundResource(R.drawable.bg_check_child_av_tran);
            tv.setText(children.childName);
            tv.setTextColor(this.getResources().getColor(R.color.color_333333));
        } else {
            img.setDefault_load_fail_res(R.drawable.icon_default_baby_head);
            img.setUrl(children.avatar);
            img.setIs_checked(1);
            img.setBackgroundResource(R.drawable.bg_check_child_av);
            tv.setText(children.childName);
            tv.setTextColor(this
                    .getResources()
                    .getColor(R.color.color_28d19d));
        }
        // INVISIBLE rather than GONE keeps the label's space, so cells with and without the label
        // line up.
        if (children.newAdd) {
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.INVISIBLE);
        }


        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the child's index in the list given to addSchoolChildViews, so the
                // subclass can look the child up there.
                onChildClick(v, position);
            }
        });
    }

    public abstract void onChildClick(View view, int i);
}
