package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.ThemeResult;

/**
 * 选择要参加的主题活动，选中后把活动（"theme"）和关键字（"key"）返回给发布页
 */
public class ThemeActivitiesFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private static final String THEME_LIST = ApiUrls.baseUrl + "service/v3/activity/theme_list";

    private ThemeAdapter adapter;
    private TextView emptyText;

    public static class ThemeListRequest extends BaseRequest {
        public int user_id;
    }

    public static class ThemeListResult extends BaseResult {
        public ArrayList<ThemeResult.Theme> themes;
    }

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
        initTitleBar("参加活动", true);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("暂无活动");
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ThemeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.list_pull_refresh_view).setEnabled(false);
        ThemeListRequest request = new ThemeListRequest();
        request.user_id = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJson(mContext, THEME_LIST, request, ThemeListResult.class,
                new ResponseCallback<ThemeListResult>() {
                    @Override
                    public void onSuccess(ThemeListResult result) {
                        dismissLoadingFrame();
                        adapter.setData(result == null ? null : result.themes);
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeResult.Theme theme = adapter.getItem(position);
        // can_join 2：仅会员可参加
        if (theme.can_join == 2 && (App.getUserInfo() == null || App.getUserInfo().is_member == 0)) {
            Toast.makeText(mContext, "该活动仅限会员参加", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("theme", theme);
        data.putExtra("key", theme.keyword);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private class ThemeAdapter extends BaseListAdapter<ThemeResult.Theme> {

        ThemeAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            ThemeResult.Theme theme = getItem(position);
            ((TextView) convertView.findViewById(R.id.item_title)).setText("#" + theme.keyword + "#");
            ((TextView) convertView.findViewById(R.id.item_content)).setText(theme.can_join == 2 ? "会员专享" : "");
            ((TextView) convertView.findViewById(R.id.item_time)).setText("");
            ((TextView) convertView.findViewById(R.id.item_extra)).setText("");
            return convertView;
        }
    }
}
