package net.torritra.wisdomtree.parent.common.mvp.locus;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;

public interface LocationCallback {

    void onLocationReceived(LocationResult.Data result);

    void onLocationFailed();
}
