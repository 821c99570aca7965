/*
 * Single callback carrying the int id of the user that a shield action applies to.
 */
package net.torritra.wisdomtree.core.callback;

public interface ShieldCallback {
    void shieldCallBack(int userId);
}
