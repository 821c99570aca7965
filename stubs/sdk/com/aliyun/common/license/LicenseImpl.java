// Stand-in for the Aliyun short-video SDK (com.aliyun.common.license.LicenseImpl): the licence check stays in force: the app is licensed only when its
// manifest carries the licence key (meta-data "com.aliyun.svideo.license"); this stand-in grants none itself.
package com.aliyun.common.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class LicenseImpl implements LicenseInterface {
    private static LicenseImpl instance;
    private boolean licensed;

    public static synchronized LicenseInterface getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseImpl();
        }
        return instance;
    }

    @Override
    public boolean checkLicense(Context context) {
        String key = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                key = ai.metaData.getString("com.aliyun.svideo.license");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data
        }
        licensed = !TextUtils.isEmpty(key);
        if (!licensed) {
            Log.w("AliYunLog", "no short-video licence key in the manifest");
        }
        return licensed;
    }
}
