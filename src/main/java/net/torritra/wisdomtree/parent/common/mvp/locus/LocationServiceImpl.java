package net.torritra.wisdomtree.parent.common.mvp.locus;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.LocationParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;

/**
 * 通过 location 命令取手表最新位置，并按终端记住最后一次结果
 */
public class LocationServiceImpl extends SocketRequestBase implements LocationService {

    private static final Map<String, LocationResult.Data> latest = new HashMap<>();

    @Override
    public void requestLocation(final String terminalId, final LocationCallback callback) {
        LocationParams params = new LocationParams(new DeviceInfo().getToken(), terminalId);
        send(new SocketRequest<LocationResult>(params, new NetworkListener<LocationResult>() {
            @Override
            public void onSuccess(LocationResult result) {
                if (result.code == 0 && result.result != null && !result.result.isEmpty()) {
                    LocationResult.Data data = result.result.get(0);
                    synchronized (latest) {
                        latest.put(terminalId, data);
                    }
                    callback.onLocationReceived(data);
                } else {
                    callback.onLocationFailed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onLocationFailed();
            }
        }));
    }

    @Override
    public LocationResult.Data getLocation(String terminalId) {
        synchronized (latest) {
            return latest.get(terminalId);
        }
    }
}
