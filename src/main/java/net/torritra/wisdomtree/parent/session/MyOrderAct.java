/*
 * Hosts four order lists in a LazyViewPager, one MyOrderMainFrg per tab, each created with a
 * queryType argument equal to its page index, 0 to 3. Tab taps, page swipes, the "pagenum" intent
 * extra and result code 101 all move the pager. onPageSelected is the one place that recolours the
 * tab labels and shows the matching underline. initViews must create the adapter before
 * loadFragments, because loadFragments ends by handing its list to that adapter. The starting page
 * is set only after the fragments are in place.
 */
package net.torritra.wisdomtree.parent.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import com.torvetia.publicmodule.paradise.view.LazyViewPager;

public class MyOrderAct extends BaseFragAct {
    /**
     * Static handle to the most recently created instance, set in onCreate; nothing in this class
     * clears it.
     */
    public static MyOrderAct instance = null;
    private TextView tabUnpaid, tabUnused, tabUncommented, tabCompleted;
    private View indicatorUnpaid, indicatorUnused, indicatorUncommented, indicatorCompleted;
    private LazyViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Index last handled by onPageSelected. It starts at 0, so a selection of page 0 that does not
     * change the page is skipped.
     */
    private int currentPage;
    /**
     * Page to open on, read from the "pagenum" extra; it is 0 when the extra is absent.
     */
    private int startPage = 0;

    @Override
    public int contentView() {
        return R.layout.act_myorder;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initTitleBar(R.string.act_title_myorder, true);
        initViews();
    }

    private void initViews() {
        tabUnpaid = (TextView) findViewById(R.id.tv_tab0);
        tabUnused = (TextView) findViewById(R.id.tv_tab1);
        tabUncommented = (TextView) findViewById(R.id.tv_tab2);
        tabCompleted = (TextView) findViewById(R.id.tv_tab3);

        indicatorUnpaid = findViewById(R.id.v_tab0);
        indicatorUnused = findViewById(R.id.v_tab1);
        indicatorUncommented = findViewById(R.id.v_tab2);
        indicatorCompleted = findViewById(R.id.v_tab3);

        // All four labels go to onClick, which maps the view id to a page index.
        tabUnpaid.setOnClickListener(this);
        tabUnused.setOnClickListener(this);
        tabUncommented.setOnClickListener(this);
        tabCompleted.setOnClickListener(this);

        viewPager = (LazyViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Tab styling runs only when the page really changes; the setCurrentItem call that
                // follows targets the page that is already selected.
                if (position != currentPage) {
                    selectTab(position);
                    viewPager.setCurrentItem(position);
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The fragments must be in the adapter before setCurrentItem, or the pager would have no
        // pages to move to.
        loadFragments();

        startPage = getIntent().getIntExtra("pagenum", 0);
        // A non-zero start, for example pagenum=2, opens straight on the tab2 list, and the page
        // change goes through onPageSelected to colour that tab.
        viewPager.setCurrentItem(startPage);

    }


    /**
     * Serves a fixed list of fragments to the pager, with one page per list entry.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the list and notifies the pager so that it recounts its pages.
         */
        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        // item for the given page
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // page count
        @Override
        public int getCount() {
            return ListUtils.getSize(fragments);
        }

    }

    /**
     * Builds the tabs in index order, so the list index, the queryType argument and the label
     * agree; for example, index 1 gets queryType 1 and the tabUnused label.
     */
    public void loadFragments() {
        fragments = new ArrayList<>();

        MyOrderMainFrg tab0 = new MyOrderMainFrg();
        Bundle args0 = new Bundle();
        int queryType0 = 0;
        args0.putInt("queryType", queryType0);
        tab0.setArguments(args0);
        fragments.add(tab0);
        tabUnpaid.setText("待支付");

        MyOrderMainFrg tab1 = new MyOrderMainFrg();
        Bundle args1 = new Bundle();
        int queryType1 = 1;
        args1.putInt("queryType", queryType1);
        tab1.setArguments(args1);
        fragments.add(tab1);
        tabUnused.setText("待使用");

        MyOrderMainFrg tab2 = new MyOrderMainFrg();
        Bundle args2 = new Bundle();
        int queryType2 = 2;
        args2.putInt("queryType", queryType2);
        tab2.setArguments(args2);
        fragments.add(tab2);
        tabUncommented.setText("待评价");


        MyOrderMainFrg tab3 = new MyOrderMainFrg();
        Bundle args3 = new Bundle();
        int queryType3 = 3;
        args3.putInt("queryType", queryType3);
        tab3.setArguments(args3);
        fragments.add(tab3);
        tabCompleted.setText("已完成");

        pagerAdapter.setFragments(fragments);
    }

    /**
     * Gives tab i the accent colour and its underline, and greys and hides the other three; any
     * index other than 0, 1 or 2 is treated as the last tab.
     */
    private void selectTab(int i) {
        if (i == 0) {
            tabUnpaid.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
            tabUnused.setTextColor(getResources().getColor(R.color.color_333333));
            tabUncommented.setTextColor(getResources().getColor(R.color.color_333333));
            tabCompleted.setTextColor(getResources().getColor(R.color.color_333333));

            indicatorUnpaid.setVisibility(View.VISIBLE);
            indicatorUnused.setVisibility(View.INVISIBLE);
            indicatorUncommented.setVisibility(View.INVISIBLE);
            indicatorCompleted.setVisibility(View.INVISIBLE);
        } else if (i == 1) {
            tabUnpaid.setTextColor(getResources().getColor(R.color.color_333333));
            tabUnused.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
            tabUncommented.setTextColor(getResources().getColor(R.color.color_333333));
            tabCompleted.setTextColor(getResources().getColor(R.color.color_333333));

            indicatorUnpaid.setVisibility(View.INVISIBLE);
            indicatorUnused.setVisibility(View.VISIBLE);
            indicatorUncommented.setVisibility(View.INVISIBLE);
            indicatorCompleted.setVisibility(View.INVISIBLE);
        } else if (i == 2) {
            tabUnpaid.setTextColor(getResources().getColor(R.color.color_333333));
            tabUnused.setTextColor(getResources().getColor(R.color.color_333333));
            tabUncommented.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
            tabCompleted.setTextColor(getResources().getColor(R.color.color_333333));

            indicatorUnpaid.setVisibility(View.INVISIBLE);
            indicatorUnused.setVisibility(View.INVISIBLE);
            indicatorUncommented.setVisibility(View.VISIBLE);
            indicatorCompleted.setVisibility(View.INVISIBLE);
        } else {
            tabUnpaid.setTextColor(getResources().getColor(R.color.color_333333));
            tabUnused.setTextColor(getResources().getColor(R.color.color_333333));
            tabUncommented.setTextColor(getResources().getColor(R.color.color_333333));
            tabCompleted.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));


            indicatorUnpaid.setVisibility(View.INVISIBLE);
            indicatorUnused.setVisibility(View.INVISIBLE);
            indicatorUncommented.setVisibility(View.INVISIBLE);
            indicatorCompleted.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        int item;
        switch (v.getId()) {
            case R.id.tv_tab1:
                item = 1;
                break;
            case R.id.tv_tab2:
                item = 2;
                break;
            case R.id.tv_tab3:
                item = 3;
                break;
            // tv_tab0 and any id not matched above both go to page 0.
            case R.id.tv_tab0:
            default:
                item = 0;
                break;
        }
        // Only moves the pager; the tab colours follow through onPageSelected.
        viewPager.setCurrentItem(item);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 from a launched screen switches to page 2, the queryType 2 list.
        if (resultCode == 101) {
            viewPager.setCurrentItem(2);
        }
    }

}
