/*
 * Gets result codes and data from MyResultReceiver, which asks isDestroyed before each delivery.
 */
package net.torritra.wisdomtree.parent.common.mvp.base;

import android.os.Bundle;

public interface ReceiverCallback {

    void onResult(int resultCode, Bundle resultData);

    boolean isDestroyed();
}
