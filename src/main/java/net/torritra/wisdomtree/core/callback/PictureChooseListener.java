package net.torritra.wisdomtree.core.callback;

/**
 * 发布页图片格子的操作：点“添加”格子，或删除某张图片。
 */
public interface PictureChooseListener {

    void onAddPicture();

    void onRemovePicture(int position);
}
