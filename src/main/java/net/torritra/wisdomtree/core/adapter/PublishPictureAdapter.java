package net.torritra.wisdomtree.core.adapter;

import android.content.Context;

import java.util.List;

import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.callback.PictureChooseListener;

/**
 * 申请喂药等页面的图片格子：同发布页图片格子，回调换成 PictureChooseListener。
 */
public class PublishPictureAdapter extends PicGridAdapter2 {

    public PublishPictureAdapter(Context context, final PictureChooseListener listener, int maxCount) {
        super(context, new PageChangeListener() {
            @Override
            public void onAddPic() {
                if (listener != null) {
                    listener.onAddPicture();
                }
            }

            @Override
            public void onDeletePic(int position) {
                if (listener != null) {
                    listener.onRemovePicture(position);
                }
            }
        }, maxCount);
    }

    public List<String> getPictures() {
        return getPicList();
    }

    public void addPictures(List<String> pictures) {
        if (pictures != null) {
            getPicList().addAll(pictures);
        }
    }
}
