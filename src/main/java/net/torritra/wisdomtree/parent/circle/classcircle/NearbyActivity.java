/*
 * Shows a two-page pager holding a nearby-parent fragment and a nearby-kindergarten fragment, with
 * a custom tab strip, a back button and a search button. Tab taps in onClick and swipes in
 * onPageSelected both set the pager page and restyle the tabs, so the selected tab's text colour
 * and its underline view match the current page. The search button belongs to the parent page;
 * there it also follows the parent fragment's coordinates and location callback. Search opens a
 * filter screen for a result, and the returned request is applied to the parent fragment.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvetia.publicmodule.nearby.act.ScreenNearbyPatriarchAct;
import com.torvetia.publicmodule.nearby.adapter.FragmentListPagerAdapter;
import com.torvetia.publicmodule.nearby.bean.NearbyPatriarchReq;
import com.torvetia.publicmodule.nearby.frg.NearbyKindergartenFrg;
import com.torvetia.publicmodule.nearby.frg.NearbyPatriarchFrg;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public class NearbyActivity extends BaseFragAct {
    private FrameLayout tab1_fl;
    private FrameLayout tab2_fl;
    private TextView tab1, tab2, rank1, rank2;//前者是文字，后者是底部绿线背景
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private ImageButton search;

    /**
     * Colours are read once in onCreate and reused on every tab restyle; colorred is the
     * background given to the selected tab's underline view.
     */
    private int color666;
    private int colorGreen;
    private int colorred;

    @Override
    public int contentView() {
        return R.layout.activity_nearby;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back closes this activity directly, with no result set.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyActivity.this.finish();
            }
        });
        // Search, like both tab frames, uses this activity as its listener, and onClick tells them
        // apart by view id.
        search = (ImageButton) findViewById(R.id.iv_search);
        search.setOnClickListener(this);
        // List order fixes the page indices: index 0 is the parent fragment and index 1 the
        // kindergarten fragment, and onClick and onPageSelected depend on these positions.
        List<Fragment> fragmentList = new ArrayList<>();
        Fragment frg1 = createPatriarchFrg();
        fragmentList.add(frg1);
        Fragment frg2 = getKindergartenFrg();
        fragmentList.add(frg2);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), viewPager, fragmentList);
        viewPager.setAdapter(pagerAdapter);

        tab1_fl = (FrameLayout) findViewById(R.id.fl_tab1);
        tab2_fl = (FrameLayout) findViewById(R.id.fl_tab2);
        tab1 = (TextView) findViewById(R.id.tv_tab1);
        tab2 = (TextView) findViewById(R.id.tv_tab2);
        rank1 = (TextView) findViewById(R.id.tv_rank1);
        rank2 = (TextView) findViewById(R.id.tv_rank2);
        tab1_fl.setOnClickListener(this);
        tab2_fl.setOnClickListener(this);

        // These must be resolved before the page listener below is registered, because
        // onPageSelected reads them.
        color666 = getResources().getColor(R.color.color_666666);
        colorGreen = getResources().getColor(net.torritra.utils.R.color.color_28d19d);
        colorred = getResources().getColor(net.torritra.utils.R.color.color_28d19d);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 restyles tab 1 as selected and refreshes the parent fragment if it is
                // empty. Search visibility then depends on the parent fragment's static
                // coordinates: if latitude or longitude is null or "", search is hidden.
                if (position == 0) {
                    StatReporter.getInstance().checkEmpty("gP_1.1");
                    tab1.setTextColor(colorGreen);
                    tab2.setTextColor(color666);
                    rank1.setBackgroundColor(colorred);
                    rank1.setVisibility(View.VISIBLE);
                    rank2.setVisibility(View.INVISIBLE);
                    // The instanceof check skips the refresh when the fragment at this position is
                    // missing or of another type, so the cast cannot fail.
                    Fragment fragment = pagerAdapter.getFragment(position);
                    if (fragment instanceof NearbyPatriarchFrg) {
                        NearbyPatriarchFrg patriarchFrg = (NearbyPatriarchFrg) fragment;
                        patriarchFrg.refreshIfEmpty();
                    }
                    if (TextUtils.isEmpty(NearbyPatriarchFrg.latitude) || TextUtils.isEmpty(NearbyPatriarchFrg.longitude)) {
                        search.setVisibility(View.GONE);
                    } else {
                        search.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any position other than 0 counts as the kindergarten page, and search is
                    // always hidden there.
                    StatReporter.getInstance().checkEmpty("gP_1.2");
                    Fragment fragmentKindergarten = pagerAdapter.getFragment(position);
                    if (fragmentKindergarten instanceof NearbyKindergartenFrg) {
                        ((NearbyKindergartenFrg) fragmentKindergarten).refreshIfEmpty();
                    }
                    tab1.setTextColor(color666);
                    tab2.setTextColor(colorGreen);
                    rank1.setVisibility(View.INVISIBLE);
                    rank2.setBackgroundColor(colorred);
                    rank2.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds a new parent fragment on each call. Its location callback shows search on success and
     * hides it on failure, whichever page is showing at that moment.
     */
    private NearbyPatriarchFrg createPatriarchFrg() {
        return new NearbyPatriarchFrg(new NearbyPatriarchFrg.OnLocationStateListener() {
            @Override
            public void onLocationState(boolean suc) {
                if (suc) {
                    search.setVisibility(View.VISIBLE);
                } else {
                    search.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reuses a kindergarten fragment already in the fragment manager under its simple class name
     * tag, for example after recreation; otherwise it creates a new one.
     */
    private Fragment getKindergartenFrg() {
        Fragment frg = getSupportFragmentManager().findFragmentByTag(NearbyKindergartenFrg.class.getSimpleName());
        if (frg == null) {
            frg = new NearbyKindergartenFrg();
        }
        return frg;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // setCurrentItem fires onPageSelected when the page actually changes. The restyle below
        // runs afterwards, so its values win, and on this tab search ends visible without the
        // coordinate check.
        if (id == R.id.fl_tab1) {
            StatReporter.getInstance().checkEmpty("gP_1.1");
            viewPager.setCurrentItem(0);
            tab1.setTextColor(colorGreen);
            tab2.setTextColor(color666);
            rank1.setBackgroundColor(colorred);
            rank1.setVisibility(View.VISIBLE);
            rank2.setVisibility(View.INVISIBLE);
            search.setVisibility(View.VISIBLE);
        } else if (id == R.id.fl_tab2) {
            StatReporter.getInstance().checkEmpty("gP_1.2");
            viewPager.setCurrentItem(1);
            tab1.setTextColor(color666);
            tab2.setTextColor(colorGreen);
            rank1.setVisibility(View.INVISIBLE);
            rank2.setBackgroundColor(colorred);
            rank2.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
        } else if (id == R.id.iv_search) {
            // Request code 100 must match the check in onActivityResult.
            StatReporter.getInstance().checkEmpty("gP_1.0");
            Intent intent = new Intent(mContext, ScreenNearbyPatriarchAct.class);
            startActivityForResult(intent, 100);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 is handled, and the "req" extra is cast to
        // NearbyPatriarchReq.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            NearbyPatriarchReq req = (NearbyPatriarchReq) data.getExtras().get("req");
            try {
                // The parent fragment is found by its simple class name tag. If the lookup returns
                // null or another type, the exception is caught, its stack trace printed, and the
                // filter is not applied.
                NearbyPatriarchFrg frg = (NearbyPatriarchFrg) getSupportFragmentManager().findFragmentByTag(NearbyPatriarchFrg.class.getSimpleName());
                frg.applyFilter(req, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
