package net.torritra.wisdomtree.core.dialog;

/**
 * 底部弹出的图片来源选择：0 拍照，1 从相册选择。
 */
public class ChoosePicDialog extends BottomMenuDialog {
    private ChoosePicListener listener;

    public static ChoosePicDialog newInstance(ChoosePicListener listener) {
        ChoosePicDialog dialog = new ChoosePicDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected String[] items() {
        return new String[]{"拍照", "从相册选择"};
    }

    @Override
    protected void onItem(int index) {
        if (listener != null) {
            listener.choosePic(index);
        }
    }

    /** ChoosePicDialog中 选择来源回调 */
    public interface ChoosePicListener {
        /**
         * @param index 0 拍照，1 相册
         */
        void choosePic(int index);
    }
}
