/*
 * Shows a full-screen pager of guide images, one page per entry in guideImages, and routes the
 * user onward from the last page. Page views are inflated and bound once in onCreate, and the
 * adapter only attaches and detaches those same views. Tapping the last page may mark the saved
 * user with style and user_add_info 1. It then opens MainActivity for an active type-1 user who
 * needs no password reset, or GeLoginActV7 otherwise, and closes the guide.
 */
package net.torritra.wisdomtree.parent.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torritra.wisdomtree.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.ScaleLayout;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.parent.common.MainActivity;

public class GuidePageAct extends BaseFragAct {

    private List<View> pageViews = new ArrayList<>();

    /**
     * Its length sets the page count. With one image the first page is also the last, so a tap on
     * it moves on at once.
     */
    private int[] guideImages = new int[]{R.drawable.bg_guide_01};

    private ViewPager pager;

    @Override
    public int contentView() {
        return R.layout.act_guide_page;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pager = (ViewPager) findViewById(R.id.mfv_guide);

        // Views are built eagerly and kept in pageViews; bindPage indexes guideImages by the same
        // position, so the two lists line up only while they are built together here.
        for (int i = 0; i < guideImages.length; i++) {
            View v = View.inflate(mContext, R.layout.item_ads_view, null);
            pageViews.add(v);
            bindPage(v, i);
        }

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Returns 0 for an empty list, so the pager shows no pages.
                int size = 0;
                if (pageViews != null && pageViews.size() > 0) {
                    size = pageViews.size();
                }
                return size;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE tells the pager to treat every page as changed whenever its data
                // set is refreshed.
                return POSITION_NONE;
            }
        });

    }

    /**
     * Scales the page layout to the screen size, hides the label, loads the image for this
     * position and attaches the tap handler. Because of the Throwable catch, a failed image load,
     * even an Error such as running out of memory, is only printed, and the page is shown without
     * the image.
     */
    public void bindPage(View convertView, final int position) {
        convertView.setTag(position);
        ScaleLayout layout = (ScaleLayout) convertView.findViewById(R.id.ad_layout);
        layout.setScale(ScreenUtils.getDisplayMetrics(mContext).widthPixels,
                ScreenUtils.getDisplayMetrics(mContext).heightPixels);
        ImageView adImg = (ImageView) convertView.findViewById(R.id.ad_iv);
        (convertView.findViewById(R.id.tv_label)).setVisibility(View.GONE);
        try {
            //加载引导图
            adImg.setImageResource(guideImages[position]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on any page but the last do nothing.
                if (position == ListUtils.size(pageViews) - 1) {
                    // A logged-in user (user_id not -1) whose style is still -1 gets style and
                    // user_add_info set to 1 and is saved before routing.
                    if(App.getUserInfo() != null && App.getUserInfo().user_id != -1 && App.getUserInfo().style == -1) {
                        App.getUserInfo().style = 1;
                        App.getUserInfo().user_add_info = 1;
                        UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
                    }
                    if (App.getLoginUser() != null && App.getUserInfo().user_id != -1 && App.getUserInfo().type == 1 && App.getUserInfo().is_active && App.getUserInfo().is_resetpwd == 0) { // goto mainAct
                        try {
                            String mobile = App.getUserInfo().mobile;
                            String userId;
                            // The crash-report user id is the mobile number, or user_id as text
                            // when mobile is empty. Any exception here is printed and navigation
                            // still goes ahead.
                            if (TextUtils.isEmpty(mobile)) {
                                userId = "" + App.getUserInfo().user_id;
                            } else {
                                userId = mobile;
                            }
                            CrashReport.setUserId(userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(mContext, MainActivity.class));
                    } else {
                        startActivity(new Intent(mContext, GeLoginActV7.class));
                    }
                    // Finishing removes the guide from the back stack, whichever screen was
                    // opened.
                    finish();
                }
            }
        });
    }
}
