package com.torvetia.publicmodule.mycircle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.adapter.FragmentAdapter;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

/**
 * 话题圈子：标签1 我的圈子（MyCircleTabFrg），标签2 好友动态（FriendCircleTabFrg），右上角搜索圈子
 */
public class PublicCircleFrg extends BaseFrg {
    private TextView circleTab;
    private TextView friendTab;
    private ViewPager viewPager;

    @Override
    public int contentView() {
        return R.layout.frg_public_circle;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        circleTab = (TextView) findViewById(R.id.tv_public_circle_tab1);
        friendTab = (TextView) findViewById(R.id.tv_public_circle_tab2);
        circleTab.setOnClickListener(this);
        friendTab.setOnClickListener(this);
        findViewById(R.id.iv_public_circle_back).setOnClickListener(this);
        findViewById(R.id.iv_public_circle_search).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_public_circle);
        FragmentAdapter pagerAdapter = new FragmentAdapter(getChildFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyCircleTabFrg());
        fragments.add(new FriendCircleTabFrg());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        updateTabs(0);
    }

    private void updateTabs(int position) {
        circleTab.setTextColor(getResources().getColor(position == 0 ? R.color.color_28d19d : R.color.color_666666));
        friendTab.setTextColor(getResources().getColor(position == 1 ? R.color.color_28d19d : R.color.color_666666));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_public_circle_back) {
            ((Activity) mContext).finish();
        } else if (id == R.id.iv_public_circle_search) {
            ActivityLauncher.startActivity(mContext, FindCircleFrg.class);
        } else if (id == R.id.tv_public_circle_tab1) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_public_circle_tab2) {
            viewPager.setCurrentItem(1);
        }
    }
}
