/*
 * Shows a paged list of notices, first from a local cache and then from the server, and reports
 * which notices the user has seen. initView requests page 1 and attaches the scroll and click
 * listeners. requestNotices replaces or adds to the adapter data and caches page 1. Type 1 notices
 * that are unread when they come into view are marked read locally and queued in
 * reportedNoticeIds. reportReadNotices sends a copy of that queue, and IDs leave the queue only
 * after the server reports success. Tapping a type 3 notice opens the file download screen with
 * its attachment.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.GovernmentAffairsAdapter;
import net.torritra.wisdomtree.core.adapter.SpecialMsgAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.GovernmentAffairsResult;
import net.torritra.wisdomtree.net.bean.GovernmentAffairsReuqest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class GovernmentAffairsFrg extends SpecialMsgDetails implements AdapterView.OnItemClickListener {
    /**
     * 上报阅读通知消息
     */
    private ArrayList<Integer> reportedNoticeIds = new ArrayList<>();
    /**
     * Minimum gap of 2000 ms between scroll-triggered reports; the page 1 load sends without
     * checking it but resets lastReportTime.
     */
    private final int reportIntervalMs = 2 * 1000;
    private long lastReportTime = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Page 1 is requested before the listeners are attached; listView and msgAdapter are
        // inherited from SpecialMsgDetails.
        requestNotices(true);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll that has come to rest is processed, so the work runs once per stop
                // rather than on every scroll frame.
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                int firstVisibleItem = listView.getFirstVisiblePosition();
                int lastVisibleItem = listView.getLastVisiblePosition();

                long curTime = System.currentTimeMillis();
                // Walks from the first visible position up to, but not including, the last visible
                // one; reaching the adapter's count returns from the whole method, which skips the
                // report step below.
                for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
                    if (i >= msgAdapter.getCount()) {
                        return;
                    }
                    GovernmentAffairsResult.Notice msg = (GovernmentAffairsResult.Notice) msgAdapter.getItem(i);
                    int noticeId = msg.noticeId;
                    // Only type 1 notices are tracked: an unread one that is not yet queued gets
                    // queued, and its readStatus is set to read in the model at once, before the
                    // server confirms.
                    if (msg.noticType == 1) {
                        if (msg.readStatus == 0 && reportedNoticeIds.indexOf(noticeId) == -1) {
                            reportedNoticeIds.add(noticeId);
                            msg.readStatus = 1;
                        }
                    }
                }
                // Example: with the last report at 10000 ms, a stop at 11500 sends nothing and
                // leaves the IDs queued, while a stop at 12500 sends them all.
                if (curTime - lastReportTime > reportIntervalMs) {
                    // A copy is sent so that IDs queued after this point survive this report's
                    // success callback, which removes only the IDs it was given.
                    ArrayList<Integer> reportedIds = new ArrayList<>();
                    for (int i = 0, size = ListUtils.getSize(reportedNoticeIds); i < size; i++) {
                        reportedIds.add(reportedNoticeIds.get(i));
                    }
                    lastReportTime = curTime;
                    reportReadNotices(reportedIds);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public String getCacheKey() {
        return "government_affairs";
    }

    @Override
    public SpecialMsgAdapter createAdapter() {
        return new GovernmentAffairsAdapter(mContext);
    }

    @Override
    public void loadCachedNotices() {
        if (!TextUtils.isEmpty(getCacheKey())) {
            // 读取本地缓存进行显示
            ArrayList<GovernmentAffairsResult.Notice> cacheObj = (ArrayList<GovernmentAffairsResult.Notice>) CacheUtils.getCache(mContext, getCacheKey(), new TypeToken<ArrayList<GovernmentAffairsResult.Notice>>() {
            }.getType());
            // An empty cache leaves the adapter as it is; otherwise the cached notices are shown
            // and the list jumps to the last one.
            if (ListUtils.getSize(cacheObj) != 0) {
                msgAdapter.setData(cacheObj);
                msgAdapter.notifyDataSetChanged();
                listView.setSelection(msgAdapter.getCount() - 1);
            }
        }
    }

    @Override
    public void requestNotices(boolean isShowLoading) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            // The dialog is shown only while the adapter is empty, for example on a first load
            // with no cache.
            if (msgAdapter.getCount() == 0) {
                loadingDialog = new LoadingDialog();
                loadingDialog.showDialog(getFragmentManager(), getCacheKey());
            }

            GovernmentAffairsReuqest requester = new GovernmentAffairsReuqest();
            // userType takes the value of App.getCacheSize, the same value that reportReadNotices
            // sends.
            requester.userType = App.getCacheSize();
            requester.userId = App.getUserInfo().user_id;
            requester.schoolId = App.getUserInfo().school_id;
            requester.curPage = getCurPage();
            // Pages hold 10 notices, and curPage comes from getCurPage.
            requester.pageSize = 10;

            HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.GOVERNMENT_AFFAIRS_LIST, requester, GovernmentAffairsResult.class,
                    new ResponseCallback<GovernmentAffairsResult>() {
                        @Override
                        public void onSuccess(final GovernmentAffairsResult result) {
                            stopRefresh();
                            if (loadingDialog != null && loadingDialog.isAdded()) {
                                loadingDialog.dismissDialog();
                            }
                            // new Handler() binds to the current thread's looper, so the update
                            // runs on a later pass, after this callback has stopped the refresh
                            // and closed the dialog.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    final ArrayList<GovernmentAffairsResult.Notice> notices = result.getNoticList();
                                    // Page 1 replaces the list and is the only page written to the
                                    // cache, so the cache holds the last page 1 received.
                                    if (getCurPage() == 1) {
                                        msgAdapter.setData(notices);
                                        saveCache(notices);
                                        msgAdapter.notifyDataSetChanged();

                                        if (ListUtils.getSize(notices) > 0) {
                                            // Jumps to the last notice of the page; with 10
                                            // notices that is position 9.
                                            listView.setSelection(ListUtils.getSize(notices) - 1);
                                        }

                                        // When the last item is visible, every unread type 1
                                        // notice in the list is queued and the queue is sent at
                                        // once, skipping the 2000 ms check but resetting its
                                        // clock.
                                        if (listView.getLastVisiblePosition() == msgAdapter.getCount() - 1) {
                                            // 是否需要上报已读
                                            for (int i = 0; i < msgAdapter.getCount(); i++) {
                                                if (i >= msgAdapter.getCount()) {
                                                    return;
                                                }
                                                GovernmentAffairsResult.Notice msg = (GovernmentAffairsResult.Notice) msgAdapter.getItem(i);
                                                int noticeId = msg.noticeId;
                                                if (msg.noticType == 1) {
                                                    if (msg.readStatus == 0 && reportedNoticeIds.indexOf(noticeId) == -1) {
                                                        reportedNoticeIds.add(noticeId);
                                                        msg.readStatus = 1;
                                                    }
                                                }
                                            }

                                            ArrayList<Integer> reportedIds = new ArrayList<>();
                                            for (int i = 0, size = ListUtils.getSize(reportedNoticeIds); i < size; i++) {
                                                reportedIds.add(reportedNoticeIds.get(i));
                                            }
                                            lastReportTime = System.currentTimeMillis();
                                            reportReadNotices(reportedIds);
                                        }
                                    } else {
                                        // Later pages go through addData, and the list then
                                        // selects the position equal to the number of notices just
                                        // loaded; for example, 10 new notices select position 10.
                                        msgAdapter.addData(notices);
                                        listView.setSelection(ListUtils.getSize(notices));
                                    }
                                    // An empty later page calls rollbackPage, just as a failure
                                    // does below.
                                    if (ListUtils.getSize(notices) == 0 && getCurPage() != 1) {
                                        rollbackPage();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int statusCode, Object error) {
                            stopRefresh();
                            // Any failure calls rollbackPage, page 1 included.
                            rollbackPage();
                            if (loadingDialog != null && loadingDialog.isAdded()) {
                                loadingDialog.dismissDialog();
                            }
                        }
                    }, isShowLoading);
        }
    }

    /**
     * 上报已读通知消息
     */
    public void reportReadNotices(final ArrayList<Integer> noticeIds) {
        // An empty batch sends nothing and does not refresh the list.
        if (ListUtils.getSize(noticeIds) == 0) {
            return;
        }
        // Redraws first, so notices whose readStatus was just set to 1 show as read even if the
        // request then fails.
        msgAdapter.notifyDataSetChanged();
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", App.getUserInfo().user_id);
        map.put("userType", App.getCacheSize());
        map.put("noticeIds", noticeIds);
        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.GOVERNMENT_AFFAIRS_READ, map, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // Only success clears the sent IDs. After a failure they stay queued and go out
                // again with the next report, and a report that starts before this one succeeds
                // sends them a second time.
                removeReportedIds(noticeIds);
            }

            @Override
            public void onFailure(int statusCode, Object error) {

            }
        }, false);
    }

    public void removeReportedIds(ArrayList<Integer> reportedIds) {
        for (int i = 0, size = ListUtils.getSize(reportedIds); i < size; i++) {
            // Each element is an Integer, so this calls remove(Object) and removes by value, not
            // by index; an ID that is not in the queue is ignored.
            reportedNoticeIds.remove(reportedIds.get(i));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        GovernmentAffairsResult.Notice notice = (GovernmentAffairsResult.Notice) msgAdapter.getItem(i);
        // Only type 3 notices react to a tap, passing their accessory to FileDownLoadFrg; taps on
        // other types do nothing.
        if (notice.noticType == 3) {
            // 下载文件
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("accessory", notice.accessory);
            ActivityLauncher.startActivityWithParams(mContext, FileDownLoadFrg.class, paramsBean);
        }
    }
}
