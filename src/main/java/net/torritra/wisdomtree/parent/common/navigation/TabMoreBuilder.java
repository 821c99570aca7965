/*
 * Fills a vertical LinearLayout with one row per MeListResult.DataBean and reuses existing rows
 * through the ViewHolder stored as each row's tag. It removes surplus rows and inflates missing
 * ones. Each row gets an icon, which is a local resource id or a remote image, plus a name, a
 * count bubble, a description text and image, a red dot and dividers. Every shown bubble or red
 * dot adds to badgeCount. That count keeps growing across buildView calls until clearBadgeCount
 * resets it. Clicking a row hides its bubble and dot and passes its data to the listener set
 * through setListener.
 */
package net.torritra.wisdomtree.parent.common.navigation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.bean.MeListResult;
import net.torritra.wisdomtree.parent.common.widget.CircleTextView;

/**
 * 动态生成更多列表
 */
public class TabMoreBuilder {
    private Context context;
    /**
     * Number of indicators shown so far; a row with both a bubble and a red dot adds 2.
     */
    private int badgeCount;
    private OnItemClickListener listener;
    private List<LinearLayout> childViews = new ArrayList<>();

    public TabMoreBuilder(Context context) {
        this.context = context;
    }

    /**
     * For a null or empty list it returns parentLayout unchanged, which may be null. Otherwise it
     * returns the filled layout, a new vertical LinearLayout when parentLayout is null.
     */
    public View buildView(LinearLayout parentLayout, List<MeListResult.DataBean> items) throws Exception {
        if (items == null || items.size() == 0) {
            return parentLayout;
        }

        LinearLayout layout = parentLayout;
        if (layout == null) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
        }

        int size = ListUtils.getSize(items);
        int viewSize = layout.getChildCount();
        // Surplus rows go first: with 5 children and 3 items, removeViews(3, 2) drops the last
        // two, and the loop below then reuses only indices 0 to 2.
        if (viewSize > size) {
            layout.removeViews(size, viewSize - size);
        }

