/*
 * Shows a child's device page: a header with the child's avatar, name, bind and online status and
 * a horizontal menu strip, above a pull-to-refresh list of albums. initView first fills the header
 * and list from cached results stored under "ge_cmd_childinfo" and "ge_cmd_albumlist", then
 * requests fresh copies that overwrite those caches. onResume reloads the cached IM key and
 * requests the bind status. When the device is bound, a Timer polls its online status every 30
 * seconds until onPause, onDestroy or an unbound result stops it. isBind, imKey, buyUrl and
 * deviceDetailUrl, filled in by these responses, decide where the bind row and the menu items
 * lead. The menu row also tracks an unread message count and sets it as the activity result.
 */
package net.torritra.wisdomtree.parent.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import com.torritra.torvetia.huanxin.utils.ImMessageBuilder;
import com.torritra.wisdomtree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.DateUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.im.VoiceChatActivity;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.AlbumListRequest;
import net.torritra.wisdomtree.net.bean.SmartAlbumResult;
import net.torritra.wisdomtree.net.bean.SmartBindStatusRequest;
import net.torritra.wisdomtree.net.bean.SmartBindStatusResult;
import net.torritra.wisdomtree.net.bean.SmartChildInfoRequest;
import net.torritra.wisdomtree.net.bean.SmartChildInfoResult;
import net.torritra.wisdomtree.net.bean.SmartNetRequest;
import net.torritra.wisdomtree.net.bean.SmartNetResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.SmartAlbumAdapter;

