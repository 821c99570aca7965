/*
 * Callback set reporting readiness, loaded resource links, error text and closing-state changes.
 */
package com.evnozo.avdsmart.listener;

import com.evnozo.avdsmart.model.ResourceLinks;

public interface StateCallback {
    void onReady();

    void onLinksLoaded(ResourceLinks links);

    void onError(String description);

    void onStateChanged(boolean isClosing);
}