        for (int i = 0; i < size; i++) {
            View item;
            ViewHolder holder;
            // Rows below the old child count are reused and must carry a ViewHolder tag from an
            // earlier pass; a child without one fails here.
            if (viewSize - 1 >= i) {
                item = layout.getChildAt(i);
                holder = (ViewHolder) item.getTag();
            } else {
                item = View.inflate(context, R.layout.item_tab_more_v2, null);
                holder = new ViewHolder();
                holder.logo = (ImageView) item.findViewById(R.id.tab_more_logo);
                holder.name = (TextView) item.findViewById(R.id.tab_more_name);
                holder.bubble = (CircleTextView) item.findViewById(R.id.tab_more_bubble);
                holder.descText = (TextView) item.findViewById(R.id.tab_more_desc_text);
                holder.descImage = (ImageView) item.findViewById(R.id.tab_more_desc_img);
                holder.redDot = (ImageView) item.findViewById(R.id.tab_more_desc_red);
                holder.lineDivider = item.findViewById(R.id.tab_more_line_divider);
                holder.groupDivider = item.findViewById(R.id.tab_more_group_divider);
                item.setTag(holder);
                layout.addView(item);
            }

            // A null item keeps its row, reused or newly inflated, with whatever content and click
            // handler it already had.
            if (items.get(i) == null) {
                continue;
            }
            final MeListResult.DataBean data = items.get(i);

            MeListResult.DataBean.LinkRuleBean linkRule = data.linkRule;

            String linkPhoto = data.linkPhoto;
            if (isLocalUrl(linkPhoto)) {
                // "local://" 后面是本地资源 id
                int resId;
                String str = linkPhoto.substring("local://".length());
                try {
                    resId = Integer.parseInt(str);
                    holder.logo.setImageResource(resId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoaderHelper.displayImage(holder.logo, linkPhoto,
                        ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(0, new SimpleBitmapDisplayer()));
            }

            // On the WoStore channel a type-4 item shows a fixed string resource instead of its
            // linkName.
            if (GeApp.channelName.equals("WoStore") && data.type == 4) {
                holder.name.setText(R.string.wo_store_vip);
            } else {
                holder.name.setText(data.linkName);
            }

            // Defaults when linkRule parts are missing: no bubble, empty description, grey #999999
            // text and no description image.
            int bubbleColor = 0;
            String bubbleText = null;
            String descWords = "";
            String descColor = "#999999";
            String descImage = "";
            final ViewHolder clickHolder = holder;
            // When linkRule is null, none of the bubble, description or red-dot views are touched,
            // so a reused row keeps their earlier state.
            if (linkRule != null) {
                // Any parse error here is caught for the whole block, so values set before it are
                // kept and later ones stay at their defaults; this covers non-numeric bubble words
                // and a bad colour.
                try {
                    descImage = linkRule.image;
                    if (linkRule.text != null) {
                        descWords = linkRule.text.words;
                        descColor = linkRule.text.color;
                    }
                    if (linkRule.bubble != null) {
                        String strCount = linkRule.bubble.words;
                        if (TextUtils.isEmpty(strCount)) {
                            strCount = "0";
                        }
                        int bubbleCount = Integer.parseInt(strCount);
                        // The bubble shows the count up to 99 and "99+" above that, so 150 gives
                        // "99+"; zero or negative leaves bubbleText null and hides the bubble.
                        if (bubbleCount > 0 && bubbleCount <= 99) {
                            bubbleText = String.valueOf(bubbleCount);
                        } else if (bubbleCount > 0) {
                            bubbleText = "99+";
                        }
                        String color = linkRule.bubble.color;
                        if (color != null && color.length() >= 1) {
                            bubbleColor = Color.parseColor(color);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(bubbleText)) {
                    holder.bubble.setVisibility(View.GONE);
                } else {
                    holder.bubble.setVisibility(View.VISIBLE);
                    holder.bubble.setText(bubbleText);
                    // Adds one for the row however large the number in the bubble is.
                    badgeCount++;
                    if (bubbleColor != 0) {
                        holder.bubble.setBgColor(bubbleColor);
                    }
                }

                // The description is hidden when empty, and also for type-4 items when the user's
                // is_member is 1.
                if (TextUtils.isEmpty(descWords)
                        || (data.type == 4
                        && App.getUserInfo() != null
                        && App.getUserInfo().is_member == 1)) {
                    holder.descText.setVisibility(View.GONE);
                } else {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(descWords);
                    // Only values starting with "#" change the colour; otherwise a reused row
                    // keeps its previous text colour.
                    if (!TextUtils.isEmpty(descColor) && descColor.startsWith("#")) {
                        holder.descText.setTextColor(Color.parseColor(descColor));
                    }
                }

                if (TextUtils.isEmpty(descImage)) {
                    holder.descImage.setVisibility(View.GONE);
                } else {
                    holder.descImage.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayImage(holder.descImage, descImage,
                            ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(0, new SimpleBitmapDisplayer()));
                }

                // redPoint 0 hides the dot with INVISIBLE, so it keeps its space; any other value
                // shows it and adds one to badgeCount.
                if (linkRule.redPoint == 0) {
                    holder.redDot.setVisibility(View.INVISIBLE);
                } else {
                    holder.redDot.setVisibility(View.VISIBLE);
                    badgeCount++;
                }
            }

            // The last row shows the group divider instead of the line divider; both are set on
            // every row, so reused rows are reset correctly.
            if (i == size - 1) {
                holder.lineDivider.setVisibility(View.GONE);
                holder.groupDivider.setVisibility(View.VISIBLE);
            } else {
                holder.lineDivider.setVisibility(View.VISIBLE);
                holder.groupDivider.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on reused rows and captures this pass's data and
            // holder.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click does nothing; otherwise the indicators are
                    // hidden before forwarding, but badgeCount is not lowered.
                    if (listener != null) {
                        clickHolder.redDot.setVisibility(View.INVISIBLE);
                        clickHolder.bubble.setVisibility(View.GONE);

                        listener.onItemClick(data);
                    }
                }
            });
        }

        return layout;
    }

    private boolean isLocalUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("local://");
    }

    /**
     * 获取badge数量
     */
    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * 清除badge数量
     */
    public void clearBadgeCount() {
        this.badgeCount = 0;
    }

    /**
     * 点击监听
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MeListResult.DataBean data);
    }

    static class ViewHolder {
        ImageView logo;
        TextView name;
        CircleTextView bubble;
        TextView descText;
        ImageView descImage;
        ImageView redDot;
        View lineDivider;
        View groupDivider;
    }
}
