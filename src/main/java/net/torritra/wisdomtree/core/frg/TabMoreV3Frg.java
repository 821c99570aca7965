package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.net.bean.TabMoreResult;

/**
 * "我的"/设置类页面的基类：顶部可选的头部，下面是一组组的菜单行。
 * 每一行的 view id 为 条目id + 100010，点击时回调 onItemClick。
 */
public abstract class TabMoreV3Frg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {

    public static final int ITEM_ID_OFFSET = 100010;

    public enum TabMoreItem {
        账号与安全, 社交账号绑定, 提醒设置, 联系客服, 使用帮助, 清除缓存, 评价我们, 关于我们, 检查更新, 孩子切换, 更换绑定手机, 修改密码
    }

    protected PullToRefreshView refreshView;
    protected LinearLayout headLayout;
    protected LinearLayout menuContainer;
    // 带新消息小红点的条目数
    protected int newItemCount;

    /**
     * 头部view，没有头部时返回 null
     */
    public abstract View getHeaderView();

    @Override
    public int contentView() {
        return R.layout.frg_tab_more_v3;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findViewById(R.id.me_pull_refresh_view);
        headLayout = (LinearLayout) findViewById(R.id.more_head_layout);
        menuContainer = (LinearLayout) findViewById(R.id.base_content_layout);
        if (refreshView != null) {
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setRefreshFooterState(false);
        }
        View header = getHeaderView();
        if (header != null && headLayout != null) {
            headLayout.addView(header);
        }
    }

    /**
     * 追加一组本地菜单
     */
    public void addItemGroup(String groupTitle, ArrayList<TabMoreResult.BaseInfo2> items, int type) {
        LinearLayout group = newGroup(groupTitle);
        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            TabMoreResult.BaseInfo2 info = items.get(i);
            View row = newRow(group, info.id + ITEM_ID_OFFSET, info);
            bindRow(row, info.title, info.desc, info.icon == 0 ? null : info.icon, 0, i == size - 1);
        }
        menuContainer.addView(group);
    }

    /**
     * 用这一组菜单替换已有的全部菜单
     */
    public void setItemList(String groupTitle, ArrayList<TabMoreResult.BaseInfo2> items, int type) {
        menuContainer.removeAllViews();
        addItemGroup(groupTitle, items, type);
    }

    /**
     * 绑定服务器下发的一组菜单；group 为已有的这一组（可复用），为 null 时新建并添加
     */
    public LinearLayout bindMenuGroup(LinearLayout group, ArrayList<TabMoreResult.BaseInfo> items, int type) {
        if (group == null) {
            group = newGroup(null);
            menuContainer.addView(group);
        } else {
            group.removeAllViews();
        }
        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            TabMoreResult.BaseInfo info = items.get(i);
            View row = newRow(group, View.generateViewId(), info);
            bindRow(row, info.title, info.desc, info.icon, info.is_new, i == size - 1);
            if (info.is_new > 0) {
                newItemCount++;
            }
        }
        return group;
    }

    private LinearLayout newGroup(String groupTitle) {
        LinearLayout group = new LinearLayout(mContext);
        group.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(mContext, 10);
        group.setLayoutParams(params);
        if (!TextUtils.isEmpty(groupTitle)) {
            TextView title = new TextView(mContext);
            title.setText(groupTitle);
            title.setTextColor(0xff999999);
            int pad = DensityUtils.dip2px(mContext, 15);
            title.setPadding(pad, pad / 3, pad, pad / 3);
            group.addView(title);
        }
        return group;
    }

    private View newRow(LinearLayout group, int id, Object tag) {
        View row = View.inflate(mContext, R.layout.item_tab_more_v3, null);
        row.setId(id);
        row.setTag(tag);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
        group.addView(row);
        return row;
    }

    private void bindRow(View row, String title, String desc, Object icon, int isNew, boolean last) {
        ((TextView) row.findViewById(R.id.tab_more_v3_title)).setText(title);
        ((TextView) row.findViewById(R.id.subheadings)).setText(desc == null ? "" : desc);
        ImageView iconView = (ImageView) row.findViewById(R.id.tab_more_v3_icon);
        if (icon instanceof Integer) {
            iconView.setImageResource((Integer) icon);
            iconView.setVisibility(View.VISIBLE);
        } else if (icon instanceof String && !TextUtils.isEmpty((String) icon)) {
            String name = (String) icon;
            if (name.startsWith("http")) {
                ImageLoaderHelper.displayImage(iconView, name);
                iconView.setVisibility(View.VISIBLE);
            } else {
                // 本地图标以资源名下发
                int resId = getResources().getIdentifier(name, "drawable", mContext.getPackageName());
                if (resId != 0) {
                    iconView.setImageResource(resId);
                }
                iconView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }
        setDotVisibility(row, isNew > 0 ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.tab_more_v3_divider).setVisibility(last ? View.GONE : View.VISIBLE);
        adjustItemView(row);
    }

    /**
     * 行文字设置后的调整（如对齐），子类按需覆盖
     */
    public void adjustItemView(View item) {
    }

    /**
     * 设置行右侧的文字
     */
    public void setItemText(View item, String text) {
        if (item != null) {
            ((TextView) item.findViewById(R.id.subheadings)).setText(text);
            adjustItemView(item);
        }
    }

    public void setDotVisibility(View item, int visibility) {
        if (item != null) {
            item.findViewById(R.id.red_layout).setVisibility(visibility);
        }
    }

    /**
     * 有新版本时显示小红点
     */
    public void showUpdateDot(View item) {
        setDotVisibility(item, AppUpdater.appUpdate != null ? View.VISIBLE : View.GONE);
    }

    /**
     * 菜单行点击
     */
    public void onItemClick(View v) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
    }
}
