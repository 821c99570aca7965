/*
 * Receives one downloaded image, checks its MD5 against the expected hash, writes it into the
 * local resource directory and replaces its cache entry. On failure it retries after five seconds,
 * using a URL built from the current baseUrl, with no limit on attempts.
 */
package com.evnozo.avdsmart.resource;

import android.graphics.drawable.BitmapDrawable;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;

import com.evnozo.avdsmart.model.CachedImage;
import com.evnozo.avdsmart.model.HexUtils;

class ResourceDownloadHandler extends BinaryHttpResponseHandler {
    final String md5;
    final String fileName;
    final ResourceManager manager;

    ResourceDownloadHandler(ResourceManager manager, String fileName, String md5) {
        this.manager = manager;
        this.fileName = fileName;
        this.md5 = md5;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        try {
            String hash = HexUtils.toHex(MessageDigest.getInstance("MD5").digest(binaryData));
            // Hashes are compared ignoring case. A null expected hash or a mismatch discards the
            // bytes and leaves the old file and cache entry as they were.
            if (md5 == null || !md5.equalsIgnoreCase(hash)) {
                return;
            }

            // This overwrites any existing file of the same name. The file must be written before
            // the BitmapDrawable below decodes from that path.
            FileOutputStream fos = new FileOutputStream(manager.localDir + fileName);
            fos.write(binaryData);
            fos.close();

            // Stores the expected hash, which at this point equals the computed one, and replaces
            // the previous entry for this name.
            manager.cache.put(fileName, new CachedImage(md5, new BitmapDrawable(manager.localDir + fileName)));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ResourceManager.httpClient.get(manager.baseUrl + fileName, this);
    }
}
