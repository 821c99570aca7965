/*
 * Fills a list of circle function entries, each row showing an icon, a title and a badge whose
 * form comes from red-tag data held by RedTagManager. getView recycles rows through a ViewHolder
 * and passes each item's redDotData to bindRedDot. bindRedDot looks up the current tag by menuId
 * instead of reading the item's own copy. clearRedDot is the write side: it reports the tag to
 * RedTagManager or zeroes the item's count, then redraws the list.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.utils.RedTagManager;
import net.torritra.wisdomtree.net.bean.RedTagBean;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;

public class CircleFunctionAdapter extends BaseListAdapter<CircleFunctionResult.CircleFunctionItem> {
    public CircleFunctionAdapter(Context context) {
        super(context);
    }

    /**
     * Positions outside 0..getCount()-1 are ignored, so a stale index from a click callback does
     * nothing instead of throwing.
     */
    public void clearRedDot(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        CircleFunctionResult.CircleFunctionItem item = getItem(position);
        if (item != null) {
            // Setting dotType to "0" changes the display only through whatever object getRedTag
            // returns for this menuId, because bindRedDot reads that object and not the item.
            if (item.redDotData != null) {
                //清除红点数据
                RedTagManager.getInstance().reportRedTag(context, item.redDotData);
                item.redDotData.dotType = "0";
            } else {
                //清除角标
                item.number = 0;
            }
            // One notifyDataSetChanged redraws every row, so the cleared badge is bound again
            // through bindRedDot.
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A row is inflated only when the list offers no recycled view; the holder kept in the tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_ge_functions, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_parent_photo);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_parent_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.redDotView = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CircleFunctionResult.CircleFunctionItem item = getItem(position);
        // An empty icon or title leaves that view as it was, which on a recycled row is the
        // previous item's value.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoaderHelper.displayImage(viewHolder.iconView, item.icon, ImageOptions.getInstance().getOptionsWithImage(0));
        }
        if (!TextUtils.isEmpty(item.title)) {
            viewHolder.nameView.setText(item.title);
        }
        bindRedDot(viewHolder.countView, viewHolder.redDotView, item.redDotData);
        return convertView;
    }

    /**
     * 红点显隐的绑定
     *
     * @param tvDot      计数红点
     * @param ivRedTag   仅显示红点
     * @param redDotData 含红点请求 menuId 的对象
     */
    private void bindRedDot(TextView tvDot, ImageView ivRedTag, RedTagBean redDotData) {
        // With no red-dot data both badges are hidden, which also resets badges left visible on a
        // recycled row.
        if (redDotData == null) {
            tvDot.setVisibility(View.GONE);
            ivRedTag.setVisibility(View.GONE);
            return;
        }
        //查询红点数据
        RedTagBean redTagBean = RedTagManager.getInstance().getRedTag(redDotData.menuId);
        // Only a tag with status 1 shows anything, and dotType then picks the badge: "1" shows
        // dotNum in the count view, capped so 150 shows "99+" and 99 shows "99"; "2" shows
        // dotTitle; "3" shows the plain dot. Any other type or status hides both.
        if (redTagBean != null && redTagBean.status == 1) {
            if (TextUtils.equals(redTagBean.dotType, "1")) {
                tvDot.setVisibility(View.VISIBLE);
                ivRedTag.setVisibility(View.GONE);
                tvDot.setText(redTagBean.dotNum > 99 ? "99+" : String.valueOf(redTagBean.dotNum));
            } else if (TextUtils.equals(redTagBean.dotType, "2")) {
                tvDot.setVisibility(View.VISIBLE);
                ivRedTag.setVisibility(View.GONE);
                // dotTitle 不为空时，则显示
                if (!TextUtils.isEmpty(redTagBean.dotTitle)) {
                    tvDot.setText(redTagBean.dotTitle);
                } else {
                    // An empty dotTitle hides the count view, leaving no badge at all.
                    tvDot.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(redTagBean.dotType, "3")) {
                tvDot.setVisibility(View.GONE);
                ivRedTag.setVisibility(View.VISIBLE);
            } else {
                tvDot.setVisibility(View.GONE);
                ivRedTag.setVisibility(View.GONE);
            }
        } else {
            tvDot.setVisibility(View.GONE);
            ivRedTag.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's child views and is stored in that row's tag.
     */
    class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView countView;
        public ImageView redDotView;
    }
}
