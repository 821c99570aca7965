/*
 * Reports a view with an index and a position, and optionally one extra int as well.
 */
package net.torritra.wisdomtree.core.callback;

import android.view.View;

public interface ViewPositionListener {

    public void onViewPosition(View view, int index, int position);

    public void onViewPositionExtra(View view, int index, int position, int extra);

}
