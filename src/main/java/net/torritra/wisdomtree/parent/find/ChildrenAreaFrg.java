/*
 * Fetches a children's section from the server and shows it as a list: a banner image on top, then
 * one row per resource item, each with a title icon, two menu labels and a two-column grid of
 * categories. initView builds the header and the adapter before calling loadChildrenArea, because
 * the response callback writes into both. onHeaderRefresh runs the same request again. Success and
 * failure both clear the loading frame and end the refresh. A tap on the banner opens a web view,
 * a tap on a grid cell of type 1 or 2 opens a category screen, and a tap on a menu label opens a
 * listening or cartoon list screen, chosen by the label's id.
 */
package net.torritra.wisdomtree.parent.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.BabyListeningAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.CartoonListFrg;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.live.util.DisplayUtils;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.ChildrenAreaRequest;
import net.torritra.wisdomtree.parent.common.bean.ChildrenAreaResult;

public class ChildrenAreaFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Also ended by the request callback on success and on failure, so the refresh indicator never
     * stays open after a load.
     */
    private PullToRefreshView refreshView;
    /**
     * Kept as a field because bindChildArea runs later, from the network callback, and must reach
     * the banner inside it.
     */
    private View headerView;
    /**
     * Shared with the response callback, which replaces its data on every successful load.
     */
    private MenuAdapter adapter;

    @Override
    public int contentView() {
        return R.layout.frg_children_area;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.title_children_area, true);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

        ListView listView = (ListView) findViewById(R.id.list_view);
        headerView = createHeaderView();
        // The header is added before setAdapter, which older ListView versions require; it becomes
        // list position 0 and does not count in the adapter.
        listView.addHeaderView(headerView);

        adapter = new MenuAdapter(getContext());
        listView.setAdapter(adapter);

        // 设置下拉刷新
        refreshView.setRefreshHeaderState(false);
        // 设置上拉刷新
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        // The first load runs only after refreshView and adapter exist, since its callback uses
        // both.
        loadChildrenArea();

        // 神策数据收集
        SCHelperUtil.getInstance().track_app_browse(mContext, "儿童专区", "", "", "", "");
    }

    /**
     * The banner gets the id iv_bg so that bindChildArea can find it through headerView. The
     * header's height follows the screen width at a ratio of 2.779 to 1. For example, a 1080 px
     * wide screen gives 1080 / 2.779 = 388.6, which the int cast cuts to 388 px.
     */
    private View createHeaderView() {

        RelativeLayout layout = new RelativeLayout(mContext);
        ImageView banner = new ImageView(mContext);
        banner.setId(R.id.iv_bg);
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(banner);

        // 头图高度按屏幕宽度比例计算
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getScreenWidth(mContext) / 2.779F)));
        return layout;
    }

    /**
     * Loads linkPhoto into the banner, showing the default drawable until the image arrives. The
     * click handler is set only when linkUrl is non-empty. It opens the web view with "web_url"
     * set to that link and "type" set to 2.
     */
    public void bindChildArea(ChildrenAreaResult.ChildArea childArea) {
        String linkPhoto = childArea.linkPhoto;
        ImageView ivBanner = (ImageView) headerView.findViewById(R.id.iv_bg);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageOptions.getInstance().
                getOptionsWithResourceAndDisplayer(R.drawable.learning_default_img, new SimpleBitmapDisplayer());
        ImageLoaderHelper.displayImage(ivBanner, linkPhoto, options);

        // Final so that the anonymous click listener can capture it.
        final String url = childArea.linkUrl;
        if (!TextUtils.isEmpty(url)) {
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("web_url", url).addParam("type", 2);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                }
            });
        }
    }

    private void loadChildrenArea() {
        // The loading frame stays up until one of the two callbacks below dismisses it.
        showLoadingFrame(LOADING_FRAME_LOADING);
        ChildrenAreaRequest request = new ChildrenAreaRequest();
        // The request carries only the current user's id from the app-wide user info.
        request.userId = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendData(getContext(), ParentApiUrls.growUpLookInfoUrl,
                request, ChildrenAreaResult.class, new ResponseCallback<ChildrenAreaResult>() {
                    @Override
                    public void requestSucceed(ChildrenAreaResult result) throws Exception {
                        ChildrenAreaResult.Data data = result.data;
                        if (data != null) {
                            // The cast needs resourceInfo to be an ArrayList at runtime; any other
                            // List type would throw ClassCastException. A null list is passed
                            // through to setData unchanged.
                            ArrayList<ChildrenAreaResult.ItemBean> itemBeanList = (ArrayList<ChildrenAreaResult.ItemBean>) (data.resourceInfo);
                            adapter.setData(itemBeanList);

                            ChildrenAreaResult.ChildArea childArea = data.childArea;
                            // The banner is bound only when the response has a childArea. Without
                            // one, the header keeps its earlier image and click handler.
                            if (childArea != null) {
                                bindChildArea(childArea);
                            }
                        }

                        // Runs whether data was null or not, so the loading frame and the refresh
                        // state always end after a reply.
                        dismissLoadingFrame();
                        refreshView.onHeaderRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int errorType, Object data) {
                        dismissLoadingFrame();
                        refreshView.onHeaderRefreshComplete();
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadChildrenArea();
    }

    /**
     * Builds one list row per ItemBean. Each row holds two menu labels, a title with an icon, and
     * a nested grid backed by its own CatAdapter.
     */
    class MenuAdapter extends BaseListAdapter<ChildrenAreaResult.ItemBean> {

        MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            MenuViewHolder viewHolder;
            // Inflates the row and caches its child views in a holder only for a new row. A
            // recycled row reuses the holder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_children_area, viewGroup, false);
                viewHolder = new MenuViewHolder();
                viewHolder.gridView = (GridView) view.findViewById(R.id.gv_content);
                viewHolder.menuOneText = (TextView) view.findViewById(R.id.tv_menu_one);
                viewHolder.menuTwoText = (TextView) view.findViewById(R.id.tv_menu_two);
                viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.titleIcon = (ImageView) view.findViewById(R.id.iv_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MenuViewHolder) view.getTag();
            }

            final ChildrenAreaResult.ItemBean itemBean = getItem(pos);

            List<ChildrenAreaResult.Menu> menuList = itemBean.menulist;
            // The labels are filled only when exactly two menus are present. With any other count
            // they are left as they are, so a recycled row keeps the text it showed before.
            if (ListUtils.getSize(menuList) == 2) {
                viewHolder.menuOneText.setText(menuList.get(0).catName);
                viewHolder.menuTwoText.setText(menuList.get(1).catName);
            }

            // Without titleInfo the title text and icon are not reset either.
            if (itemBean.titleInfo != null) {
                viewHolder.titleText.setText(itemBean.titleInfo.linkName);
                ImageLoaderHelper.displayImage(viewHolder.titleIcon, itemBean.titleInfo.linkPhoto,
                        ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.default_find_menu_icon, new SimpleBitmapDisplayer()));
            }

            // A new grid adapter is made on every bind, because the row's category list changes
            // when the row is recycled.
            CatAdapter catAdapter = new CatAdapter(context);
            // Final so that the grid's click listener reads this row's list, not the one from an
            // earlier bind of the same view.
            final ArrayList<ChildrenAreaResult.CatBean> list = (ArrayList<ChildrenAreaResult.CatBean>) (itemBean.list);
            catAdapter.setData(list);
            viewHolder.gridView.setAdapter(catAdapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The grid has no header, so the clicked position i indexes the list directly.
                    ChildrenAreaResult.CatBean catBean = list.get(i);
                    // Only category types 1 and 2 react to a tap; the fields are copied one by one
                    // into a CategoryBean and passed under the key "jsonStr".
                    if (catBean.catType == 1 || catBean.catType == 2) {
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.cat_id = catBean.catId;
                        categoryBean.cat_type = catBean.catType;
                        categoryBean.cat_img = catBean.catImage;
                        categoryBean.cat_desc = catBean.catDesc;
                        categoryBean.parent_id = catBean.parentId;
                        categoryBean.cat_name = catBean.catName;

                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("jsonStr", categoryBean);
                        ActivityLauncher.startActivityWithParams(MenuAdapter.this.context, LearnInfoAVFrg.class, bundleParamsBean);
                    }
                }
            });

            // A missing menu entry gives a listener with no menu, which ignores the click.
            viewHolder.menuOneText.setOnClickListener(new MenuClickListener(ListUtils.getSize(menuList) > 0 ? menuList.get(0) : null));
            // Index 1 is used only when the list has at least two entries.
            viewHolder.menuTwoText.setOnClickListener(new MenuClickListener(ListUtils.getSize(menuList) > 1 ? menuList.get(1) : null));

            return view;
        }

        class MenuViewHolder {
            GridView gridView;
            TextView menuOneText;
            TextView menuTwoText;
            TextView titleText;
            ImageView titleIcon;
        }

        /**
         * Holds the menu that was bound when the listener was made. A tap dispatches on the menu's
         * catId.
         */
        class MenuClickListener implements View.OnClickListener {
            ChildrenAreaResult.Menu menu;

            public MenuClickListener(ChildrenAreaResult.Menu menu) {
                this.menu = menu;
            }

            @Override
            public void onClick(View v) {
                if (menu != null) {
                    int menuId = menu.catId;
                    // Ids 1 and 2 open the listening screen with the id as its "flag" extra. Ids 3
                    // and 4 open the cartoon list with the menu's name and parent id. Any other id
                    // does nothing.
                    switch (menuId) {
                        case 1:
                        case 2:
                            Intent intent = new Intent(context, BabyListeningAct.class);
                            intent.putExtra("flag", menuId);
                            // Calls the enclosing fragment's startActivity, reached through the
                            // inner-class chain.
                            startActivity(intent);
                            break;
                        case 3:
                        case 4:
                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("cat_name", menu.catName);
                            paramsBean.addParam("parent_id", menu.parentId);
                            ActivityLauncher.startActivityWithParams(context, CartoonListFrg.class, paramsBean);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Fills the nested two-column grid, one cell per CatBean.
     */
    public class CatAdapter extends BaseListAdapter<ChildrenAreaResult.CatBean> {
        CatAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int pos) {
            // The item id is the position itself, so ids are not stable across data changes.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            CatViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new CatViewHolder();
                // Inflated without a parent, so the cell's root layout params come from the grid,
                // not the XML.
                convertView = View.inflate(context, R.layout.item_cartoon_list_item, null);
                viewHolder.picture = (ImageView) convertView.findViewById(R.id.iv_cartoon_picture);
                viewHolder.totalPartText = (TextView) convertView.findViewById(R.id.tv_cartoon_total_part);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_cartoon_name);
                viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_cartoon_desc);
                viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CatViewHolder) convertView.getTag();
            }

            ChildrenAreaResult.CatBean catBean = getItem(position);
            // 两列网格,左右列分别留出间距
            if (position != 0 && position % 2 == 1) {
                viewHolder.rootLayout.setPadding(10, 0, 0, 0);
            } else {
                viewHolder.rootLayout.setPadding(0, 0, 10, 0);
            }

            com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageOptions.getInstance()
                    .getOptionsWithResourceAndDisplayer(R.drawable.learning_default_img, new SimpleBitmapDisplayer());
            ImageLoaderHelper.displayImage(viewHolder.picture, catBean.catImage, options);

            // INVISIBLE rather than GONE, so the cell keeps the same layout as the cartoon list it
            // shares with that screen.
            viewHolder.totalPartText.setVisibility(View.INVISIBLE);
            viewHolder.nameText.setText(!TextUtils.equals(catBean.catName, "") ? catBean.catName : "");
            viewHolder.descText.setText(!TextUtils.equals(catBean.catDesc, "") ? catBean.catDesc : "");

            return convertView;
        }

        class CatViewHolder {
            private ImageView picture;
            private TextView totalPartText, nameText, descText;
            private LinearLayout rootLayout;
        }
    }
}
