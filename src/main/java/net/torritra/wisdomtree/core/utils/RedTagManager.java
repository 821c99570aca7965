/*
 * Keeps red-dot state for menu items in one in-memory map keyed by menuId and keeps it in step
 * with the server. The two load methods fetch a menu list and pass the items' tags to
 * queryRedTags. When logged in, queryRedTags asks the server for current states and merges them
 * back by menuId through mergeRedTags. The load methods then cache each tag and either count the
 * visible dots or fold them into one aggregated tag. aggregateRedTags folds an already loaded list
 * with no network call, reportRedTag clears a dot before telling the server, and getRedTag reads
 * whatever was last stored.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseMenuBean;
import net.torritra.wisdomtree.net.bean.RedTagBean;
import net.torritra.wisdomtree.net.bean.RedTagQueryRequest;
import net.torritra.wisdomtree.net.bean.RedTagQueryResult;
import net.torritra.wisdomtree.net.bean.RedTagRequest;
import net.torritra.wisdomtree.net.bean.circle.CircleFunctionResult;

/**
 * @Description: 红点管理类
 */
public class RedTagManager {
    /**
     * Created when the class loads; getInstance returns this same object, so tagMap is shared by
     * every caller.
     */
    public static RedTagManager instance = new RedTagManager();
    /**
     * Holds both per-item tags and the aggregated tags built by loadAggregatedRedTag and
     * aggregateRedTags under their menuIds; methods here only put or replace entries, never remove
     * them.
     */
    public HashMap<String, RedTagBean> tagMap = new HashMap<>();

    /**
     * @Description: 获取实例
     */
    public static RedTagManager getInstance() {
        return instance;
    }

    /**
     * @Description: 上报红点
     */
    public void reportRedTag(Context context, RedTagBean redTag) {
        // A null tag is ignored. Otherwise the dot is cleared and cached before any network call,
        // so getRedTag returns the cleared state even when the user is logged out or the upload is
        // skipped.
        if (redTag != null) {
            // 消除红点
            redTag.status = 0;


            // 保存红点数据
            saveRedTag(redTag.menuId, redTag);

            // 上传到服务器端
            if (UserSessionManager.getInstance().checkLogin(context)
                    && !TextUtils.equals(redTag.dotType, "0")) {
                // Upload is skipped for dotType "0"; the request carries isNew 0 and is sent with
                // no result class or callback, so the server's reply is not read.
                RedTagRequest request = new RedTagRequest();
                request.userId = App.getUserInfo().user_id;
                request.menuId = redTag.menuId;
                request.dotType = redTag.dotType;
                request.isNew = 0;
                HttpRequester.getInstance().sendJson(context, ApiUrls.RED_TAG_REPORT, request, null, null);
            }
        }
    }

