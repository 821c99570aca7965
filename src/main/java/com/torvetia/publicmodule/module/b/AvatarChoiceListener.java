/*
 * Callback that hands back a chosen sex type and an avatar prefix string.
 */
package com.torvetia.publicmodule.module.b;

public interface AvatarChoiceListener {
    void avatarChoice(int sexType, String prefixAvatar);
}
