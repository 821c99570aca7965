package net.torritra.wisdomtree.parent.common.mvp.locus;

import java.util.List;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

public interface TrackCallback {

    void onTrackReceived(List<LocusResult.Data> points);

    void onTrackFailed();
}
