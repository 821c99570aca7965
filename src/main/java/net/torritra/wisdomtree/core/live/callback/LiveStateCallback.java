/*
 * Interface with two boolean queries and one no-argument event callback.
 */
package net.torritra.wisdomtree.core.live.callback;

public interface LiveStateCallback {
    boolean isLive();

    boolean canPlay();

    void onEvent();
}
