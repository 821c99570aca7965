/*
 * Receives an accept or a reject decision on a park application, with its list position and the
 * application itself.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.net.bean.InParkApplyResult;

public interface ParkApplyListener {
    public void onApplyAccept(int position, InParkApplyResult.ParkApply apply);

    public void onApplyReject(int position, InParkApplyResult.ParkApply apply);
}
