package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.TorveTiaLevelBean;

/**
 * 成长等级：按太阳、月亮、星星的个数依次排出图标。
 */
public class TorveTiaLevelView extends LinearLayout {
    private static final int SUN_COLOR = Color.parseColor("#ff9900");
    private static final int MOON_COLOR = Color.parseColor("#ffcc33");
    private static final int STAR_COLOR = Color.parseColor("#28d19d");

    public TorveTiaLevelView(Context context) {
        this(context, null);
    }

    public TorveTiaLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRatingData(TorveTiaLevelBean level) {
        removeAllViews();
        if (level == null) {
            return;
        }
        addIcons(level.sun, SUN_COLOR);
        addIcons(level.moon, MOON_COLOR);
        addIcons(level.star, STAR_COLOR);
    }

    /**
     * @param levelJson 形如 {"sun":1,"moon":2,"star":3}
     */
    public void setRatingData(String levelJson) {
        TorveTiaLevelBean level = null;
        if (!TextUtils.isEmpty(levelJson)) {
            try {
                level = new Gson().fromJson(levelJson, TorveTiaLevelBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setRatingData(level);
    }

    private void addIcons(int count, int color) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.torvetia_star_icon);
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 4;
            addView(icon, lp);
        }
    }
}
