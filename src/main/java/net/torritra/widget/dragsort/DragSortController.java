package net.torritra.widget.dragsort;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * DragSortListView 的触摸控制：在某一行的拖动手柄（dragHandleId）上按下即开始拖动该行。
 * dragInitMode/removeMode 为调用方的拖动方式设置，这里都按“按下手柄即拖动、不删除”处理。
 * 同时作为浮动视图的管理者，默认浮动视图是该行的截图，子类可重写 onCreateFloatView。
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    private final DragSortListView listView;
    private final int dragHandleId;
    /** 本列表只排序不删除，滑动删除没有实现；记下调用方的设置 */
    private boolean removeEnabled;
    private final Rect rect = new Rect();

    public DragSortController(DragSortListView listView, int dragHandleId, int dragInitMode, int removeMode) {
        this.listView = listView;
        this.dragHandleId = dragHandleId;
    }

    public void setRemoveEnabled(boolean enabled) {
        this.removeEnabled = enabled;
    }

    /** 手指所在的行，若按在该行的拖动手柄上；否则 -1 */
    private int handlePosition(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = listView.pointToPosition(x, y);
        if (position == DragSortListView.INVALID_POSITION) {
            return -1;
        }
        int headers = listView.getHeaderViewsCount();
        int footerStart = listView.getCount() - listView.getFooterViewsCount();
        if (position < headers || position >= footerStart) {
            return -1;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row == null ? null : (dragHandleId == 0 ? row : row.findViewById(dragHandleId));
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return -1;
        }
        handle.getHitRect(rect);
        // 手柄可能嵌在行里的多层布局中，换算到行坐标
        View p = handle == row ? null : (View) handle.getParent();
        while (p != null && p != row) {
            rect.offset(p.getLeft(), p.getTop());
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        }
        if (handle != row) {
            rect.offset(row.getLeft(), row.getTop());
        }
        return rect.contains(x, y) ? position : -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !listView.isDragging()) {
            int position = handlePosition(ev);
            if (position >= 0) {
                return listView.startDrag(position, (int) ev.getY());
            }
        }
        return false;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        android.widget.ImageView image = new android.widget.ImageView(listView.getContext());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, row.getWidth()),
                Math.max(1, row.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(bitmap));
        image.setImageBitmap(bitmap);
        return image;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
    }
}
