/*
 * Receives the request describing a comment once that comment has been added.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.net.bean.AddCommentRequest;

public interface AddCommentCallback {
    void onCommentAdded(AddCommentRequest comment);
}
