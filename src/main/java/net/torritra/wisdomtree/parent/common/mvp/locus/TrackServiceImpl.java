package net.torritra.wisdomtree.parent.common.mvp.locus;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.LocusParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

/**
 * 通过 locus 命令取一段时间内的轨迹点
 */
public class TrackServiceImpl extends SocketRequestBase implements TrackService {

    @Override
    public void requestTrack(String terminalId, String begin, String end, int locationType,
                             final TrackCallback callback) {
        LocusParams params = new LocusParams(new DeviceInfo().getToken(), terminalId, begin, end, locationType);
        send(new SocketRequest<LocusResult>(params, new NetworkListener<LocusResult>() {
            @Override
            public void onSuccess(LocusResult result) {
                if (result.code == 0) {
                    callback.onTrackReceived(result.result != null ? result.result : new ArrayList<LocusResult.Data>());
                } else {
                    callback.onTrackFailed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onTrackFailed();
            }
        }));
    }
}
