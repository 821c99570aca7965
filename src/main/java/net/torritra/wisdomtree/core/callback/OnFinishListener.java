/*
 * Single no-argument callback signalling that some work has finished; it carries no data.
 */
package net.torritra.wisdomtree.core.callback;

public interface OnFinishListener {
    public void onFinish();
}
