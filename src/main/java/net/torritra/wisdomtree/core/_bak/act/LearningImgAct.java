/*
 * Shows the learning items of one category as swipeable pages. onCreate parses the category from
 * the jsonStr extra and titles the screen with its name or a default. It then builds a ViewPager
 * whose ImgPagerAdapter starts empty. loadStudies fetches one page of up to 50 items, and on a
 * successful non-empty reply it hands the list to the adapter, which creates one IMGFragment per
 * item.
 */
package net.torritra.wisdomtree.core._bak.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core._bak.frg.IMGFragment;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.StudyBean;
import net.torritra.wisdomtree.net.bean.StudyListRequest;
import net.torritra.wisdomtree.net.bean.StudyListResult;

public class LearningImgAct extends BaseFragAct {
    private static final String tag = LearningImgAct.class.getSimpleName();

    /**
     * Sent as the page number; with pageSize 50, page 1 covers items 1 to 50.
     */
    private int page = 1;
    private final int pageSize = 50;
    private CategoryBean category;
    private ViewPager viewPager;
    private ImgPagerAdapter pagerAdapter;

    @Override
    public int contentView() {
        return R.layout.act_learning_img;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String jsonStr = bundle.getString("jsonStr");
                // Gson returns null for a null string, so a missing jsonStr extra leaves category
                // null.
                category = new Gson().fromJson(jsonStr, CategoryBean.class);
            }
        }

        // Without a category the screen falls back to the generic learning title.
        if (category == null)
            initTitleBar(R.string.learning_title, true);
        else
            initTitleBar(category.cat_name, true);

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        pagerAdapter = new ImgPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        loadStudies();
    }

    /**
     * With no category there is nothing to query, so the error is logged and no request is sent.
     */
    private void loadStudies() {
        if (category == null) {
            Logger.error(true, tag, "intent.getExtras categoryBean == null");
            return;
        }
        StudyListRequest request = new StudyListRequest();
        request.age_type_id = 5;
        request.cat_id = category.cat_id;
        request.page = page;
        request.size = pageSize;
        request.type = category.type;
        HttpRequester.getInstance().sendJson(this, ApiUrls.STUDY_LIST, request, StudyListResult.class, new ResponseCallback<StudyListResult>() {
            @Override
            public void requestSucceed(StudyListResult result) {
                // Only a reply whose error field is empty is used, and an empty list keeps the
                // pages already shown; failures in requestFailed are ignored.
                if (result != null && TextUtils.isEmpty(result.error)) {
                    List<StudyBean> list = result.result;
                    if (list == null || list.size() < 1) {
                        return;
                    }
                    Logger.debug(true, tag, "");
                    // The adapter keeps this list reference, and notifyDataSetChanged then makes
                    // the pager re-read getCount and build pages.
                    pagerAdapter.setImages(list);
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void requestFailed(int i, Object o) {

            }
        });
    }


    public class ImgPagerAdapter extends FragmentPagerAdapter {
        private List<StudyBean> images;

        public void setImages(List<StudyBean> images) {
            this.images = images;
        }

        public ImgPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its item, its index and the total, e.g. position 2 of 7; getCount
            // is 0 when there are no images, so the pager does not request items in that case.
            return images != null && images.size() >= 1 ? IMGFragment.newInstance(images.get(position), position, getCount())
                    : null;
        }

        @Override
        public int getCount() {
            // Zero both when no list has been set and when the list is empty.
            return images != null && images.size() >= 1 ? images.size() : 0;
        }

    }
}