public class SmartFunnyFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;

    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleView;
    private View titleLine;

    private ListView listView;
    private View headView;
    private AvatarView avatarView;
    private ImageView topImage;
    private TextView childNameView;
    private ImageView bindIcon;
    private LinearLayout bindLayout;
    private TextView bindTextView;
    private View divider;
    private LinearLayout connectedLayout;
    private LinearLayout unconnectLayout;

    private String buyUrl;
    private String deviceDetailUrl;
    private String imKey;
    private RecyclerView menuRecyclerView;

    /**
     * Read once in onCreate from the default display; itemWidth is a quarter of it, so four menu
     * items span the screen width, e.g. 1080 px gives 270 px per item.
     */
    private int screenWidth;
    private int itemWidth;

    private Timer refreshTimer;
    private TimerTask refreshTask;

    private SmartAlbumAdapter classAdapter;
    /**
     * Reloaded from the cache in onMenuClick, so clicks use the last saved child info rather than
     * this field's earlier value.
     */
    private SmartChildInfoResult childInfo;
    private SmartAlbumResult albumResult;
    /**
     * Starts from the "unRedNum" argument and is only raised in MenuViewHolder.bindData, never
     * lowered: with an argument of 3, an IM count of 5 makes it 5, and a later count of 2 leaves
     * it at 5.
     */
    private int unreadNum;
    /**
     * Created once in onCreate and reused; bindData writes the unread count into it and sets it as
     * the activity result.
     */
    private Intent resultIntent;

    /**
     * False until the first bind status response arrives, so before then the bind row leads to
     * SmartBindFrg and menu clicks show the bind dialog.
     */
    private boolean isBind;
    private int connectState;// 0不在线 1在线

    /**
     * Menu row adapter of this fragment instance.
     */
    public MenuAdapter menuAdapter;
    /**
     * Stays "" until the first successful album request; a failed request passes the previous
     * value to the refresh header.
     */
    private String refreshTime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an attached activity, which onCreate provides; the metrics are in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        itemWidth = screenWidth / 4;

        BundleParamsBean bundleParams = BundleParamsBean.getParamsBean(getArguments());
        if(bundleParams != null){
            unreadNum = bundleParams.getIntParam("unRedNum");
        }
        resultIntent = new Intent();
    }

    @Override
    public int contentView() {
        return R.layout.frg_smart_funny;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        listView = (ListView) findViewById(R.id.listView);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        backButton = (ImageView) findViewById(com.android.volley.R.id.btn_left);
        titleView = (TextView) findViewById(com.android.volley.R.id.tv_title);
        titleLine = findViewById(R.id.v_titlebar_line);
        //head
        headView = LayoutInflater.from(mContext).inflate(R.layout.frg_smart_funny_head,null);
        avatarView = (AvatarView) headView.findViewById(R.id.iv_avatar);
        topImage = (ImageView) headView.findViewById(R.id.iv_top);
        childNameView = (TextView) headView.findViewById(R.id.tv_child_name);
        bindLayout = (LinearLayout) headView.findViewById(R.id.ll_bind);
        bindTextView = (TextView) headView.findViewById(R.id.tv_bind);
        bindIcon = (ImageView) headView.findViewById(R.id.iv_bind);
        divider = headView.findViewById(R.id.v_line);
        connectedLayout = (LinearLayout) headView.findViewById(R.id.ll_connected);
        unconnectLayout = (LinearLayout) headView.findViewById(R.id.ll_unconnect);
        menuRecyclerView = (RecyclerView) headView.findViewById(R.id.hlist_view);

        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; the footer is disabled here and hidden a few lines
        // below.
        refreshView.setRefreshFooterState(false);

        listView.addHeaderView(headView);
        bindLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        refreshView.setFooterViewVisibility(View.GONE);

        setScrollListener();

        titleView.setText(getString(R.string.smart_title));

        menuAdapter = new MenuAdapter ();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        menuRecyclerView.setLayoutManager(linearLayoutManager);
        menuRecyclerView.setHasFixedSize(true);
        menuRecyclerView.setAdapter(menuAdapter);
        //listView
        classAdapter = new SmartAlbumAdapter(mContext);
        listView.setAdapter(classAdapter);

        // Cached data is shown immediately and then replaced by the request that follows. This
        // first updateChildInfo runs with isBind still false, so the header shows the unbound look
        // until requestBindStatus answers.
        childInfo = CacheUtils.getObject(mContext, "ge_cmd_childinfo", SmartChildInfoResult.class);
        if(childInfo != null){
            updateChildInfo(childInfo);
        }
        requestChildInfo();

        albumResult = CacheUtils.getObject(mContext, "ge_cmd_albumlist", SmartAlbumResult.class);
        // A cached album result without data leaves the list empty until requestAlbumList
        // succeeds.
        if(albumResult != null && albumResult.data != null){
            classAdapter.setInfos(albumResult.data.classifys);
            classAdapter.notifyDataSetChanged();
        }
        requestAlbumList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The key is read from the cache before the bind status request, so menu rows rebound just
        // below count unread messages for the last known key.
        imKey = CacheUtils.getString(mContext, "ge_cmd_imkey");

        if(menuAdapter != null){
            menuAdapter.notifyDataSetChanged();
        }
        // Each resume asks for the bind status again; startRefreshTimer checks for an existing
        // timer, so repeated successes do not start a second poll.
        requestBindStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while paused and is restarted by the bind status request in the next
        // onResume.
        stopRefreshTimer();
    }

    @Override
    public void onDestroy() {
        stopRefreshTimer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.android.volley.R.id.btn_left:
                getActivity().finish();
                break;
            case R.id.ll_bind:
                // When bound, the row opens the device detail page only once a deviceDetailUrl has
                // been received; otherwise the click does nothing.
                if(isBind){
                    if(!TextUtils.isEmpty(deviceDetailUrl)){
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("web_url", deviceDetailUrl);
                        ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundleParamsBean);
                    }
                }else {
                    BundleParamsBean bundleParamsBean = new BundleParamsBean();
                    // When unbound, buyUrl is passed on even if still null, which happens before
                    // requestChildInfo has succeeded.
                    bundleParamsBean.addParam("buyCMDUrl", buyUrl);
                    ActivityLauncher.startActivityWithParams(mContext, SmartBindFrg.class, bundleParamsBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Stopping the timer first lets the bind status request made through onResume start a
        // fresh one. The header refresh is completed by the album request's callbacks through
        // updateRefreshTime.
        stopRefreshTimer();
        requestChildInfo();
        requestAlbumList();
        onResume();
    }

    private void setScrollListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The header's top image sets the title bar style from its on-screen y. Below -100
                // (e.g. -150 after scrolling up) the bar turns solid white with a dark title and
                // back icon. Above 100 the back button and title are hidden. Anywhere in between,
                // the bar is transparent with white text and a white back icon.
                int[] location = new int[2];
                topImage.getLocationOnScreen(location);
                int y = location[1];
                if(y < -100){
                    titleBar.setBackgroundColor(mContext.getResources().getColor(net.torritra.utils.R.color.color_ffffff));
                    titleLine.setVisibility(View.VISIBLE);
                    titleView.setShadowLayer(0, 0, 0, net.torritra.widget.R.color.color_00000000);
                    titleView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    backButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    backButton.setImageResource(net.torritra.utils.R.drawable.icon_back);
                }else if(y > 100){
                    backButton.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.INVISIBLE);
                }else{
                    titleBar.setBackgroundColor(mContext.getResources().getColor(net.torritra.widget.R.color.color_00000000));
                    titleView.setShadowLayer(1, 0, 1, R.color.color_333333);
                    titleView.setTextColor(mContext.getResources().getColor(net.torritra.utils.R.color.color_ffffff));
                    titleLine.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.icon_back_white);
                }
            }
        });
    }

    private void startRefreshTimer(boolean isBind){
        // A timer is created only for a bound device when none is running; stopRefreshTimer nulls
        // the field so a later call can create a new one.
        if(isBind && refreshTimer == null){
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    final Date date = new java.util.Date();
                    String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                    Logger.log("jijc", "-------TimerTask:" + str + "-----------" + date.getMinutes() + "------" + date.getSeconds());
                    requestNetStatus();
                }
            };
            // The first run comes after 1 ms and then every 30000 ms. The task runs on the Timer's
            // own thread, not the main thread.
            refreshTimer.schedule(refreshTask, 1, 30000);
        }
    }

    private void requestChildInfo(){
        SmartChildInfoRequest request = new SmartChildInfoRequest();
        // The user id comes from App.getUserInfo(), while the child id comes from the global
        // AppConfig.currentChildId.
        request.userId = App.getUserInfo().user_id;
        request.childId = AppConfig.currentChildId;
        request.deviceType = 1;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.SMART_CHILD_INFO, request, SmartChildInfoResult.class, new ResponseCallback<SmartChildInfoResult>() {
            @Override
            public void onSuccess(SmartChildInfoResult result) throws Exception {
                if(result != null && result.data != null){
                    // buyUrl and the cached child info change only on a response with data; a
                    // failure keeps the old values.
                    buyUrl = result.data.buyCMDUrl;
                    CacheUtils.saveObject(mContext, "ge_cmd_childinfo", result);
                    updateChildInfo(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    private void updateChildInfo(SmartChildInfoResult result){
        if(result != null && result.data != null){
            // The avatar view's tag holds the last loaded image URL, so the same avatar is not
            // reloaded on every refresh.
            Object tag = avatarView.getTag();
            if(tag == null || !TextUtils.equals(result.data.childImg, (String)tag)){
                AvatarLoader.displayAvatar(result.data.childImg, avatarView, R.drawable.icon_default_baby_head);
                avatarView.setTag(result.data.childImg);
            }

            // An empty child name keeps whatever text is already shown.
            if(!TextUtils.isEmpty(result.data.childName)){
                childNameView.setText(result.data.childName);
            }
            // Reapplies the current isBind, which is still false before the first bind status
            // response.
            updateBindState(isBind);
            // setMenus replaces the list and notifies the adapter, rebinding every menu row.
            menuAdapter.setMenus(result.data.menus);
        }
    }

    private void updateBindState(boolean bind){
        // In the bound case, the connected and unconnected layouts are left to requestNetStatus to
        // show.
        if(bind){
            bindTextView.setText(R.string.smart_look);
            bindTextView.setTextColor(getResources().getColor(com.android.volley.R.color.color_999999));
            bindIcon.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }else{
            bindTextView.setText(R.string.smart_bind);
            bindTextView.setTextColor(getResources().getColor(R.color.color_ff6666));
            bindIcon.setVisibility(View.VISIBLE);
            connectedLayout.setVisibility(View.GONE);
            unconnectLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // An unbound state hides both connection layouts and ends polling.
            stopRefreshTimer();
        }
    }

    private void requestAlbumList(){
        // Album data is requested only when checkLogin reports a logged-in user.
        if(UserSessionManager.getInstance().checkLogin(mContext)){
            AlbumListRequest albumListRequest = new AlbumListRequest();
            albumListRequest.userId = App.getUserInfo().user_id;
            albumListRequest.childId = AppConfig.currentChildId;
            HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.SMART_ALBUM_LIST, albumListRequest, SmartAlbumResult.class, new ResponseCallback<SmartAlbumResult>() {
                @Override
                public void onSuccess(SmartAlbumResult result) {
                    dismissLoadingFrame();
                    // refreshTime is updated only on success, so the header shows the time of the
                    // last successful load.
                    refreshTime = DateUtils.getCurrentTime("HH:mm");
                    updateRefreshTime();
                    if(result != null && result.data != null){
                        CacheUtils.saveObject(mContext, "ge_cmd_albumlist", result);
                        classAdapter.setInfos(result.data.classifys);
                        classAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    dismissLoadingFrame();
                    updateRefreshTime();
                }
            });
        }
    }

    private void requestBindStatus(){
        SmartBindStatusRequest smartBindStatusRequest = new SmartBindStatusRequest();
        smartBindStatusRequest.childId = AppConfig.currentChildId;
        smartBindStatusRequest.userId = App.getUserInfo().user_id;
        smartBindStatusRequest.deviceType = 1;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.SMART_BIND_STATUS, smartBindStatusRequest, SmartBindStatusResult.class, new ResponseCallback<SmartBindStatusResult>() {
            @Override
            public void onSuccess(SmartBindStatusResult result) throws Exception {
                if(result != null && result.data != null){
                    // isBind is set before updateBindState and startRefreshTimer, so clicks made
                    // after this response follow the new state.
                    isBind = result.data.isBind;
                    if(result.data.isBind){
                        imKey = result.data.imKey;
                        CacheUtils.saveString(mContext, "ge_cmd_imkey", result.data.imKey);
                        deviceDetailUrl = result.data.deviceDetailUrl;
                    }else{
                        // When unbound, the conversation for the last cached IM key is deleted;
                        // the cached key itself is left in place.
                        String key = CacheUtils.getString(mContext, "ge_cmd_imkey");
                        HuanXinManager.getInstance().deleteConversation(key);
                    }
                    updateBindState(result.data.isBind);
                    startRefreshTimer(result.data.isBind);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    private void requestNetStatus(){
        SmartNetRequest request = new SmartNetRequest();
        request.childId = AppConfig.currentChildId;
        request.deviceType = 1;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.SMART_NET_STATUS, request, SmartNetResult.class, new ResponseCallback<SmartNetResult>() {
            @Override
            public void onSuccess(SmartNetResult result) throws Exception {
                if(result != null && result.data != null){
                    // Only an isConnet value of 1 shows the connected layout; any other value
                    // shows the unconnected one.
                    connectState = result.data.isConnet;
                    if(connectState == 1){
                        connectedLayout.setVisibility(View.VISIBLE);
                        unconnectLayout.setVisibility(View.GONE);
                    }else{
                        connectedLayout.setVisibility(View.GONE);
                        unconnectLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        }, false);
    }

    /**
     * Cancelling and nulling the timer lets startRefreshTimer create a new one later; calling this
     * with no timer running does nothing.
     */
    private void stopRefreshTimer(){
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Keeps the bound menu item and its adapter position, and a click on the row forwards that
     * position to onMenuClick.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView parentPhoto;
        TextView parentName, numView;
        ImageView redDot;
        SmartChildInfoResult.SmartChildInfo.MenuInfo menuInfo;
        int position;

        public MenuViewHolder(View itemView){
            super(itemView);
            parentPhoto = (ImageView) itemView.findViewById(R.id.iv_parent_photo);
            parentName = (TextView) itemView.findViewById(R.id.tv_parent_name);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            redDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            itemView.setOnClickListener(this);
        }

        void bindData(SmartChildInfoResult.SmartChildInfo.MenuInfo info, int position){
            // The unread count is read on every bind using the fragment's current imKey, so the
            // notifyDataSetChanged in onResume refreshes it.
            int unReadCount = ImMessageBuilder.getInstance().getUnreadCountForUser(imKey);
            menuInfo = info;
            this.position = position;
            Object tag = parentPhoto.getTag();
            // Like the avatar, the image URL is kept in the tag so an unchanged menu image is not
            // reloaded.
            if(tag == null || !TextUtils.equals((CharSequence)tag, info.menuImg)){
                ImageLoaderHelper.displayImage(parentPhoto, info.menuImg, ImageOptions.getInstance().getOptionsWithImage(R.drawable.icon_congmingdou_normal));
                parentPhoto.setTag(info.menuImg);
            }

            parentName.setText(info.menuName);

            //未读消息
            if(info.menuId == 1){
                // Only menu item 1 carries the badge and the activity result; unreadNum keeps the
                // larger of its current value and the IM count.
                if (unReadCount > unreadNum) {
                    unreadNum = unReadCount;
                }
                // The stored maximum, not the displayed count, is returned to the calling activity
                // under "data".
                resultIntent.putExtra("data", unreadNum);
                ((Activity) mContext).setResult(Activity.RESULT_OK, resultIntent);

                if (unReadCount > 0) {
                    // Counts above 99 show "99+" on a wider background: 150 shows "99+", 7 shows
                    // "7", and 0 hides the badge.
                    if (unReadCount > 99) {
                        numView.setText("99+");
                        numView.setBackgroundResource(R.drawable.tab_unread_bg_big);
                    } else {
                        numView.setText("" + unReadCount);
                        numView.setBackgroundResource(R.drawable.tab_unread_bg);
                    }
                    numView.setVisibility(View.VISIBLE);
                } else {
                    numView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            onMenuClick(position);
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter{
        /**
         * Null until the first child info arrives, in which case getItemCount returns 0.
         */
        ArrayList<SmartChildInfoResult.SmartChildInfo.MenuInfo> menus;

        public MenuAdapter(){
            // With stable ids enabled, getItemId returns the position itself as the id.
            setHasStableIds(true);
        }

        public void setMenus(ArrayList<SmartChildInfoResult.SmartChildInfo.MenuInfo> menus){
            this.menus = menus;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return menus!=null?menus.size():0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createMenuHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindMenuHolder((MenuViewHolder) viewHolder, i);
        }

        public MenuViewHolder createMenuHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_smart_funny_tab, parent, false);
            //使每个item等宽
            view.getLayoutParams().width = itemWidth;
            return new MenuViewHolder(view);
        }

        public void bindMenuHolder(MenuViewHolder mHolder, int position) {
            // Positions index directly into menus, which setMenus replaces along with a notify.
            mHolder.bindData(menus.get(position), position);
        }
    }

    /**
     * When unbound, a dialog offers to open SmartBindFrg. When bound, the item is looked up by
     * position in the cached child info's menus, which requestChildInfo saved together with the
     * list given to the adapter.
     */
    private void onMenuClick(int position){
        if(!isBind){
            YesNoDialogV2.newInstance(getString(R.string.dialog_title2),
                    getString(R.string.smart_bind_toast),
                    getString(net.torritra.utils.R.string.cancel), getString(R.string.smart_to_bind),
                    new OkCancelListener() {

                        @Override
                        public void ok() {
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("buyCMDUrl", buyUrl);
                            ActivityLauncher.startActivityWithParams(mContext, SmartBindFrg.class, bundleParamsBean);
                        }

                        @Override
                        public void cancel() {}
                    }).show(getFragmentManager(), "show_smart_is_bind");
        }else{
            childInfo = CacheUtils.getObject(mContext, "ge_cmd_childinfo", SmartChildInfoResult.class);
            if(childInfo == null || childInfo.data == null){
                return;
            }
            SmartChildInfoResult.SmartChildInfo.MenuInfo menuInfo = childInfo.data.menus.get(position);
            // Menu id 1 opens voice chat with the current imKey and reports a click event. Ids 2,
            // 3 and 4 open their menuUrl in a web view, and any other id does nothing.
            if(menuInfo.menuId == 1){
                Intent it = new Intent(mContext, VoiceChatActivity.class);
                it.putExtra("chatType", 1);
                it.putExtra("cmdHXUserKey", imKey);
                startActivity(it);
                StatReporter.getInstance().reportEvent("LeYuan_CMDou_ZhBB", "click");
            }else if(menuInfo.menuId == 2 || menuInfo.menuId == 3 || menuInfo.menuId == 4){
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("web_url", menuInfo.menuUrl);
                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundleParamsBean);
            }
        }
    }

    /**
     * Ends the pull-down refresh and shows refreshTime in the header; it is called from both album
     * callbacks.
     */
    private void updateRefreshTime() {
        refreshView.onHeaderRefreshComplete(refreshTime);
    }
}
