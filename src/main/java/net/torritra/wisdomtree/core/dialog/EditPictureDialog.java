package net.torritra.wisdomtree.core.dialog;

/**
 * 修改已有图片：0 拍照，1 从相册选择，2 删除图片。
 */
public class EditPictureDialog extends BottomMenuDialog {
    private EditPictureListener listener;

    public static EditPictureDialog newInstance(EditPictureListener listener) {
        EditPictureDialog dialog = new EditPictureDialog();
        dialog.listener = listener;
        return dialog;
    }

    public static EditPictureDialog create(EditPictureListener listener) {
        return newInstance(listener);
    }

    @Override
    protected String[] items() {
        return new String[]{"拍照", "从相册选择", "删除图片"};
    }

    @Override
    protected void onItem(int index) {
        if (listener != null) {
            listener.choosePic(index);
        }
    }

    /** 选择结果回调 */
    public interface EditPictureListener {
        /**
         * @param index 0 拍照，1 相册，2 删除
         */
        void choosePic(int index);
    }
}
