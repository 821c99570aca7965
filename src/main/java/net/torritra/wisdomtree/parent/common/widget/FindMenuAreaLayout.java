/*
 * Shows a grid of menu entries, first from a local cache and then from the server, and routes each
 * tap to a screen chosen by the entry's type. When the view is inflated from XML, onFinishInflate
 * reads the cached menu and binds it through bindMenu. A later refresh or loadMenu call fetches
 * the menu, binds it the same way and writes the new data back to the same cache key, so the next
 * inflation starts from the latest list. bindMenu rebuilds the list for one distribution channel
 * before handing it to the adapter, and onItemClick reads the tapped entry back from that adapter.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.mycircle.PublicCircleFrg;
import com.torritra.torvetia.huanxin.utils.ImageMessageBuilder;
import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.frg.RainDoctorInquiryFrg;
import net.torritra.wisdomtree.core.live.frg.VideoLiveListFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.UpMarqueeView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.FindChildAreaResult;
import net.torritra.wisdomtree.parent.common.bean.FindMenuAreaRequest;
import net.torritra.wisdomtree.parent.common.bean.FindMenuAreaResult;
import net.torritra.wisdomtree.parent.common.bean.FindMenuAreaResult.AreaBean;
import net.torritra.wisdomtree.parent.find.ChildAssessmentFrg;
import net.torritra.wisdomtree.parent.find.ChildrenAreaFrg;
import net.torritra.wisdomtree.parent.find.NearbyKindergartenActivity;
import net.torritra.wisdomtree.parent.find.SmartFunnyFrg;

/**
 * Compound vertical LinearLayout that inflates its own content and acts as both the grid's
 * item-click listener and a view click listener.
 */
