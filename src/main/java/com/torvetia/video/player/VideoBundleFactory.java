package com.torvetia.video.player;

import android.os.Bundle;

/**
 * 点播参数：PlayCenter 按 skinBuildType 1（点播）读取 uuid、vuid
 */
public class VideoBundleFactory {
    public static final int SKIN_VOD = 1;

    public static Bundle createBundle(String uuid, String vuid, String checkCode, String payName, String userKey,
                                      boolean pano) {
        Bundle bundle = new Bundle();
        bundle.putInt("skinBuildType", SKIN_VOD);
        bundle.putString("uuid", uuid);
        bundle.putString("vuid", vuid);
        bundle.putString("checkCode", checkCode);
        bundle.putString("payName", payName);
        bundle.putString("userKey", userKey);
        bundle.putBoolean("pano", pano);
        return bundle;
    }
}
