/*
 * Serves system value lists from the OssUploader store under keys made of "sys" plus an id, and
 * fills them from the bundled sys.json asset on a miss. One parse stores three lists at once, so
 * later lookups for ids 1 to 3 skip the file.
 */
package com.torvetia.publicmodule.module.helper;

import android.content.Context;

import com.torvetia.publicmodule.module.bean.SysBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.OssUploader;

public class SysDataCache {

    private static SysDataCache instance = new SysDataCache();

    public static SysDataCache getInstance() {
        return instance;
    }

    private SysDataCache() {
    }

    public void loadSysData(Context context, int id, SysDataCallback callback) {
        ArrayList<SysBean.ValueBean> result = getCachedSysList(id);
        // With a null callback the cache is bypassed and the asset is parsed again.
        if (result != null && callback != null) {
            callback.onLoaded(result);
        } else {
            SysBean sysBean = new Gson().fromJson(FileUtils2.readAssetAsString(context,
                    "sys.json"), SysBean.class);

            if (sysBean != null) {
                // Ids map as 1 to sex_list, 2 to circle_type and 3 to child_stage. A request for
                // id 4 reads key "sys4", which this loader never fills, so the callback gets null
                // unless cacheSysList stored that key.
                cacheSysList(1, sysBean.sex_list);
                cacheSysList(2, sysBean.circle_type);
                cacheSysList(3, sysBean.child_stage);

                if (callback != null) {
                    callback.onLoaded(getCachedSysList(id));
                }
            }
        }
    }

    public interface SysDataCallback {
        void onLoaded(ArrayList<SysBean.ValueBean> result);
    }

    private ArrayList<SysBean.ValueBean> getCachedSysList(int id) {
        return (ArrayList<SysBean.ValueBean>)(OssUploader.getInstance().get((Object) ("sys" + id)));
    }

    public void cacheSysList(int id, ArrayList<SysBean.ValueBean> result) {
        OssUploader.getInstance().put("sys" + id, result, -1L);
    }
}
