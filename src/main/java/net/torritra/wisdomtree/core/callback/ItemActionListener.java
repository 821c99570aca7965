/*
 * Handles an action on a list item, given a context, the item's position and its data.
 */
package net.torritra.wisdomtree.core.callback;

import android.content.Context;

public interface ItemActionListener {
    void onItemAction(Context context, int position, Object data);
}
