/*
 * Device and app identity fields for a request, filled by init from ScreenUtils lookups on the
 * given Context. The fields stay null until init runs, so it must be called before the request is
 * used.
 */
package net.torritra.wisdomtree.net.bean;

import android.content.Context;
import android.text.TextUtils;

import net.torritra.utils.ScreenUtils;

public class SecretRequest extends BaseRequest {

	private static final String TAG = SecretRequest.class.getSimpleName();
	private static final boolean DBG = true;

	public void init(Context context) {
		uuid = ScreenUtils.getUuid(context);
		// Only the channel lookup is guarded: an empty result or any Throwable leaves channel_id
		// as "0", while the other lookups let their exceptions propagate out of init.
		try {
			channel_id = ScreenUtils.getChannelId(context);
			if (TextUtils.isEmpty(channel_id))
				channel_id = "0";
		} catch (Throwable e) {
			channel_id = "0";
			e.printStackTrace();
		}
		app_version = ScreenUtils.getAppVersion(context);
		imei = ScreenUtils.getImei(context);
		model = ScreenUtils.getModel();
		system_version = ScreenUtils.getSystemVersion();
	}

	public String uuid;
	public String channel_id;
	public String app_version;
	public String imei;
	public String model;
	public String system_version;

}
