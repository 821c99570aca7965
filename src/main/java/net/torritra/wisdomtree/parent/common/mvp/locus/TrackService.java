package net.torritra.wisdomtree.parent.common.mvp.locus;

/**
 * 手表历史轨迹
 */
public interface TrackService {

    void requestTrack(String terminalId, String begin, String end, int locationType, TrackCallback callback);

    void stopLocating();
}
