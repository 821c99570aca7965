/*
 * Handles the JSON version-check response. It reads the download base URL and the expected MD5 of
 * four button images, then for each image either reuses the local file or asks ResourceManager to
 * download it. Cache and baseUrl are shared ResourceManager state. baseUrl is stored first because
 * fetchResource builds its URLs from it. On failure the handler waits five seconds and repeats the
 * same request with itself as the handler, with no limit on attempts.
 */
package com.evnozo.avdsmart.resource;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import com.evnozo.avdsmart.model.CachedImage;

class ConfigFetchHandler extends JsonHttpResponseHandler {
    final ResourceManager manager;

    ConfigFetchHandler(ResourceManager manager) {
        this.manager = manager;
    }

    private void loadResource(String resName, String resHash) {
        CachedImage cachedImage = (CachedImage) this.manager.cache.get(resName);
        // A download starts when there is no cache entry (no usable local file) or when the cached
        // MD5 differs from the server's value. This comparison is case-sensitive.
        if (cachedImage == null || !resHash.equals(cachedImage.md5)) {
            Log.d("resource_fetcher", "res " + resName + " is now being fetched from web");
            this.manager.fetchResource(resName, resHash);
            return;
        }
        Log.d("resource_fetcher", "res " + resName + " is found on local");
        // On a match, the drawable is rebuilt from the local file inside the existing cache entry,
        // so the entry object itself is kept.
        cachedImage.drawable = new BitmapDrawable(this.manager.localDir + resName);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        try {
            // The wait happens on the thread that delivered the failure, before the retry is
            // issued.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ResourceManager.httpClient.get("http://www.res-host.example/aves/appsource/checkver.php?vendor=letv", this);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        // optString yields an empty string for any missing key instead of null.
        this.manager.baseUrl = jsonObject.optString("url");
        String BackOverHash = jsonObject.optString("back_over.png");
        String BackHash = jsonObject.optString("back.png");
        String CloseOverHash = jsonObject.optString("close_over.png");
        String CloseHash = jsonObject.optString("close.png");
        this.loadResource("back_over.png", BackOverHash);
        this.loadResource("back.png", BackHash);
        this.loadResource("close_over.png", CloseOverHash);
        this.loadResource("close.png", CloseHash);
    }
}
