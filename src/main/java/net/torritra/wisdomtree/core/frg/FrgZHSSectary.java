package net.torritra.wisdomtree.core.frg;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adapter.SectaryMsgAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 智慧树小秘书：系统消息，点击打开系统通知网页
 */
public class FrgZHSSectary extends SectaryMsgDetails implements AdapterView.OnItemClickListener {

    private static final String SECTARY_MSG_LIST = ApiUrls.baseUrl + "service/v3/message/secretary_list";

    public static class SectaryMsgRequest extends BaseRequest {
        public int user_id;
        public int page;
    }

    public static class SectaryMsgResult extends BaseResult {
        public ArrayList<SectaryMsg> items;
    }

    /**
     * 一条小秘书消息
     */
    public static class SectaryMsg implements Serializable {
        public int id;
        public String title;
        public String content;
        public String pic;
        public String create_time;
    }

    @Override
    public String getCacheKey() {
        return App.getUserInfo() == null ? "" : "zhs_sectary_" + App.getUserInfo().user_id;
    }

    @Override
    public SectaryMsgAdapter createAdapter() {
        return new SectaryMsgAdapter(mContext);
    }

    @Override
    public void initData() {
        listView.setOnItemClickListener(this);
        ArrayList<SectaryMsg> cached = (ArrayList<SectaryMsg>) CacheUtils.getCache(mContext, getCacheKey(),
                new TypeToken<ArrayList<SectaryMsg>>() {
                }.getType());
        if (ListUtils.size(cached) > 0) {
            adapter.setData(cached);
            listView.setSelection(adapter.getCount() - 1);
        }
        loadData(true);
    }

    @Override
    public void loadData(final boolean isFresh) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        SectaryMsgRequest request = new SectaryMsgRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = isFresh ? 1 : getPage();
        HttpRequester.getInstance().sendJson(mContext, SECTARY_MSG_LIST, request, SectaryMsgResult.class,
                new ResponseCallback<SectaryMsgResult>() {
                    @Override
                    public void onSuccess(SectaryMsgResult result) {
                        refreshView.onHeaderRefreshComplete();
                        ArrayList<SectaryMsg> items = result == null || result.items == null
                                ? new ArrayList<SectaryMsg>() : result.items;
                        if (isFresh) {
                            adapter.setData(items);
                            cacheList(items);
                            listView.setSelection(adapter.getCount() - 1);
                        } else if (items.isEmpty()) {
                            previousPage();
                        } else {
                            // 更早的消息放在前面
                            ArrayList<SectaryMsg> all = new ArrayList<SectaryMsg>(items);
                            all.addAll(adapter.getData());
                            adapter.setData(all);
                            listView.setSelection(items.size());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        refreshView.onHeaderRefreshComplete();
                        if (!isFresh) {
                            previousPage();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SectaryMsg msg = adapter.getItem(position);
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("web_url", ApiUrls.SYSTEM_NOTICE_URL + msg.id + "?userId=" + App.getUserInfo().user_id);
        paramsBean.addParam("web_title", "系统通知");
        ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
    }
}
