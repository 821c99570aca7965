/*
 * Replays a linked chain of LocusResult.Data nodes to a WristbandHandler on its own thread. Each
 * node is sent as message 0, then the loop waits 200 ms and follows next. pause() makes the loop
 * idle in 200 ms sleeps, and stop() ends it at the next check. Message 1 is sent once the loop
 * ends.
 */
package net.torritra.wisdomtree.parent.common.mvp.locus;

import android.os.Message;
import android.os.SystemClock;

import net.torritra.wisdomtree.parent.common.mvp.base.WristbandHandler;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

public class LocusSender implements Runnable {

    private WristbandHandler handler;
    private boolean paused;
    private boolean running;
    /**
     * Set only by stop(); once true, the loop exits at its next check.
     */
    private boolean isRunning;
    private LocusResult.Data data;

    public LocusSender(WristbandHandler handler, LocusResult.Data data) {
        this.handler = handler;
        this.data = data;
    }

    public void stop() {
        isRunning = true;
    }

    @Override
    public void run() {

        running = true;
        while (data != null && !isRunning) {
            if (paused) {
                SystemClock.sleep(200);
            } else {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = data;
                handler.sendMessage(msg);

                data = data.next;
                if (!isRunning && data != null) {
                    SystemClock.sleep(200);
                } else {
                    break;
                }
            }
        }

        // Sent whether the chain ran out or stop() was called, so the handler always gets an end
        // marker.
        handler.sendEmptyMessage(1);
        running = false;
    }

    public void pause() {
        paused = true;
    }

    public boolean isRunning() {
        return !paused && running;
    }

}
