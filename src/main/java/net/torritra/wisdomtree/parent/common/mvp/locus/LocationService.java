package net.torritra.wisdomtree.parent.common.mvp.locus;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;

/**
 * 手表最新位置
 */
public interface LocationService {

    void requestLocation(String terminalId, LocationCallback callback);

    /**
     * 最近一次取到的位置，没有时为 null
     */
    LocationResult.Data getLocation(String terminalId);

    void stopLocating();
}
