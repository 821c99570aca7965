package net.torritra.wisdomtree.core.net.ads;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.callback.ClassCircleCallback;
import net.torritra.wisdomtree.core.callback.ClassListCallback;
import net.torritra.wisdomtree.core.circle_common.bean.ClassCircleListResult;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.net.bean.ClassListSortRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 班级列表和班级圈列表的共用缓存：第一次向服务器要，之后直接给缓存；排序改过后由排序页更新或要求刷新。
 */
public class ClassEventDispatcher {
    public static final String CLASS_LIST = ApiUrls.baseUrl + "service/v3/class/list";

    private static ClassEventDispatcher instance = new ClassEventDispatcher();

    /** 为 true 时下一次请求班级列表不用缓存 */
    public boolean needRefresh;

    private final HashMap<Integer, ClassListResult> classLists = new HashMap<>();
    private ClassCircleListResult classCircleList;

    public static ClassEventDispatcher getInstance() {
        return instance;
    }

    public String getCacheKey() {
        int userId = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        return "class_circle_list_" + userId;
    }

    /**
     * 当前端的班级列表
     */
    public void requestClassList(Context context, FragmentManager fm, ClassListCallback callback) {
        requestClassList(context, fm, App.getCacheSize(), callback);
    }

    /**
     * @param type 列表类型（端类型），各自缓存
     */
    public void requestClassList(Context context, FragmentManager fm, final int type, final ClassListCallback callback) {
        ClassListResult cached = classLists.get(type);
        if (cached != null && !needRefresh) {
            if (callback != null) {
                callback.onClassListLoaded(cached);
            }
            return;
        }
        if (App.getUserInfo() == null) {
            return;
        }
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        loadingDialog.showDialog(fm, "class_list_loading");
        ClassListSortRequest request = new ClassListSortRequest();
        request.user_id = App.getUserInfo().user_id;
        request.school_id = App.getUserInfo().school_id;
        request.type = type;
        HttpRequester.getInstance().sendJson(context, CLASS_LIST, request, ClassListResult.class,
                new ResponseCallback<ClassListResult>() {
                    @Override
                    public void onSuccess(ClassListResult result) {
                        loadingDialog.dismissDialog();
                        needRefresh = false;
                        classLists.put(type, result);
                        if (callback != null) {
                            callback.onClassListLoaded(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        loadingDialog.dismissDialog();
                        if (callback != null) {
                            callback.onClassListLoaded(null);
                        }
                    }
                });
    }

    /**
     * 丢掉该类型的缓存，下次重新请求
     */
    public void refresh(int type) {
        classLists.remove(type);
    }

    public void updateClassList(int type, ClassListResult result) {
        classLists.put(type, result);
    }

    /**
     * 班级圈列表：内存里有就直接给，否则读本地缓存，再没有就请求服务器
     */
    public void loadClassCircles(final Context context, final ClassCircleCallback callback) {
        if (classCircleList == null) {
            classCircleList = CacheUtils.read(context, getCacheKey(), ClassCircleListResult.class);
        }
        if (classCircleList != null) {
            if (callback != null) {
                callback.onClassCircleLoaded(classCircleList);
            }
            return;
        }
        ClassListSortRequest request = new ClassListSortRequest();
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
            request.school_id = App.getUserInfo().school_id;
        }
        request.type = App.getCacheSize();
        HttpRequester.getInstance().sendJson(context, CircleUrls.classCircleList, request,
                ClassCircleListResult.class, new ResponseCallback<ClassCircleListResult>() {
                    @Override
                    public void onSuccess(ClassCircleListResult result) {
                        setClassCircleList(result);
                        CacheUtils.save(context, getCacheKey(), result);
                        if (callback != null) {
                            callback.onClassCircleLoaded(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        if (callback != null) {
                            callback.onClassCircleLoaded(null);
                        }
                    }
                });
    }

    public void setClassCircleList(ClassCircleListResult result) {
        this.classCircleList = result;
    }
}
