package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.adapter.RegionAdapter;

/**
 * 文章的发布范围：参数 "key_circle_region" 为发布到的圈子列表
 */
public class CircleRegionFrg extends BaseFrg {

    @Override
    public int contentView() {
        return R.layout.frg_coreb_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("发布范围", true);
        findViewById(R.id.list_pull_refresh_view).setEnabled(false);
        RegionAdapter adapter = new RegionAdapter(mContext);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            ArrayList<CircleV7Article.Region> regions = params.getObjectParam("key_circle_region",
                    new TypeToken<ArrayList<CircleV7Article.Region>>() {
                    }.getType());
            adapter.setData(regions);
        }
    }
}
