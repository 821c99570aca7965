/*
 * Pairs a drawable with the hex MD5 of its file, which ResourceManager compares against
 * server-supplied hashes.
 */
package com.evnozo.avdsmart.model;

import android.graphics.drawable.Drawable;

public class CachedImage {
    public Drawable drawable;
    public String md5;

    public CachedImage(String hash, Drawable drawable) {
        this.md5 = hash;
        this.drawable = drawable;
    }
}
