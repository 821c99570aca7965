package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

/**
 * 动画片专辑列表：参数 cat_name 为标题，parent_id 为上级栏目，列表与宝贝听听的栏目页相同
 */
public class CartoonListFrg extends BaseFrg {

    @Override
    public int contentView() {
        return R.layout.frg_coreb_container;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        String title = params == null ? null : params.getStrParam("cat_name");
        initTitleBar(TextUtils.isEmpty(title) ? "动画片" : title, true);
        if (params == null || savedInstanceState != null) {
            return;
        }
        BundleParamsBean childParams = new BundleParamsBean();
        childParams.addParam("cat_id", params.getIntParam("parent_id"));
        Bundle args = new Bundle();
        args.putString("json_params", childParams.toString());
        BabyListeningMainFrg listFrg = new BabyListeningMainFrg();
        listFrg.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.coreb_fragment_container, listFrg)
                .commitAllowingStateLoss();
    }
}
