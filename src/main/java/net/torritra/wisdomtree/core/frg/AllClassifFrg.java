package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PgcClassifyAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.PgcClassifyResult;
import net.torritra.wisdomtree.net.bean.PgcClassifyResult.DataLinkBean.LinkBean;
import net.torritra.wisdomtree.net.bean.PgcClassifyResult.DataLinkBean.LinkBean.TypeLevelTwoListLinkBean;

/**
 * 全部分类：一级分类为标题，下面是二级分类，点击进入该分类的文章列表。参数 type（1000、1001）
 */
public class AllClassifFrg extends BaseFrg {

    private static final String ALL_CLASSIFY = ApiUrls.baseUrl + "service/v3/pgc/classify";

    private LinearLayout groupsLayout;
    private int type;

    public static class ClassifyRequest extends BaseRequest {
        public int userId;
        public int type;
    }

    @Override
    public int contentView() {
        return R.layout.frg_all_classify;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("全部分类", true);
        groupsLayout = (LinearLayout) findViewById(R.id.ll_classify_groups);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        type = params == null ? 0 : params.getIntParam("type");
        ClassifyRequest request = new ClassifyRequest();
        request.userId = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.type = type;
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJson(mContext, ALL_CLASSIFY, request, PgcClassifyResult.class,
                new ResponseCallback<PgcClassifyResult>() {
                    @Override
                    public void onSuccess(PgcClassifyResult result) {
                        dismissLoadingFrame();
                        if (result != null && result.data != null) {
                            showGroups(result.data.link);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    private void showGroups(ArrayList<LinkBean> groups) {
        groupsLayout.removeAllViews();
        if (groups == null) {
            return;
        }
        int padding = DensityUtils.dip2px(mContext, 15);
        for (LinkBean group : groups) {
            TextView title = new TextView(mContext);
            title.setText(group.typeName);
            title.setTextColor(0xff333333);
            title.setTextSize(16);
            title.setPadding(padding, padding, padding, padding / 2);
            groupsLayout.addView(title);

            InternalGridView gridView = new InternalGridView(mContext);
            gridView.setNumColumns(3);
            gridView.setBackgroundColor(0xffffffff);
            final PgcClassifyAdapter adapter = new PgcClassifyAdapter(mContext);
            adapter.setData(group.typeLevelTwoList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TypeLevelTwoListLinkBean bean = adapter.getItem(position);
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("type", type);
                    paramsBean.addParam("title", bean.typeName);
                    paramsBean.addParam("typeCode", bean.typeCode);
                    paramsBean.addParam("tagCode", -1);
                    ActivityLauncher.startActivityWithParams(mContext, ParentingKnowHowFrg.class, paramsBean);
                }
            });
            groupsLayout.addView(gridView);
        }
    }
}
