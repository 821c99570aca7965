/*
 * Hosts a two-tab pager whose pages come from a category request. The first two returned
 * categories each become a BabyListeningMainFrg that gets its cat_id in a "json_params" argument,
 * and their names become the tab labels. The tabs and pager stay in sync both ways: a tab click
 * moves the pager, and a page change recolors the tabs. The one-based "flag" extra picks the
 * starting tab: it is highlighted at once and applied to the pager once the fragments are bound.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.widget.NoTouchErrorViewPager;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.BabyListeningMainFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.LearningCategoryRequest;
import net.torritra.wisdomtree.net.bean.LearningCategoryResult;

public class BabyListeningAct extends BaseFragAct {

    private TextView tab1;
    private TextView tab2;

    private View indicate1;
    private View indicate2;

    private NoTouchErrorViewPager viewPager;
    private FragmentAdapter viewPagerAdapter;

    /**
     * One-based tab chosen by the caller, defaulting to 1 when the extra is absent.
     */
    private int flag;

    /**
     * The page whose tab was last recolored by the page listener; it starts at 0.
     */
    private int currentPage;

    private ArrayList<Fragment> fragments;

    @Override
    public int contentView() {
        return R.layout.act_baby_listening;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(R.string.baby_listening, true);

        flag = getIntent().getIntExtra("flag", 1);

        tab1 = (TextView) findViewById(R.id.tv_tab1);
        tab2 = (TextView) findViewById(R.id.tv_tab2);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        indicate1 = findViewById(R.id.v_tab1);
        indicate2 = findViewById(R.id.v_tab2);

        viewPager = (NoTouchErrorViewPager) findViewById(R.id.view_pager);
        viewPagerAdapter = new BabyListeningAct.FragmentAdapter(getSupportFragmentManager());
        // The adapter starts with no fragments, so the pager shows nothing until bindCategories
        // runs.
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors only when the page actually differs from the last one handled.
                if (position != currentPage) {
                    selectTab(position);
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Highlights the requested tab before any data arrives; flag 2 gives selectTab(1) and
        // lights the second tab.
        selectTab(flag - 1);

        loadCategories();
    }

    private void loadCategories() {
        // Without a login no request is made, and the pager stays empty.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        showLoadingFrame(LOADING_NAVBAR_BELOW);

        LearningCategoryRequest request = new LearningCategoryRequest();
        request.user_id = App.getUserInfo().user_id;
        request.parent_id = 1;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.LEARNING_CATEGORY, request,
                LearningCategoryResult.class, new ResponseCallback<LearningCategoryResult>() {

                    @Override
                    public void onSuccess(LearningCategoryResult result) {
                        dismissLoadingFrame();

                        List<CategoryBean> categories = result.result;
                        // both tabs need a category
                        if (categories != null && categories.size() >= 2) {
                            StatReporter.getInstance().checkLength("4.12.1", 1);
                            bindCategories(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    public void bindCategories(LearningCategoryResult result) {
        if (result != null) {
            // Each call builds a fresh fragment list: category 0 feeds the first tab and category
            // 1 the second. Any further categories are not used.
            fragments = new ArrayList<>();

            BabyListeningMainFrg fragment1 = new BabyListeningMainFrg();
            Bundle bundle1 = new Bundle();
            BundleParamsBean paramsBean1 = new BundleParamsBean();
            paramsBean1.addParam("cat_id", result.result.get(0).cat_id);
            // The fragment receives its parameters as the string form of a BundleParamsBean under
            // "json_params".
            bundle1.putString("json_params", paramsBean1.toString());
            fragment1.setArguments(bundle1);
            fragments.add(fragment1);
            tab1.setText(result.result.get(0).cat_name);

            BabyListeningMainFrg fragment2 = new BabyListeningMainFrg();
            Bundle bundle2 = new Bundle();
            BundleParamsBean paramsBean2 = new BundleParamsBean();
            paramsBean2.addParam("cat_id", result.result.get(1).cat_id);
            bundle2.putString("json_params", paramsBean2.toString());
            fragment2.setArguments(bundle2);
            fragments.add(fragment2);

            // setFragments notifies the pager first, so getCount already returns 2 for the range
            // check below.
            viewPagerAdapter.setFragments(fragments);

            tab2.setText(result.result.get(1).cat_name);

            // flag 2 gives realPos 1, which is below 2, so the pager moves to the second tab.
            // Values outside 1 to 2 leave the pager where it is.
            int realPos = flag - 1;
            if (realPos > -1 && realPos < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(realPos);
            }
        }
    }

    private void selectTab(int pos) {
        // Position 0 highlights the first tab; any other value highlights the second.
        if (pos == 0) {
            tab1.setTextColor(getResources().getColor(R.color.color_28d19d));
            tab2.setTextColor(getResources().getColor(R.color.color_666666));

            indicate1.setVisibility(View.VISIBLE);
            indicate2.setVisibility(View.INVISIBLE);

        } else {
            tab2.setTextColor(getResources().getColor(R.color.color_28d19d));
            tab1.setTextColor(getResources().getColor(R.color.color_666666));

            indicate1.setVisibility(View.INVISIBLE);
            indicate2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, then the tab ids are matched here.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_tab1) {
            viewPager.setCurrentItem(0);

        } else if (viewId == R.id.tv_tab2) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * viewpager适配器
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Starts as an empty list so getCount is 0 before categories arrive.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the list reference and notifies the pager so it rereads the count and pages.
         */
        public void setFragments(List<Fragment> fs) {
            fragments = fs;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return ListUtils.size(fragments);
        }
    }
}
