/*
 * Finds out whether the logged-in user is a direct-flow user and caches the answer as an int under
 * IS_DIRECT_FLOW_USER. isDirectFlowUser reads that cache, and only on a cache miss starts
 * fetchDirectFlowUser, whose response fills the cache for later calls.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.content.Context;

import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.DirectFlowRequestV2;
import net.torritra.wisdomtree.net.bean.DirectFlowResultV2;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class DirectFlowManager {

    public static void fetchDirectFlowUser(final Context context) {
        // Without a login nothing is sent and the cache stays unset, so every later
        // isDirectFlowUser call tries again.
        if(UserSessionManager.getInstance().checkLogin(context)) {
            DirectFlowRequestV2 request = new DirectFlowRequestV2();
            HttpRequester.getInstance().sendDataWithAes(context, ApiUrls.DIRECT_FLOW_USER, request
                    , DirectFlowResultV2.class, new ResponseCallback<DirectFlowResultV2>() {
                @Override
                public void onSuccess(DirectFlowResultV2 result) {
                    // Only a "000" response with data is stored; failures and other codes leave
                    // the cache as it was.
                    if(result != null && "000".equals(result.code) && result.data != null) {
                        DirectFlowResultV2.Data resultData = result.data;
                        CacheUtils.saveInt(context, "IS_DIRECT_FLOW_USER", resultData.isFlow);
                    }
                }

                @Override
                public void onFailure(int errorType, Object responseObject) {

                }
            },false);
            
        }
    }

    public static boolean isDirectFlowUser(Context context) {
        boolean canDirectFlow = false;
        // -1 marks a value never stored. Traced: a stored 1 returns true; a stored 0 returns false
        // with no fetch; nothing stored returns false now.
        int isFlowUser = CacheUtils.getInt(context, "IS_DIRECT_FLOW_USER", -1);
        if(isFlowUser == 1) {
            canDirectFlow = true;
        } else if(isFlowUser == -1) {
            // Not cached yet: fetch it in the background for the next call
            fetchDirectFlowUser(context);
        }

        return canDirectFlow;
    }
}
