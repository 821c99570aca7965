package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ScreenUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.punch.AboutUsRequest;
import net.torritra.wisdomtree.net.bean.punch.AboutUsResult;

/**
 * 关于我们：版本号和服务器下发的联系方式，第二条为客服电话，点击拨打
 */
public class AboutFrg extends BaseFrg {

    private LinearLayout itemsLayout;

    @Override
    public int contentView() {
        return R.layout.frg_about;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("关于我们", true);
        ((TextView) findViewById(R.id.tv_about_version)).setText("V" + ScreenUtils.getVersionName(mContext));
        itemsLayout = (LinearLayout) findViewById(R.id.ll_about_items);
        loadAboutUs();
        SCHelperUtil.getInstance().track_app_browse(mContext, "关于我们", "", "", "", "");
    }

    private void loadAboutUs() {
        AboutUsRequest request = new AboutUsRequest();
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ABOUT_US, request, AboutUsResult.class,
                new ResponseCallback<AboutUsResult>() {
                    @Override
                    public void onSuccess(AboutUsResult result) {
                        if (result != null) {
                            showItems(result.data);
                        }
                    }
                });
    }

    private void showItems(List<AboutUsResult.AboutUsBean> list) {
        itemsLayout.removeAllViews();
        if (list == null) {
            return;
        }
        int padding = DensityUtils.dip2px(mContext, 15);
        for (int i = 0; i < list.size(); i++) {
            final String content = list.get(i).content;
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            TextView item = new TextView(mContext);
            item.setBackgroundColor(0xffffffff);
            item.setTextColor(0xff333333);
            item.setTextSize(15);
            item.setPadding(padding, padding, padding, padding);
            item.setText(content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 1;
            if (i == 1) {
                // 客服电话
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content.replace(" ", "")));
                        startActivity(intent);
                    }
                });
            }
            itemsLayout.addView(item, params);
        }
    }
}
