/*
 * Caches the user's relation options in the OssUploader store under the key "relation" and fetches
 * them from the server when they are absent. The class is an eagerly created process-wide
 * singleton. loadRelation reads the cache, falls back to a JSON request, and writes each
 * successful result back so later calls answer at once.
 */
package com.torvetia.publicmodule.module.helper;

import android.content.Context;

import net.torritra.utils.OssUploader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationRequest;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;

public class RelationCache {
    private static RelationCache instance = new RelationCache();

    public static RelationCache getInstance() {
        return instance;
    }

    private RelationCache() {
    }

    /**
     * The cache is used only when both a cached value and a callback exist; with a null callback
     * the request is still sent and only refreshes the cache.
     */
    public void loadRelation(Context context, RelationCallback callback) {
        InviteChooseRelationResult result = getCachedRelation();
        if (result != null && callback != null) {
            callback.onResult(result);
        } else {
            // No request is made unless checkLoginNotify returns true, and in that case the
            // callback is never called.
            if (UserSessionManager.getInstance().checkLoginNotify(context, true)) {
                InviteChooseRelationRequest mInviteChooseRelation = new InviteChooseRelationRequest();
                mInviteChooseRelation.user_id = App.getUserInfo().user_id;
                HttpRequester.getInstance().sendJson(context, ApiUrls.inviteChooseRelationUrl, mInviteChooseRelation, InviteChooseRelationResult.class, new ResponseCallback<InviteChooseRelationResult>() {
                    @Override
                    public void onSuccess(InviteChooseRelationResult result) {
                        cacheRelation(result);
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onFailure(int i, Object o) {

                    }
                });

            }
        }
    }

    public interface RelationCallback {
        void onResult(InviteChooseRelationResult result);
    }

    private InviteChooseRelationResult getCachedRelation() {
        return (InviteChooseRelationResult) OssUploader.getInstance().get((Object) "relation");
    }

    public void cacheRelation(InviteChooseRelationResult result) {
        // -1: never expires
        OssUploader.getInstance().put("relation", result, -1L);
    }
}
