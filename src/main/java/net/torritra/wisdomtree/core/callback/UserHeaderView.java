/*
 * Lets callers update a profile header's followed state and reach its background image and avatar
 * views.
 */
package net.torritra.wisdomtree.core.callback;

import android.widget.ImageView;

import net.torritra.wisdomtree.core.view.AvatarView;

/**
 * 用于获取个人头部View的信息
 */
public interface UserHeaderView {
    void setFollowed(boolean isFollowed);
    ImageView getBackgroudIV();
    AvatarView getUser_avatar();
}
