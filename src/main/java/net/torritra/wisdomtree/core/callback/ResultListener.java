/*
 * Delivers a string result together with an int id.
 */
package net.torritra.wisdomtree.core.callback;

public interface ResultListener {

    void onResult(int id, String result);

}
