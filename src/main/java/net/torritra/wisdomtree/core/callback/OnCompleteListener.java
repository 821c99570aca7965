/*
 * Single no-argument callback signalling completion; it carries no result or error.
 */
package net.torritra.wisdomtree.core.callback;

public interface OnCompleteListener {

    void onComplete();

}
