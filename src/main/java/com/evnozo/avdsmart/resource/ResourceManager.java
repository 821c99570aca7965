/*
 * Singleton that keeps four button images in an in-memory cache keyed by file name, backed by
 * files under the base path plus /avd/res/. Construction creates that directory and loads each
 * image found locally along with its MD5. getInstance then starts the remote version check, whose
 * handlers refresh or download images and update the cache asynchronously. getDrawable returns
 * whatever the cache holds at that moment, so its result can change once network calls complete.
 */
package com.evnozo.avdsmart.resource;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.evnozo.avdsmart.model.CachedImage;
import com.evnozo.avdsmart.model.HexUtils;

public class ResourceManager {
    private static ResourceManager instance;
    /**
     * Shared by the version check, the downloads and both handlers' retries.
     */
    static AsyncHttpClient httpClient = new AsyncHttpClient();

    public void checkVersion() {
        httpClient.setTimeout(5000);
        ConfigFetchHandler handler = new ConfigFetchHandler(this);
        httpClient.get("http://www.res-host.example/aves/appsource/checkver.php?vendor=letv", handler);
    }

    String baseUrl;
    /**
     * Raw map from file name to CachedImage. A value stays null until a local file or a verified
     * download supplies one.
     */
    Map cache;
    String localDir;

    private ResourceManager(String basePath) {
        cache = new HashMap();
        this.localDir = basePath + "/avd/res/";
        new File(this.localDir).mkdirs();
        // Putting a null value keeps the key with no image, so getDrawable returns null for it.
        this.cache.put("back_over.png", this.loadLocalImage("back_over.png"));
        this.cache.put("back.png", this.loadLocalImage("back.png"));
        this.cache.put("close_over.png", this.loadLocalImage("close_over.png"));
        this.cache.put("close.png", this.loadLocalImage("close.png"));
    }

    public static ResourceManager getInstance() {
        // The first call builds the instance from ResourceConfig.path and starts checkVersion.
        // Later calls return the same instance without checking again.
        if (instance == null) {
            instance = new ResourceManager(ResourceConfig.path);
            instance.checkVersion();
        }
        return instance;
    }

    final void fetchResource(String name, String md5) {
        httpClient.get(this.baseUrl + name, new ResourceDownloadHandler(this, name, md5));
    }

    private CachedImage loadLocalImage(String name) {
        CachedImage cachedImage = null;
        try {
            File localFile = new File(this.localDir + name);
            int len = (int) localFile.length();
            // A missing or empty file has length 0 and yields a null entry instead of an image.
            if (len > 0) {
                FileInputStream fis = new FileInputStream(localFile);
                MessageDigest md = MessageDigest.getInstance("MD5");

                byte[] buffer = new byte[8192];
                while (true) {
                    len = fis.read(buffer);
                    // read returns -1 at end of stream, so the digest covers exactly the bytes
                    // read.
                    if (len <= 0) {
                        break;
                    }

                    md.update(buffer, 0, len);
                }
                buffer = md.digest();
                String hex = HexUtils.toHex(buffer);
                fis.close();

                cachedImage = new CachedImage(hex, new BitmapDrawable(localFile.getAbsolutePath()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        return cachedImage;
    }

    public Drawable getDrawable(String resName) {
        CachedImage cachedImage = (CachedImage) this.cache.get(resName);
        return cachedImage != null ? cachedImage.drawable : null;
    }
}
