/*
 * Opens in-app pages named by the link of a native-info message. A static registry, filled once
 * when the class loads, maps each link key to a PageInfo. act entries switch a MainActivity tab,
 * optionally with an extra value, while frg entries open a page class through ActivityLauncher. A
 * few keys get fixed parameters. Null messages and unregistered links are ignored, and the context
 * given at construction is used for every launch.
 */
package net.torritra.wisdomtree.parent.common.navigation;

import android.content.Context;

import com.torvetia.publicmodule.mycircle.PublicCircleFrg;

import java.util.HashMap;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.FrgZHSSectary;
import net.torritra.wisdomtree.core.frg.RainDoctorInquiryFrg;
import net.torritra.wisdomtree.core.frg.RankingClassFrg;
import net.torritra.wisdomtree.core.frg.RankingSingleFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.net.bean.TargetNativeInfo;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.me.FamilyListV6Frg;
import net.torritra.wisdomtree.parent.me.VipNotOpenedFrg;

public class TargetNativeHandler implements NativeInfoDispatcher.NativeInfoListener {
    /**
     * Public, static and mutable, so every instance shares it and other code can add or replace
     * keys. Keys are matched exactly against the message link.
     */
    public static HashMap<String, PageInfo> pageRegistry = new HashMap<>();
    private Context context;

    static {
        // If any put throws, the stack trace is printed and the remaining entries are skipped;
        // entries added before the failure stay registered.
        try {
            PageInfo banjiquan = new PageInfo(MainActivity.class, PageType.act, 0);
            pageRegistry.put("banjiquan", banjiquan);
            PageInfo faxian = new PageInfo(MainActivity.class, PageType.act, 2);
            pageRegistry.put("faxian", faxian);
            PageInfo xiaoxi = new PageInfo(MainActivity.class, PageType.act, 3);
            pageRegistry.put("xiaoxi", xiaoxi);
            PageInfo wode = new PageInfo(MainActivity.class, PageType.act, 4);
            pageRegistry.put("wode", wode);
            // zhibo and wenzhang use tab index 2, the same as faxian, and differ only in the extra
            // value 1 or 0 that is passed on because hasExtra is true.
            PageInfo zhibo = new PageInfo(MainActivity.class, PageType.act, 2, true, 1);
            pageRegistry.put("zhibo", zhibo);
            PageInfo wenzhang = new PageInfo(MainActivity.class, PageType.act, 2, true, 0);
            pageRegistry.put("wenzhang", wenzhang);


            PageInfo banjipaixing = new PageInfo(RankingClassFrg.class, PageType.frg);
            pageRegistry.put("banjipaixing", banjipaixing);
            PageInfo zaixianwenzhen = new PageInfo(RainDoctorInquiryFrg.class, PageType.frg);
            pageRegistry.put("zaixianwenzhen", zaixianwenzhen);
            PageInfo huatiquanzi = new PageInfo(PublicCircleFrg.class, PageType.frg);
            pageRegistry.put("huatiquanzi", huatiquanzi);
            PageInfo zhihuishuxiaomishu = new PageInfo(FrgZHSSectary.class, PageType.frg);
            pageRegistry.put("zhihuishuxiaomishu", zhihuishuxiaomishu);
            PageInfo yaoqingjiaren = new PageInfo(FamilyListV6Frg.class, PageType.frg);
            pageRegistry.put("yaoqingjiaren", yaoqingjiaren);
            PageInfo huiyuanzhongxin = new PageInfo(VipNotOpenedFrg.class, PageType.frg);
            pageRegistry.put("huiyuanzhongxin", huiyuanzhongxin);
            PageInfo wodepaixing = new PageInfo(RankingSingleFrg.class, PageType.frg);
            pageRegistry.put("wodepaixing", wodepaixing);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onNativeInfo acts only on act and frg entries.
     */
    enum PageType {
        act, frg, web
    }

    public static class PageInfo {
        public Class targetClass;
        public PageType pageType;
        /**
         * Stays -1 for entries built without a tab index, which are the frg entries.
         */
        public int tabIndex = -1;
        public boolean hasExtra;
        public int extra;

        /**
         * Leaves targetClass and pageType null, so an entry built this way matches neither branch
         * of onNativeInfo.
         */
        public PageInfo() {

        }

        public PageInfo(Class tc, PageType pt, int idx, boolean he, int e) {
            this.targetClass = tc;
            this.pageType = pt;
            this.tabIndex = idx;
            this.hasExtra = he;
            this.extra = e;
        }

        public PageInfo(Class tc, PageType pt, int idx) {
            this.targetClass = tc;
            this.pageType = pt;
            this.tabIndex = idx;
        }

        public PageInfo(Class tc, PageType pt) {
            this.targetClass = tc;
            this.pageType = pt;
        }
    }

    /**
     * The context is kept and used for every page launch, so it must be able to start activities.
     */
    public TargetNativeHandler(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onNativeInfo(TargetNativeInfo nativeInfo) {
        if (nativeInfo == null) {
            return;
        }

        // A link with no registered key, including a null link, returns null here and ends the
        // call.
        PageInfo pageInfo = pageRegistry.get(nativeInfo.link);
        if (pageInfo == null) {
            return;
        }

        if (pageInfo.pageType == PageType.act) {
            // act entries only update the MainActivity tab; targetClass is not used for them.
            MainActivity.updateFindTab(pageInfo.tabIndex, pageInfo.hasExtra, pageInfo.extra);
        } else if (pageInfo.pageType == PageType.frg) {
            // This key opens RankingSingleFrg with target 1 and from 1, exactly as wodepaixing
            // does; the registered targetClass is not read here.
            if (nativeInfo.link.equals("banjipaixing")) {
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("target", 1);
                bundleParamsBean.addParam("from", 1);
                ActivityLauncher.startActivityWithParams(context, RankingSingleFrg.class, bundleParamsBean);
            } else if (nativeInfo.link.equals("zhihuishuxiaomishu")) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("title", "智慧树小秘书");
                // Uses the registered class with a fixed title parameter.
                ActivityLauncher.startActivityWithParams(context, pageInfo.targetClass, paramsBean);
            } else if (nativeInfo.link.equals("huiyuanzhongxin")) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("type", "wo");
                ActivityLauncher.startActivityWithParams(context, VipNotOpenedFrg.class, paramsBean);
            } else if (nativeInfo.link.equals("wodepaixing")) {
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("target", 1);
                bundleParamsBean.addParam("from", 1);
                ActivityLauncher.startActivityWithParams(context, RankingSingleFrg.class,bundleParamsBean);
            } else {
                // The remaining frg keys (zaixianwenzhen, huatiquanzi, yaoqingjiaren) open their
                // registered class with no parameters.
                ActivityLauncher.startActivity(context, pageInfo.targetClass);
            }
        }
    }
}
