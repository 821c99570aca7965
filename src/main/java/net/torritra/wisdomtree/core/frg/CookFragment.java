package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CookLineResult;
import net.torritra.wisdomtree.core.bean.RecipeBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.PublishUtils;

/**
 * 食谱周视图中的一天（参数 "cur_day"）：当天已发布的食谱，以及正在后台发布的食谱及其状态
 */
public class CookFragment extends BaseFrg {

    public interface Callback {
        /**
         * 当天不再有食谱
         */
        void resetDayStatus(String day);
    }

    private Callback callback;
    private String day;
    private ArrayList<CookLineResult.Recipes> recipes = new ArrayList<>();
    private LinearLayout publishesLayout, recipesLayout;
    private TextView emptyText;

    @Override
    public int contentView() {
        return R.layout.frg_cook_day;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private String getDay() {
        if (day == null && getArguments() != null) {
            day = getArguments().getString("cur_day");
        }
        return day;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publishesLayout = (LinearLayout) findViewById(R.id.ll_cook_publishes);
        recipesLayout = (LinearLayout) findViewById(R.id.ll_cook_recipes);
        emptyText = (TextView) findViewById(R.id.tv_cook_empty);
        bindAll();
    }

    /**
     * 当天在后台发布的食谱
     */
    private ArrayList<WeiboPublishLocalBean> getDayPublishes() {
        ArrayList<WeiboPublishLocalBean> list = new ArrayList<>();
        ArrayList<WeiboPublishLocalBean> all = PublishUtils.getInstance().getPublishesByFrom(WeiboPublishLocalBean.PublishFrom.COOK);
        for (int i = 0; i < ListUtils.size(all); i++) {
            if (TextUtils.equals(all.get(i).recipe_time, getDay())) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    public int getPublishFailCount() {
        int count = 0;
        for (WeiboPublishLocalBean bean : getDayPublishes()) {
            if (bean.state == WeiboPublishLocalBean.PushlishState.FAIL) {
                count++;
            }
        }
        return count;
    }

    public int getHasRecipeCount() {
        return ListUtils.size(recipes) + ListUtils.size(getDayPublishes());
    }

    public void setRecipes(String day, ArrayList<CookLineResult.Recipes> list) {
        this.day = day;
        recipes = list == null ? new ArrayList<CookLineResult.Recipes>() : list;
        bindAll();
    }

    public void onPublishStatusChanged(PublishUtils.PublishListener.PublishAction action, WeiboPublishLocalBean bean) {
        bindAll();
        if (action == PublishUtils.PublishListener.PublishAction.DELETE && getHasRecipeCount() == 0 && callback != null) {
            callback.resetDayStatus(getDay());
        }
    }

    public void onPublishProgress(WeiboPublishLocalBean bean, int progress) {
        if (publishesLayout == null) {
            return;
        }
        View row = publishesLayout.findViewWithTag(bean.localId);
        if (row instanceof TextView) {
            ((TextView) row).setText(publishText(bean) + " " + progress + "%");
        }
    }

    public void onPublishSuccess(WeiboPublishLocalBean bean) {
        bindAll();
    }

    public void onPublishFail(WeiboPublishLocalBean bean) {
        bindAll();
    }

    /**
     * 发布完成后带回新的食谱
     */
    public void refershNewMsg(int type, CookLineResult result) {
        if (result == null || result.recipes == null) {
            return;
        }
        for (CookLineResult.Recipes newRecipes : result.recipes) {
            for (int i = recipes.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(recipes.get(i).mongo_timeline_id, newRecipes.mongo_timeline_id)) {
                    recipes.remove(i);
                }
            }
            recipes.add(0, newRecipes);
        }
        bindAll();
    }

    private String publishText(WeiboPublishLocalBean bean) {
        if (bean.state == WeiboPublishLocalBean.PushlishState.FAIL) {
            return "食谱发布失败，请重试";
        } else if (bean.state == WeiboPublishLocalBean.PushlishState.SUC) {
            return "食谱已发布";
        }
        return "食谱发布中";
    }

    private void bindAll() {
        if (recipesLayout == null) {
            return;
        }
        int padding = DensityUtils.dip2px(mContext, 15);
        publishesLayout.removeAllViews();
        for (WeiboPublishLocalBean bean : getDayPublishes()) {
            TextView row = new TextView(mContext);
            row.setTag(bean.localId);
            row.setText(publishText(bean));
            row.setTextColor(bean.state == WeiboPublishLocalBean.PushlishState.FAIL ? 0xffff5a5a : 0xff666666);
            row.setBackgroundColor(0xfffff6e5);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            publishesLayout.addView(row);
        }
        recipesLayout.removeAllViews();
        for (final CookLineResult.Recipes item : recipes) {
            TextView card = new TextView(mContext);
            card.setBackgroundColor(0xffffffff);
            card.setTextColor(0xff333333);
            card.setTextSize(15);
            card.setLineSpacing(DensityUtils.dip2px(mContext, 4), 1);
            card.setPadding(padding, padding, padding, padding);
            StringBuilder text = new StringBuilder();
            if (item.recipe != null) {
                for (RecipeBean meal : item.recipe) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(meal.meal).append("：");
                    for (int i = 0; meal.dishs != null && i < meal.dishs.size(); i++) {
                        if (i > 0) {
                            text.append("、");
                        }
                        text.append(meal.dishs.get(i).name);
                    }
                }
            }
            if (!TextUtils.isEmpty(item.content)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(item.content);
            }
            card.setText(text);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("Condition", item);
                    ActivityLauncher.startActivityWithParams(mContext, CoolListDetailFrg.class, params);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dip2px(mContext, 10);
            recipesLayout.addView(card, params);
        }
        emptyText.setVisibility(getHasRecipeCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
