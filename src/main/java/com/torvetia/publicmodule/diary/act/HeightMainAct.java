/*
 * Hosts a two-page height and weight screen. Each page is a GrowthInfoFrg that gets a "type"
 * argument of 1 for height or 2 for weight, and both sit in a ViewPager through
 * DiaryFragmentAdapter. The launching intent's "type" extra picks the first page. updateTabStyle
 * keeps the title and tab colours in step with the selected page, whether the page changes by
 * swiping or by tapping a tab. Results from screens started here may carry an "isEditHeight" flag,
 * which is stored and handed back to the caller when the user presses back.
 */
package com.torvetia.publicmodule.diary.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.Frg.DiaryFrg;
import com.torvetia.publicmodule.diary.Frg.GrowthInfoFrg;
import com.torvetia.publicmodule.diary.adapter.DiaryFragmentAdapter;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 身高体重主页
 */
public class HeightMainAct extends BaseFragAct {
    private ImageView titleLeftIcon; // 左侧返回按钮
    private ViewPager viewPager;
    private TextView heightText; // 主题文字
    private TextView heightTabText; // 身高tab
    private TextView weightTabText; // 体重tab
    private View heightTabLayout; // 身高tab底部划线
    private View weightTabLayout; // 体重tab底部划线

    private DiaryFragmentAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * The last page the tab styling was applied for, which lets onPageSelected skip restyling when
     * the page has not actually changed.
     */
    private int currentPosition; // tab当前位置
    /**
     * Stays false until a returning result carries the "isEditHeight" key, and is sent back to the
     * caller on back press.
     */
    private boolean isEditHeight;

    @Override
    public int contentView() {
        return R.layout.act_height_main;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        heightText = (TextView) findViewById(R.id.tv_height);
        heightTabText = (TextView) findViewById(R.id.tv_height_tab);
        weightTabText = (TextView) findViewById(R.id.tv_weight_tab);
        heightTabLayout = findViewById(R.id.height_tab);
        weightTabLayout = findViewById(R.id.weight_tab);

        // 添加监听
        weightTabText.setOnClickListener(this);
        heightTabText.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);

        // The initial page index, which is 0 (height) when the extra is absent.
        int type = getIntent().getIntExtra("type", 0);

        initFragments();
        pagerAdapter = new DiaryFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The page listener is attached only after this call, so the first tab style and
        // currentPosition are set by hand here rather than through onPageSelected.
        viewPager.setCurrentItem(type);
        updateTabStyle(type);
        currentPosition = type;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position != currentPosition) {
                    updateTabStyle(position);
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 获取视图列表
     */
    public void initFragments() {
        // List order fixes the page indices: height at 0 and weight at 1, which updateTabStyle and
        // onClick rely on. The fragments' own "type" values, 1 and 2, differ from these indices.
        fragments = new ArrayList<Fragment>();
        GrowthInfoFrg heightFrg = new GrowthInfoFrg();
        Bundle heightArgs = new Bundle();
        heightArgs.putInt("type", 1);
        heightFrg.setArguments(heightArgs);
        fragments.add(heightFrg);

        GrowthInfoFrg weightFrg = new GrowthInfoFrg();
        Bundle weightArgs = new Bundle();
        weightArgs.putInt("type", 2);
        weightFrg.setArguments(weightArgs);
        fragments.add(weightFrg);
    }

    /**
     * 更新 tab 显示
     */
    private void updateTabStyle(int position) {
        // Only 0 means height, so any other position, including an out-of-range intent value such
        // as 3, takes the weight branch. The active tab gets the accent colour on its text and
        // underline, and the other tab gets grey text and a white underline.
        if (position == 0) {
            heightText.setText(getResources().getString(R.string.child_height));
            heightTabText.setTextColor(getResources().getColor(R.color.color_28d19d));
            weightTabText.setTextColor(getResources().getColor(R.color.color_666666));
            heightTabLayout.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
            weightTabLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        } else {
            heightText.setText(getResources().getString(R.string.child_weight));
            weightTabText.setTextColor(getResources().getColor(R.color.color_28d19d));
            heightTabText.setTextColor(getResources().getColor(R.color.color_666666));
            weightTabLayout.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
            heightTabLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            onBackPressed();
        } else if (id == R.id.tv_height_tab) {
            // No style is set here, because ViewPager reports the new page through onPageSelected,
            // which does the restyling.
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_weight_tab) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 返回时带回isEditHeight 是否改变值
     */
    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK whether or not the flag changed, so the caller has to
        // read the "isEditHeight" extra to tell.
        setResult(Activity.RESULT_OK, buildResultIntent());
        super.onBackPressed();
    }

    /**
     * Starts the screen from a fragment with request code DiaryFrg.REQUEST_SET_CHILD, so the
     * result comes back to that fragment. id becomes the "type" extra and so the first page index.
     */
    public static void start(Fragment fragment, int id) {
        Intent intent = new Intent(fragment.getActivity(), HeightMainAct.class);
        intent.putExtra("type", id);
        fragment.startActivityForResult(intent, DiaryFrg.REQUEST_SET_CHILD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any returning result with the key overwrites the
        // flag. A null intent, null extras or a missing key leave the previous value in place.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey("isEditHeight")) {
                isEditHeight = bundle.getBoolean("isEditHeight");
            }
        }
    }

    private Intent buildResultIntent() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditHeight", isEditHeight);
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        return data;
    }
}