    /**
     * @Description: 加载列表红点数据
     */
    public void loadMenuRedTags(final Context context, String url, Object request,
                                Class resultClass, final CountCallback callback) {
        // 获取菜单项
        HttpRequester.getInstance().sendJson(context, url, request, resultClass,
                new ResponseCallback<Object>() {
                    @Override
                    public void onFailure(int errorType, Object responseObj) {
                        if (callback != null) {
                            callback.onCountLoaded(null, 0);
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // A null result produces no callback at all.
                        if (object != null) {
                            ArrayList<RedTagBean> redTags = new ArrayList<>();
                            final ArrayList<BaseMenuBean> menuItems = new ArrayList<>();

                            // Only a CircleFunctionResult yields menu items; any other result type
                            // leaves both lists empty and ends in the zero-count callback below.
                            if (object instanceof CircleFunctionResult) {
                                CircleFunctionResult functionResult = (CircleFunctionResult) object;
                                int size = ListUtils.size(functionResult.data);
                                for (int i = 0; i < size; i++) {
                                    BaseMenuBean menuItem = functionResult.data.get(i);
                                    redTags.add(menuItem.redDotData);
                                    // Each item's tag is moved into redTags and cleared on the
                                    // item, so the item has no tag unless the merge step gives one
                                    // back at the same index.
                                    menuItem.redDotData = null;
                                    menuItems.add(menuItem);
                                }
                            }

                            // Only the first tag is checked for null. If a later item has no
                            // redDotData, the query, merge and count steps below skip it.
                            if (ListUtils.size(redTags) == 0 || redTags.get(0) == null) {
                                // Also reached when the response held no items, so the callback
                                // then gets an empty list and 0.
                                if (callback != null) {
                                    callback.onCountLoaded(menuItems, 0);
                                }
                            } else {
                                // 读取红点状态
                                queryRedTags(context, redTags, new RedTagListCallback() {
                                    @Override
                                    public void onRedTagsLoaded(ArrayList<RedTagBean> redTags) {
                                        // The merged list must line up index for index with
                                        // menuItems; when the sizes differ, the items are returned
                                        // without tags and with count 0.
                                        if (ListUtils.size(redTags) != ListUtils.size(menuItems)) {
                                            if (callback != null) {
                                                callback.onCountLoaded(menuItems, 0);
                                            }
                                            return;
                                        }
                                        // count is the number of items showing a dot, not the sum
                                        // of dotNum. Example: a number tag with dotNum 5 and
                                        // status 1, a title tag with status 1 and an empty title,
                                        // and a plain dot with status 1 give count 2.
                                        int count = 0;
                                        for (int i = 0; i < menuItems.size(); i++) {
                                            RedTagBean redTag1 = redTags.get(i);
                                            if (redTag1 == null) {
                                                continue;
                                            }
                                            if (redTag1.menuType == 1) {
                                                redTag1.status = 0;  // menuType为1的红点设置成不显示状态，不计入红点个数
                                            }
                                            // Every non-null merged tag is attached to its item
                                            // and cached under its menuId, whether or not it adds
                                            // to the count.
                                            BaseMenuBean menuItem = menuItems.get(i);
                                            menuItem.redDotData = redTag1;

                                            // 保存红点数据
                                            saveRedTag(redTag1.menuId, redTag1);

                                            // 多个红点，计算数字
                                            if (TextUtils.equals(redTag1.dotType, "1")) {
                                                // 数字类型
                                                if (redTag1.dotNum > 0 && redTag1.status == 1) {
                                                    count += 1;
                                                }
                                            } else if (TextUtils.equals(redTag1.dotType, "2")) {
                                                // 标题类型
                                                if (redTag1.status == 1 && !TextUtils.isEmpty(redTag1.dotTitle)) {
                                                    count += 1;
                                                }
                                            } else if (TextUtils.equals(redTag1.dotType, "3")) {
                                                // 小红点
                                                if (redTag1.status == 1) {
                                                    count += 1;
                                                }
                                            }
                                        }

                                        if (callback != null) {
                                            callback.onCountLoaded(menuItems, count);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, false);
    }

    /**
     * @Description: 加载聚合红点数据
     */
    public void loadAggregatedRedTag(final Context context, String url, Object request,
                                     Class resultClass, final String menuId,
                                     final RedTagCallback callback) {
        // 获取菜单项
        HttpRequester.getInstance().sendJson(context, url, request, resultClass,
                new ResponseCallback<Object>() {
                    @Override
                    public void onFailure(int errorType, Object responseObj) {
                        if (callback != null) {
                            callback.onRedTagLoaded(null);
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            ArrayList<RedTagBean> redTags = new ArrayList<>();
                            final ArrayList<BaseMenuBean> menuItems = new ArrayList<>();

                            if (object instanceof CircleFunctionResult) {
                                CircleFunctionResult functionResult = (CircleFunctionResult) object;
                                int size = ListUtils.size(functionResult.data);
                                for (int i = 0; i < size; i++) {
                                    BaseMenuBean menuItem = functionResult.data.get(i);
                                    // Items keep their original tags while the query runs, and no
                                    // null check on the first tag is made before querying.
                                    redTags.add(menuItem.redDotData);
                                    menuItems.add(menuItem);
                                }
                            }

                            // 读取红点状态
                            queryRedTags(context, redTags, new RedTagListCallback() {
                                @Override
                                public void onRedTagsLoaded(ArrayList<RedTagBean> redTags) {
                                    // 聚合红点数据
                                    int size = ListUtils.size(redTags);
                                    // targetTag starts as a hidden plain dot (type "3", status 0)
                                    // under the caller's menuId; folding upgrades its type, with a
                                    // number tag beating a title and a title beating a plain dot.
                                    RedTagBean targetTag = new RedTagBean();
                                    targetTag.dotNum = 0;
                                    targetTag.dotTitle = "";
                                    targetTag.menuId = menuId;
                                    targetTag.menuType = 1;
                                    targetTag.status = 0;
                                    targetTag.dotType = "3";  // 默认小红点类型
                                    int count = 0;
                                    for (int i = 0; i < size; i++) {
                                        RedTagBean redTag = redTags.get(i);

                                        // menuItems is read at the merged list's positions, so the
                                        // merged list must be no longer than menuItems; each item
                                        // gets its merged tag, null included.
                                        BaseMenuBean menuItem = menuItems.get(i);
                                        menuItem.redDotData = redTag;
                                        if (redTag == null) {
                                            continue;
                                        }

                                        // 保存红点数据
                                        saveRedTag(redTag.menuId, redTag);

                                        // 多个红点，计算数字
                                        if (TextUtils.equals(redTag.dotType, "1")) {
                                            // 数字类型
                                            if (redTag.dotNum > 0 && redTag.status == 1) {
                                                count += 1;

                                                // Numbers add up across tags. Example: two visible
                                                // number tags with dotNum 3 and 2 give targetTag
                                                // type "1" and dotNum 5, and count 2.
                                                if (!TextUtils.equals(targetTag.dotType, "1")) {
                                                    // 前面还没有记录红点值，那么覆盖之前红点类型
                                                    targetTag.dotType = "1";
                                                    targetTag.dotNum = redTag.dotNum;
                                                } else {
                                                    // 前面已经记录红点值，那么叠加红点数
                                                    targetTag.dotNum += redTag.dotNum;
                                                }
                                            }
                                        } else if (TextUtils.equals(redTag.dotType, "2")) {
                                            // 标题类型
                                            if (redTag.status == 1 && !TextUtils.isEmpty(redTag.dotTitle)) {
                                                count += 1;

                                                // A later visible title replaces an earlier one, so
                                                // while no number tag has been seen the last title
                                                // is the one kept.
                                                if (!TextUtils.equals(targetTag.dotType, "1")) {
                                                    // 前面没有数字类型，那么只显示标题类型
                                                    targetTag.dotType = "2";
                                                    targetTag.dotTitle = redTag.dotTitle;
                                                }
                                            }
                                        } else if (TextUtils.equals(redTag.dotType, "3")) {
                                            // 小红点
                                            if (redTag.status == 1) {
                                                count += 1;

                                                if (TextUtils.equals(targetTag.dotType, "3")) {
                                                    targetTag.dotType = "3";
                                                    // The running count is written into this child tag's
                                                    // dotNum; targetTag's own dotNum is unchanged here.
                                                    redTag.dotNum = count;
                                                }
                                            }
                                        }
                                    }

                                    if (callback != null) {
                                        // targetTag is shown once at least one child counted.
                                        // Example: one visible title "new" and one visible plain
                                        // dot give count 2, type "2", dotTitle "new" and status 1.
                                        if (count == 0) {
                                            // 没有红点
                                            targetTag.status = 0;
                                        } else {
                                            targetTag.status = 1;
                                        }
                                        // The aggregated tag is cached only when a callback was
                                        // supplied, and only after that callback has run.
                                        callback.onRedTagLoaded(targetTag);

                                        // 将聚合的红点数据保存
                                        tagMap.put(menuId, targetTag);
                                    }
                                }
                            });
                        }
                    }
                }, false);
    }

    /**
     * @Description: 读取菜单项列表红点状态
     */
    public void queryRedTags(final Context context, final ArrayList<RedTagBean> redTags,
                             final RedTagListCallback callback) {
        // 获取红点状态
        if (UserSessionManager.getInstance().checkLogin(context)) {
            // 提取menuId
            String menuIds = "";
            // Builds a comma-separated id list; tags with menuIds 11, 12 and 13 give "11,12,13". A
            // comma follows every id except one at the last index, and tags with no menuId add
            // nothing.
            int size = ListUtils.size(redTags);
            for (int i = 0; i < size; i++) {
                // A null element in redTags is skipped like an empty menuId.
                RedTagBean tag = redTags.get(i);
                if (tag != null && !TextUtils.isEmpty(tag.menuId)) {
                    if (i == (size - 1)) {
                        menuIds += tag.menuId;
                    } else {
                        menuIds += tag.menuId + ",";
                    }
                }
            }
            RedTagQueryRequest request = new RedTagQueryRequest();
            request.userId = App.getUserInfo().user_id;
            request.menuids = menuIds;
            HttpRequester.getInstance().sendJson(context, ApiUrls.RED_TAG_QUERY, request, RedTagQueryResult.class,
                    new ResponseCallback<RedTagQueryResult>() {
                        @Override
                        public void onSuccess(RedTagQueryResult object) {
                            if (callback != null) {
                                // Server tags replace local ones with the same menuId in place, so
                                // the callback gets the caller's own list object back, in the
                                // caller's order.
                                callback.onRedTagsLoaded(mergeRedTags(redTags, object.data));
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object responseObj) {
                            if (callback != null) {
                                // A failed query hands the callback null, not the original list.
                                callback.onRedTagsLoaded(null);
                            }
                        }
                    });
        } else if (callback != null) {
            // When logged out no request is made and the local tags are returned unchanged.
            callback.onRedTagsLoaded(redTags);
        }
    }

    /**
     * @Description: 红点数据合并
     */
    public ArrayList<RedTagBean> mergeRedTags(ArrayList<RedTagBean> targetTags, ArrayList<RedTagBean> sourceTags) {
        // For each source tag, the first target with an equal menuId is replaced by it; unmatched
        // source tags are dropped and null targets never match. Example: targets [A, B, C] and
        // sources [B2, D] give [A, B2, C]. The target list is changed in place and returned.
        int size = ListUtils.size(sourceTags);
        int size2 = ListUtils.size(targetTags);
        for (int i = 0; i < size; i++) {
            RedTagBean tag1 = sourceTags.get(i);
            for (int j = 0; j < size2; j++) {
                RedTagBean tag2 = targetTags.get(j);
                if (tag2 != null && TextUtils.equals(tag1.menuId, tag2.menuId)) {
                    targetTags.set(j, tag1);
                    break;
                }
            }
        }
        return targetTags;
    }

    /**
     * @Description: 红点数据聚合
     */
    public <T> void aggregateRedTags(String menuId, ArrayList<T> data) {
        // 聚合红点数据
        RedTagBean targetTag = new RedTagBean();
        // Folds the items' current tags with the same rules as loadAggregatedRedTag, but with no
        // network call or callback and without caching the child tags.
        targetTag.dotNum = 0;
        targetTag.dotTitle = "";
        targetTag.menuId = menuId;
        targetTag.menuType = 1;
        targetTag.status = 0;
        targetTag.dotType = "3";  // 默认小红点类型
        int size = ListUtils.size(data);
        int count = 0;
        for (int i = 0; i < size; i++) {
            // Each element must be a BaseMenuBean, since it is cast without a check.
            BaseMenuBean item = (BaseMenuBean) data.get(i);
            RedTagBean redTag = item.redDotData;
            if (redTag == null) {
                continue;
            }

            // 多个红点，计算数字
            if (TextUtils.equals(redTag.dotType, "1")) {
                // 数字类型
                if (redTag.dotNum > 0 && redTag.status == 1) {
                    count += 1;

                    if (!TextUtils.equals(targetTag.dotType, "1")) {
                        // 前面还没有记录红点值，那么覆盖之前红点类型
                        targetTag.dotType = "1";
                        targetTag.dotNum = redTag.dotNum;
                    } else {
                        // 前面已经记录红点值，那么叠加红点数
                        targetTag.dotNum += redTag.dotNum;
                    }
                }
            } else if (TextUtils.equals(redTag.dotType, "2")) {
                // 标题类型
                if (redTag.status == 1 && !TextUtils.isEmpty(redTag.dotTitle)) {
                    count += 1;

                    if (!TextUtils.equals(targetTag.dotType, "1")) {
                        // 前面没有数字类型，那么只显示标题类型
                        targetTag.dotType = "2";
                        targetTag.dotTitle = redTag.dotTitle;
                    }
                }
            } else if (TextUtils.equals(redTag.dotType, "3")) {
                // 小红点
                if (redTag.status == 1) {
                    count += 1;

                    if (TextUtils.equals(targetTag.dotType, "3")) {
                        targetTag.dotType = "3";
                        redTag.dotNum = count;
                    }
                }
            }
        }

        if (tagMap != null) {
            if (count == 0) {
                // 没有红点
                targetTag.status = 0;
            } else {
                targetTag.status = 1;
            }
            // The new aggregate replaces any earlier one stored under the same menuId.
            tagMap.put(menuId, targetTag);
        }
    }

    /**
     * @Description: 保存红点数据到缓存
     */
    public void saveRedTag(String menuId, RedTagBean redTag) {
        if (tagMap != null) {
            // A null menuId is stored like any other key, but getRedTag never returns the entry
            // for it.
            tagMap.put(menuId, redTag);
        }
    }

    /**
     * @Description: 读取缓存中的红点数据
     */
    public RedTagBean getRedTag(String menuId) {
        // Returns null for a missing or empty menuId; a tag stored as null also comes back as
        // null.
        if (tagMap != null && tagMap.containsKey(menuId) && !TextUtils.isEmpty(menuId)) {
            return tagMap.get(menuId);
        } else {
            return null;
        }
    }

    /**
     * Receives the aggregated tag, or null when the menu request failed.
     */
    public interface RedTagCallback {
        void onRedTagLoaded(RedTagBean redTag);
    }

    /**
     * Receives the merged tag list, the caller's list unchanged when logged out, or null when the
     * query failed.
     */
    public interface RedTagListCallback {
        void onRedTagsLoaded(ArrayList<RedTagBean> redTags);
    }

    /**
     * Receives the menu items with their merged tags and the number of visible dots; the list is
     * null when the menu request failed.
     */
    public interface CountCallback<T> {
        void onCountLoaded(ArrayList<T> list, int count);
    }
}
