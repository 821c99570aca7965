/*
 * Shows a pull-to-refresh list of activity push messages for the logged-in user's school, fetched
 * page by page, and a popup menu of activity categories that opens a category-specific screen.
 * initView wires the views and starts two requests: loadActivities(true) for the first page and
 * loadActivityTypes, which fills activityTypes. A header pull calls loadActivities(false), which
 * moves curPage forward and inserts the new page at the top of the shared activities list.
 * ActivityAdapter reads that same list and picks one of two row layouts by whether an item has a
 * photo. Tapping the category label builds and toggles the popup from activityTypes, so the menu
 * does nothing until the type request has succeeded.
 */
package net.torritra.wisdomtree.parent.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.ActivityPushInfoRequest;
import net.torritra.wisdomtree.net.bean.ActivityPushInfoResult;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.ActivityTypeResult;
import net.torritra.wisdomtree.parent.common.widget.ViewMiddle;

public class ChildActivityServiceFragment extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Backing list shared by the adapter, the row click handler and loadActivities; each later
     * page is inserted at index 0, above the rows already shown.
     */
    private List<ActivityPushInfoResult.Activity> activities = new ArrayList<>();
    private PullToRefreshView refreshView;
    private ListView listView;
    private ChildActivityServiceFragment.ActivityAdapter adapter;
    /**
     * Page number of the last page requested, starting at 1; a header pull raises it before the
     * request, and a failed pull lowers it again.
     */
    private int curPage = 1;
    /**
     * Created only when a load starts with an empty list; it is dismissed in both request
     * callbacks if it is still added.
     */
    private LoadingDialog loadingDialog;
    private TextView activityTypeView;
    private ViewMiddle typeSelector;
    /**
     * Filled by loadActivityTypes; its order matches typeNames and the ViewMiddle items, so a
     * selected position maps straight back to its type code and name.
     */
    private List<ActivityTypeResult.Type> activityTypes = new ArrayList<>();
    private List<String> typeNames = new ArrayList<>();
    private RelativeLayout popupContainer;
    /**
     * Created on the first toggle that has types to show, then reused on every later toggle.
     */
    private PopupWindow popupWindow;
    private ImageView tipArrow;

    @Override
    public int contentView() {
        return R.layout.fragment_child_activity_service;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without an arguments bundle nothing is set up or loaded; the title comes from the
        // "title" string param.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(this.getArguments());
        if (paramsBean != null) {
            initTitleBar(paramsBean.getStrParam("title"), true);
            listView = (ListView) findViewById(R.id.activity_notifications);
            refreshView = (PullToRefreshView) findViewById(R.id.x_activity_notifications);
            adapter = new ChildActivityServiceFragment.ActivityAdapter();
            listView.setAdapter(adapter);
            refreshView.setOnHeaderRefreshListener(this);
            // The footer is hidden and disabled because paging runs only through the header pull
            // and onHeaderRefresh.
            refreshView.setFooterViewVisibility(View.GONE);
            refreshView.setRefreshFooterState(false);
            activityTypeView = (TextView) findViewById(R.id.activity_type);
            activityTypeView.setOnClickListener(this);
            tipArrow = (ImageView) findViewById(R.id.tip_arrow);
            // The up arrow marks the menu as closed; toggleTypeMenu switches it to the down arrow
            // while the popup is open.
            tipArrow.setBackgroundResource(R.drawable.icon_classification_up_arrow);
            findViewById(R.id.preferential_around).setOnClickListener(this);
            findViewById(R.id.my_order).setOnClickListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes activities directly, the same list the adapter
                    // draws from.
                    String h5Url = activities.get(position).h5Url;
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("web_url", h5Url).addParam("web_title", "活动详情").addParam("noRightShow", true);
                    ActivityLauncher.startActivityWithParams(mContext,WebViewDetailAct.class,bundle);
                }
            });
            // Page 1 is requested with the loading dialog, since the list is still empty at this
            // point.
            loadActivities(true);
            loadActivityTypes();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull fetches the next page rather than reloading page 1.
        loadActivities(false);
    }

    //加载活动类型
    private void loadActivityTypes() {
        ActivityPushInfoRequest request = new ActivityPushInfoRequest();
        // Only userId is sent for the type list; the push-info request bean is reused for it.
        request.userId = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendData(getActivity(), ParentApiUrls.activityTypeUrl, request, ActivityTypeResult.class, new ResponseCallback<ActivityTypeResult>() {
            @Override
            public void requestSucceed(ActivityTypeResult activityTypeResult) throws Exception {
                // Types are appended without clearing first; on failure the list stays empty and
                // the category menu never opens.
                activityTypes.addAll(activityTypeResult.data.list);
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {

            }
        });
    }

    class ActivityViewHolder {
        /**
         * Used for rows with a photo: title, content, time and photo views.
         */
        public ActivityViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.activity_title);
            contentText = (TextView) view.findViewById(R.id.activity_content);
            timeText = (TextView) view.findViewById(R.id.activity_time);
            photoView = (ImageView) view.findViewById(R.id.activity_photo);
        }

        /**
         * Used for tip rows, which have an avatar but no title or photo view; the int argument
         * only selects this overload and its value is never read.
         */
        public ActivityViewHolder(View view, int i) {
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            contentText = (TextView) view.findViewById(R.id.activity_content);
            timeText = (TextView) view.findViewById(R.id.activity_time);
        }

        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private ImageView photoView;
        private ImageView avatarView;

    }

    class ActivityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two row kinds matching getItemViewType: 0 for items without a photo (tip layout) and
            // 1 for items with one (content layout), so a recycled convertView always has the
            // layout its item needs.
            return 2;
        }

        /**
         * 返回是何种布局
         */
        @Override
        public int getItemViewType(int position) {
            // Uses the same empty-photo test as getView; both must stay in step, or a recycled
            // view's holder would lack the views being set.
            return TextUtils.isEmpty(activities.get(position).activityPhoto) ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ChildActivityServiceFragment.ActivityViewHolder viewHolder;
            ActivityPushInfoResult.Activity item = activities.get(position);
            // New rows are inflated with a null parent, so layout params on the XML root are not
            // applied.
            if (null == convertView) {
                if (!TextUtils.isEmpty(item.activityPhoto)) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.child_service_activity_content_item_layout, null);
                    viewHolder = new ChildActivityServiceFragment.ActivityViewHolder(view);
                } else {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.child_service_tip_item_layout, null);
                    viewHolder = new ChildActivityServiceFragment.ActivityViewHolder(view, 1);
                }
                // The holder is kept in the view's tag so recycled rows skip findViewById.
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ChildActivityServiceFragment.ActivityViewHolder) view.getTag();
            }
            viewHolder.contentText.setText(item.content);
            viewHolder.timeText.setText(item.send_time);
            // The tip layout has no title view, so titleText is null there and is skipped.
            if (viewHolder.titleText != null)
                viewHolder.titleText.setText(item.pushTitle);
            // photoView is null on tip rows, but this branch runs only for items with a photo, and
            // those always get the content layout.
            if (!TextUtils.isEmpty(item.activityPhoto)) {
                ImageLoaderHelper.displayImage(viewHolder.photoView,item.activityPhoto);
            }
            return view;
        }
    }

    //停止刷新
    private void stopRefresh() {
        // Ends the header refresh animation with an empty label.
        refreshView.onHeaderRefreshComplete("");
    }

    /**
     * refresh=true clears the list and restarts at page 1; false moves on to the next page.
     * Example: after the first load curPage is 1, a pull makes it 2, and if that request fails it
     * falls back to 1.
     */
    private void loadActivities(final boolean refresh) {
        if (refresh) {
            activities.clear();
            curPage = 1;
        } else {
            curPage = curPage + 1;
        }
        // The blocking dialog appears only when no rows are on screen; pulls over existing rows
        // rely on the header spinner alone.
        if (adapter.getCount() == 0) {
            loadingDialog = new LoadingDialog();
            loadingDialog.showDialog(getFragmentManager(), "loading");
        }

        ActivityPushInfoRequest request = new ActivityPushInfoRequest();
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        request.curPage = curPage;
        // Each page asks for 20 items.
        request.pageSize = 20;
        HttpRequester.getInstance().sendData(getActivity(), ParentApiUrls.activityPushInfoUrl, request, ActivityPushInfoResult.class, new ResponseCallback<ActivityPushInfoResult>() {
                    @Override
                    public void requestSucceed(ActivityPushInfoResult data) throws Exception {
                        // A load event is reported on every successful response, first load or
                        // pull.
                        StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-P", "load");
                        if (loadingDialog != null && loadingDialog.isAdded())
                            loadingDialog.dismissDialog();
                        stopRefresh();
                        // A non-empty page goes to the front of the list, so each pull shows its
                        // rows above those already loaded.
                        if (data.data.list.size() > 0) {
                            activities.addAll(0, data.data.list);
                        }
                        adapter.notifyDataSetChanged();
                        // After the first load the list jumps to its last row, the final item of
                        // page 1, so later pages are reached by pulling the header.
                        if (refresh)
                            listView.setSelection(activities.size() - 1);
                    }

                    @Override
                    public void requestFailed(int errorCode, Object msg) {
                        // On failure the header refresh is stopped and curPage steps back, so the
                        // next pull asks for the page that failed again.
                        if (loadingDialog != null && loadingDialog.isAdded())
                            loadingDialog.dismissDialog();
                        stopRefresh();
                        if (!refresh)
                            curPage = curPage - 1;
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_type) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-HuoDongFenLei", "click");
            // The same label both opens and closes the category popup.
            toggleTypeMenu();
        }
        else if (v.getId() == R.id.preferential_around) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-ZhouBianYouHui", "click");
            // Opens the offers screen with no category, unlike a menu selection, which also passes
            // the type code and name.
            PreferentialAroundActivity.start(getActivity());
        } else if (v.getId() == R.id.my_order) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-WoDeDingDan", "click");
            startActivity(new Intent(getContext(), MyOrderAct.class));
        }
    }

    /**
     * Rebuilds the ViewMiddle and typeNames from the current activityTypes on each call; with no
     * types loaded it shows nothing.
     */
    private void toggleTypeMenu() {
        typeSelector = new ViewMiddle(getActivity());
        typeNames.clear();
        if (activityTypes.size() > 0) {
            for (ActivityTypeResult.Type type : activityTypes) {
                typeNames.add(type.activityTypeName);
            }
            typeSelector.setItems(typeNames);
            typeSelector.setOnSelectListener(new ViewMiddle.SelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    //跳转到周边优惠页面
                    PreferentialAroundActivity.start(getActivity(), activityTypes.get(position).activityTypeCode, activityTypes.get(position).activityTypeName);
                    // The popup closes after the screen is started; the switch below sends a click
                    // event only for the five type names it lists, matched exactly, and other
                    // names send none.
                    dismissTypePopup();
                    // 点击事件统计
                    switch (activityTypes.get(position).activityTypeName) {
                        case "亲子活动":
                            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-QinZiHuoDong", "click");
                            break;
                        case "兴趣培训":
                            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-XingQuPeiXun", "click");
                            break;
                        case "亲子摄影":
                            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-QinZiSheYing", "click");
                            break;
                        case "儿童美食":
                            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-ErTongMeiShi", "click");
                            break;
                        case "儿童商品":
                            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiFuWuShouYe-ErTongShangPin", "click");
                            break;
                    }
                }
            });
            popupContainer = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupContainer.addView(typeSelector, params);

            popupContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            if (popupWindow == null) {
                popupWindow = new PopupWindow(this.popupContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
            }
            // The arrow is cleared first, then set to the state that matches the popup after this
            // tap.
            tipArrow.setBackgroundResource(0);
            // Opening sets the down arrow and closing sets the up arrow, so the arrow always
            // reflects the state this toggle leaves the popup in.
            if (!popupWindow.isShowing()) {
                showTypePopup();
                tipArrow.setBackgroundResource(R.drawable.icon_classification_down_arrow);
            } else {
                popupWindow.dismiss();
                tipArrow.setBackgroundResource(R.drawable.icon_classification_up_arrow);
            }
        }
    }

    private void showTypePopup() {
        // Shown at the bottom of the window, raised 55dp; activityTypeView only supplies the
        // window the popup attaches to.
        popupWindow.showAtLocation(activityTypeView, Gravity.BOTTOM, 0, DensityUtils.dip2px(getContext(), 55.0F));
    }

    private void dismissTypePopup() {
        // Does nothing before the popup is first created or while it is closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
