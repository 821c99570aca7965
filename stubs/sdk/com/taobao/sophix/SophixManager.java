// Stand-in for Sophix hot fix (com.taobao.sophix.SophixManager): keeps the settings; there is no patch server, so a
// query always ends with "no new patch" for the app's version.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final int CODE_NO_NEW_PATCH = 6;
    private static final SophixManager instance = new SophixManager();

    private Application context;
    private String appVersion;
    private String aesKey;
    private boolean enableDebug;
    private PatchLoadStatusListener listener;
    private boolean initialized;

    public static SophixManager getInstance() {
        return instance;
    }

    public SophixManager setContext(Application app) {
        context = app;
        return this;
    }

    public SophixManager setAppVersion(String version) {
        appVersion = version;
        return this;
    }

    public SophixManager setAesKey(String key) {
        aesKey = key;
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        enableDebug = debug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener l) {
        listener = l;
        return this;
    }

    public void initialize() {
        initialized = context != null;
    }

    public void queryAndLoadNewPatch() {
        if (initialized && listener != null) {
            listener.onLoad(0, CODE_NO_NEW_PATCH, "no new patch for version " + appVersion, 0);
        }
    }
}