public class FindMenuAreaLayout extends LinearLayout
    implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Grid that shows one row of five menu entries and expands or collapses when the type 99 entry
     * is tapped.
     */
    private ExpandGridView gridView;
    private MenuAdapter menuAdapter;

    private View childAreaView;
    private UpMarqueeView marqueeView;
    private ImageView childAreaImage;
    private ImageView lookImageOne;
    private ImageView lookImageTwo;
    private ImageView lookImageThree;
    private ImageView tipsImage;
    private List<ImageView> lookImages;
    private boolean firstShow = true;

    public FindMenuAreaLayout(Context context) {
        this(context, null);
    }

    public FindMenuAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindMenuAreaLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root with attachToRoot true makes the inflated views children of
        // this layout, so the findViewById call below can find the grid.
        LayoutInflater.from(context).inflate(R.layout.layout_find_menu_area,
                this, true);

        gridView = (ExpandGridView) findViewById(R.id.expand_gridview);
        // Five columns with one visible row means only the first five entries show until
        // toggleExpand is called from a type 99 tap.
        gridView.setNumColumns(5);
        gridView.setShowRowNum(1);
        gridView.setOnItemClickListener(this);
        // The adapter starts empty and is filled only through bindMenu, so the grid stays blank
        // until cached or fetched data arrives.
        menuAdapter = new MenuAdapter(getContext());
        gridView.setAdapter(menuAdapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In a layout editor preview there is no real app context for the cache, so binding is
        // skipped and the plain layout is shown.
        if (isInEditMode()) {
            return;
        }
        // Android calls this when the widget itself is inflated from XML, not when it is built
        // with new. Each read returns null if nothing was cached yet, and bindMenu then does
        // nothing.
        FindMenuAreaResult.Data menuData = CacheUtils
            .readData(getContext(), "find_menu", FindMenuAreaResult.Data.class);
        FindChildAreaResult.Data childData = CacheUtils
            .readData(getContext(), "find_children_area",
                FindChildAreaResult.Data.class);
        bindResults(menuData, childData);
    }

    public void refresh() {
        loadMenu();
    }

    /**
     * The request goes out only while checkLoginNotify reports a logged-in session. Otherwise the
     * grid keeps whatever was bound from the cache.
     */
    public void loadMenu() {
        if (UserSessionManager.getInstance()
            .checkLoginNotify(getContext(), false)) {
            FindMenuAreaRequest request = new FindMenuAreaRequest();
            request.userId = App.getUserInfo().user_id;
            request.childId = App.getUserInfo().child_id;
            request.appType = App.getCacheSize();
            HttpRequester.getInstance()
                .sendGet(getContext(), ParentApiUrls.growUpContentLinkUrl,
                    request, FindMenuAreaResult.class,
                    new ResponseCallback<FindMenuAreaResult>() {
                        @Override
                        public void onSuccess(FindMenuAreaResult result)
                            throws Exception {
                            FindMenuAreaResult.Data menuData = result.data;
                            // The menu is bound before the cache is written. A null data block
                            // reaches bindMenu, which ignores it, and is not saved, so the old
                            // cached menu stays in place.
                            bindMenu(menuData);
                            if (menuData != null) {
                                CacheUtils
                                    .saveData(getContext(), "find_menu", menuData);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {
                            // Failures are only logged, so the grid keeps showing the menu it
                            // already had.
                            Log.d(getClass().getSimpleName(),
                                "menu error code = " + errorCode);
                        }
                    }, false);
        }
    }

    private void getChildrenAreaData() {
        if (UserSessionManager.getInstance()
            .checkLoginNotify(getContext(), false)) {
            FindMenuAreaRequest request = new FindMenuAreaRequest();
            request.userId = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendPost(getContext(),
                ParentApiUrls.growUpLookNewInfoUrl, request,
                FindChildAreaResult.class,
                new ResponseCallback<FindChildAreaResult>() {
                    @Override
                    public void onSuccess(FindChildAreaResult result) throws Exception {
                        FindChildAreaResult.Data childData = result.data;
                        showChildArea(childData);
                        if (childData != null) {
                            CacheUtils
                                .saveData(getContext(), "find_children_area", childData);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        Log.d(getClass().getSimpleName(),
                            "child error code = " + errorCode);
                    }
                }, false);
        }
    }

    private void bindResults(FindMenuAreaResult.Data menuData,
            FindChildAreaResult.Data childData) {
        bindMenu(menuData);
    }

    /**
     * Fills the adapter from the menu data, after first filtering and reordering the entries for
     * the WoStore channel.
     */
    private void bindMenu(FindMenuAreaResult.Data menuData) {
        if (menuData != null) {
            List<FindMenuAreaResult.AreaBean> linkList = menuData.linkList;
            // The WoStore channel hides some entries and moves the "more" entry to the fifth slot
            if (GeApp.channelName.equals("WoStore")) {
                linkList = new ArrayList<>();
                FindMenuAreaResult.AreaBean renewalBean = null;
                for (int i = 0, size = ListUtils.size(menuData.linkList);
                    i < size; i++) {
                    FindMenuAreaResult.AreaBean bean = menuData.linkList
                        .get(i);
                    // Entries whose linkName matches one of these three labels are dropped from
                    // the list entirely.
                    if ("儿童专区".equals(bean.linkName) || "智慧讲堂"
                        .equals(bean.linkName) || "天天抽奖"
                        .equals(bean.linkName)) {
                    }
                    else {
                        // A type 99 entry is held back rather than added. If several are present,
                        // only the last one is kept.
                        if (bean.type == 99) {
                            renewalBean = bean;
                        }
                        else {
                            linkList.add(bean);
                        }
                    }
                }
                // Example: the server returns 8 entries, 1 is a dropped label and 1 is type 99.
                // That leaves 6 others, 6 > 5, so the type 99 entry goes in at index 4 and the
                // list has 7 entries. With only 5 others the condition fails and the type 99 entry
                // is left out altogether.
                if (ListUtils.size(linkList) > 5 && renewalBean != null) {
                    linkList.add(4, renewalBean);//插入【更多功能】
                }
            }
            // An empty result leaves the adapter's previous data untouched. Outside the WoStore
            // branch the server list is passed as it is, so the cast needs it to be an ArrayList.
            if (ListUtils.size(linkList) > 0) {
                menuAdapter.setData((ArrayList<AreaBean>) linkList);
            }
        }
    }

    private void showChildArea(FindChildAreaResult.Data childData) {
        if (childData != null) {
            childAreaView.setVisibility(VISIBLE);
            lookImages = new ArrayList<ImageView>();
            lookImages.add(lookImageOne);
            lookImages.add(lookImageTwo);
            lookImages.add(lookImageThree);
            ImageLoaderHelper.displayImage(childAreaImage, childData.pic,
                ImageOptions.getInstance()
                    .getOptionsWithStubAndDisplayer(R.drawable.icon_find_kids,
                        new SimpleBitmapDisplayer()));
            List<FindChildAreaResult.ChildBean> lookList = childData.lookList;
            List<String> catImages = extractCatImages(lookList);
            for (int i = 0; i < catImages.size() && i < lookImages.size(); i++) {
                ImageLoaderHelper.displayImage(lookImages.get(i),
                    lookList.get(i).catImage,
                    ImageOptions.getInstance()
                        .getOptionsWithDisplayer(new SimpleBitmapDisplayer()));
            }
            marqueeView.setTextViewData(extractCatNames(lookList), 12,
                getResources().getColor(com.android.volley.R.color.color_999999));
            showTipsDelayed();
        }
        else {
            childAreaView.setVisibility(GONE);
            resetAnimation(tipsImage);
            tipsImage.setVisibility(GONE);
        }
    }

    /**
     * Adds one URL per bean, in order, including null or empty ones, so the result has exactly as
     * many items as lookList and index i matches lookList.get(i).
     */
    private List<String> extractCatImages(List<FindChildAreaResult.ChildBean> lookList) {
        List<String> catImages = new ArrayList<String>();
        for (FindChildAreaResult.ChildBean bean : lookList) {
            catImages.add(bean.catImage);
        }
        return catImages;
    }

    /**
     * Unlike extractCatImages, this skips empty names, so the result can be shorter than lookList.
     */
    private List<String> extractCatNames(List<FindChildAreaResult.ChildBean> lookList) {
        List<String> catNames = new ArrayList<String>();
        for (FindChildAreaResult.ChildBean bean : lookList) {
            if (!TextUtils.isEmpty(bean.catName)) {
                catNames.add(bean.catName);
            }
        }
        return catNames;
    }

    private void showTipsDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean showTips = CacheUtils
                    .getBoolean(getContext(), "KEY_CHILD_AREA_TIPS_FLAG", true);
                if (showTips) {
                    tipsImage.setVisibility(VISIBLE);
                    if (firstShow) {
                        Animation alphaAnim = AnimationUtils
                            .loadAnimation(getContext(), R.anim.find_child_tips);
                        tipsImage.startAnimation(alphaAnim);
                    }
                }
                else {
                    resetAnimation(tipsImage);
                    tipsImage.setVisibility(GONE);
                }
                firstShow = false;
            }
        }, 2000L);
    }

    /**
     * Adapter for the menu grid. Each cell shows an entry's linkName and loads its linkPhoto into
     * the icon.
     */
    class MenuAdapter extends BaseListAdapter<AreaBean> {

        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuAdapter.ViewHolder viewHolder;
            // A new cell is inflated only when no recycled view is offered. Its holder is stored
            // as the tag so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_find_grid, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.logoImage = (ImageView) convertView
                    .findViewById(R.id.iv_logo);
                viewHolder.contentText = (TextView) convertView
                    .findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AreaBean bean = getItem(position);
            viewHolder.contentText.setText(bean.linkName);
            // The default icon is shown while the photo loads, or if it cannot be loaded.
            ImageLoaderHelper.displayImage(viewHolder.logoImage, bean.linkPhoto,
                ImageOptions.getInstance().getOptionsWithStubAndDisplayer(
                    R.drawable.default_find_menu_icon,
                    new SimpleBitmapDisplayer()));
            return convertView;
        }

        class ViewHolder {
            ImageView logoImage;
            TextView contentText;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_child_area:
                ActivityLauncher.startActivity(getContext(),
                    ChildrenAreaFrg.class);
                CacheUtils.saveBoolean(getContext(), "KEY_CHILD_AREA_TIPS_FLAG",
                    false);
                resetAnimation(tipsImage);
                tipsImage.setVisibility(GONE);

                StatReporter.getInstance()
                    .reportEventSimple("JZ_FaXian_ErTongZhuanQu",
                        "click");
                break;
        }
    }

    /**
     * Clears both the classic view Animation and any ViewPropertyAnimator run on the view, so
     * neither animation system keeps changing it after it is hidden.
     */
    public void resetAnimation(View v) {
        v.clearAnimation();
        v.animate().cancel();
        v.setAnimation(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is read back from the grid's adapter at the tapped position, so it matches the
        // list that bindMenu last set.
        AreaBean areaBean = (AreaBean) gridView.getAdapter()
            .getItem(position);
        if (areaBean != null) {
            // The entry's type picks the destination. Types with no case here, such as 6, do
            // nothing when tapped.
            switch (areaBean.type) {
                case 1:
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    // The web screen receives the entry's URL and its name as the page title.
                    paramsBean.addParam("web_url", areaBean.linkUrl);
                    paramsBean.addParam("web_title", areaBean.linkName);
                    ActivityLauncher
                        .startActivityWithParams(getContext(),
                            WebViewDetailAct.class, paramsBean);

                    if ("智慧讲堂".equals(areaBean.linkName)) {
                        SCHelperUtil.getInstance().track_click(getContext(),
                            SCHelperUtil.SensorsEventType.element_click
                                .toString(), "智慧讲堂", "发现");
                    }

                    // The entry's own point field names the analytics event, and entries without
                    // one are tapped without being reported.
                    if (!TextUtils.isEmpty(areaBean.point)) {
                        StatReporter.getInstance()
                            .reportEventSimple(areaBean.point, "click");
                    }
                    break;
                case 2:
                    ActivityLauncher
                        .startActivity(getContext(), RainDoctorInquiryFrg.class);
                    StatReporter.getInstance().reportEventSimple("JZ_FaXian_ZaiXianWenZhen",
                            "click");
                    break;
                case 3:
                    // An isSeal value of 1 shows the entry's more text in a dialog instead of
                    // opening the topic circle screen.
                    if(areaBean.isSeal == 1){
                        OnlyYesDialog dialog = OnlyYesDialog
                                .newInstance(null, areaBean.more);
                        // The cast requires this layout's context to be a FragmentActivity, which
                        // supplies the fragment manager that shows the dialog.
                        FragmentActivity activity = (FragmentActivity) getContext();
                        if (activity != null)
                            dialog.show(activity.getSupportFragmentManager(), "");
                        else
                            Toast.makeText(activity, areaBean.more, Toast.LENGTH_LONG).show();
                    }else {
                        ActivityLauncher
                                .startActivity(getContext(), PublicCircleFrg.class);
                        StatReporter.getInstance().reportEventSimple("JZ_FaXian_HuaTiQuanZi",
                                "click");
                    }
                    break;
                case 4:
                    Intent kinderIntent = new Intent(getContext(),
                        NearbyKindergartenActivity.class);
                    getContext().startActivity(kinderIntent);
                    break;
                case 5:
                    // The cached IM key looks up the unread message count, which is passed on to
                    // the next screen under the unRedNum parameter.
                    String imid = CacheUtils
                        .getString(getContext(), "ge_cmd_imkey");
                    int unRedNum = ImageMessageBuilder.getInstance()
                        .getUnreadCountForUser(imid);
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("unRedNum", unRedNum);
                    ActivityLauncher.startActivityWithParams(getContext(),
                        SmartFunnyFrg.class, params);
                    break;
                case 9:
                    ActivityLauncher
                        .startActivity(getContext(), ChildrenAreaFrg.class);
                    break;
                case 7:
                    ActivityLauncher
                        .startActivity(getContext(), VideoLiveListFrg.class);
                    break;
                case 8:
                    ActivityLauncher
                        .startActivity(getContext(), ChildAssessmentFrg.class);
                    break;
                case 99:
                    // This is the entry that bindMenu may place in the fifth slot. Tapping it
                    // expands or collapses the grid, which shows one row by default.
                    gridView.toggleExpand(position);
                    StatReporter.getInstance().reportEventSimple(
                            "JZ_FaXian_GengDuoGongNeng",
                            "click");
                    break;
            }
        }
    }


}
