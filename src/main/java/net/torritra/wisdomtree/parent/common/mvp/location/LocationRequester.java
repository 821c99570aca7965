/*
 * Starts a location exchange in the background. Each entry point checks for a network, builds the
 * opening message and a heartbeat message from lid and account, and passes both with the request
 * to a LocationConnector run through NetworkUtils.execute. The two methods differ only in the
 * parameter type of the opening message.
 */
package net.torritra.wisdomtree.parent.common.mvp.location;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.HeartParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.LocationActiveParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.SyncTimeParams;
import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;
import net.torritra.utils.NetworkUtils;

public class LocationRequester {

	public static void requestLocation(LocationRequest request, String lid, String account,
			String token) {
		// With no network, the request gets code 1 at once on the calling thread, and no
		// connection is made.
		if (!NetworkUtils.isNetworkAvailable(GeApp.getInstance())) {
			request.onResult(1, null);
			return;
		}
		String rp = GsonHolder.getGson().toJson(new LocationActiveParams(lid, account, token));
		String hp = GsonHolder.getGson().toJson(new HeartParams(lid, account));
		LocationConnector connector = new LocationConnector(rp, request, hp);
		NetworkUtils.execute(connector);
	}

	public static void syncTime(LocationRequest request, String lid, String account,
			String token) {
		// Handled the same way as requestLocation: code 1 is reported on the calling thread and
		// nothing is started.
		if (!NetworkUtils.isNetworkAvailable(GeApp.getInstance())) {
			request.onResult(1, null);
			return;
		}
		String rp = GsonHolder.getGson().toJson(new SyncTimeParams(lid, account, token));
		String hp = GsonHolder.getGson().toJson(new HeartParams(lid, account));
		LocationConnector connector = new LocationConnector(rp, request, hp);
		NetworkUtils.execute(connector);
	}

}
