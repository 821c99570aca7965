/*
 * Single no-argument callback invoked when a retry is requested; it carries no data.
 */
package net.torritra.wisdomtree.core.callback;

public interface OnRetryListener {
    public void onRetry();
}
