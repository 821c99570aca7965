/*
 * Single no-argument callback invoked for a load event; it carries no data.
 */
package net.torritra.wisdomtree.core.callback;

public interface OnLoadListener {

    void onLoad();

}
