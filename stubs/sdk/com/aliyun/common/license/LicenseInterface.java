// Stand-in for the Aliyun short-video SDK (com.aliyun.common.license): the SDK licence check.
package com.aliyun.common.license;

import android.content.Context;

public interface LicenseInterface {
    boolean checkLicense(Context context);
}
