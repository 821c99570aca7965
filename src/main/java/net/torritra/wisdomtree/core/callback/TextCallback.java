/*
 * Single callback that hands over a piece of text as a String.
 */
package net.torritra.wisdomtree.core.callback;

public interface TextCallback {
    public void onText(String text);
}
