/*
 * Shows one shared drop-down list of classes and reports the tapped class to a FilterListener.
 * show builds a fresh layout and adapter, sizes the list to at most seven rows plus a fixed 45dp
 * strip, and opens the popup under the anchor, or at a fixed top offset on API level N. Row clicks
 * and clicks on the outer layout both dismiss the popup. The dismiss handler sends null to the
 * listener and clears the shared popup, adapter and listener fields, but only if no newer popup
 * has replaced them, so onItemClick copies those fields before dismissing.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ClassListAdapter2;
import net.torritra.wisdomtree.core.callback.FilterListener;
import net.torritra.wisdomtree.core.frg.ClassSortFrg;
import net.torritra.wisdomtree.net.bean.ClassListResult;

public class ClassChoosePopup implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Eagerly created shared instance, so every caller works with the same popupWindow, adapter
     * and listener fields, and a new show replaces them.
     */
    private static ClassChoosePopup instance = new ClassChoosePopup();
    private PopupWindow popupWindow;

    public static ClassChoosePopup getInstance() {
        return instance;
    }

    /**
     * Passes type -1 through to the adapter.
     */
    public void show(Activity rootActivity, View anchorView, final ArrayList<ClassListResult.ClassInfo> dataList,
                     int selectPosition, FilterListener listener) {
        show(rootActivity, anchorView, dataList, selectPosition, listener, -1);
    }

    /**
     * The listener is kept in a field because onItemClick, called later by the ListView, needs it
     * to report the chosen class.
     */
    public void show(Activity rootActivity, View anchorView, final ArrayList<ClassListResult.ClassInfo> dataList,
                     int selectPosition, final FilterListener listener, int type) {
        this.selectListener = listener;
        LayoutInflater inflater = LayoutInflater.from(rootActivity);
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.dialog_choose_class, null);
        ListView listview = layout.findViewById(R.id.list_view);
        View itemLayout = layout.findViewById(R.id.choose_layout);
        LinearLayout ll_item_root = layout.findViewById(R.id.ll_item_root);
        itemLayout.setOnClickListener(this);

        // Built again on every show; selectPosition marks which row the adapter shows as selected.
        classAdapter = new ClassListAdapter2(rootActivity, dataList, type);
        classAdapter.setSelectedPosition(selectPosition);
        listview.setAdapter(classAdapter);
        listview.setDividerHeight(0);
        // Row height is taken from the first row, measured with unspecified specs (0, 0), and
        // assumed for all rows: 40px rows and 10 classes give 40 * 7 = 280px, while 3 classes give
        // 120px.
        View listItem = classAdapter.getView(0, null, listview);
        listItem.measure(0, 0);
        int listItemHeight = listItem.getMeasuredHeight();
        int listHeight = 0;
        // 最多显示7行
        if (classAdapter.getCount() <= 7) {
            listHeight = listItemHeight * classAdapter.getCount();
        } else {
            listHeight = listItemHeight * 7;
        }

        DisplayMetrics dm = new DisplayMetrics();
        rootActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The fixed 45dp added above the rows is turned into pixels; at density 3 it adds 135px.
        int px45 = (int) (45 * dm.density);
        ll_item_root.getLayoutParams().height = listHeight + px45;
        // The box is two thirds of the screen width, for example 720px on a 1080px-wide screen.
        ll_item_root.getLayoutParams().width = dm.widthPixels * 2 / 3;

        listview.setOnItemClickListener(this);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Negative offset that centres the two-thirds-wide box on the anchor: with a 720px box and
        // a 200px anchor, x = -(720 - 200) / 2 = -260.
        int x = -((dm.widthPixels * 2 / 3) - anchorView.getMeasuredWidth()) / 2;

        // A background is set together with outside-touchable so that a touch outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(rootActivity.getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On API 24 only, the popup is placed at absolute coordinates, at x 0 and at the status
        // bar height plus 28dp from the top, instead of being dropped from the anchor.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, ScreenUtils
                    .getStatusBarHeight(rootActivity) + DensityUtils.dpToPx(rootActivity, 28.0F));
        } else {
            // The negative y offset of 8.67dp pulls the popup up so it overlaps the anchor's
            // bottom edge.
            popupWindow.showAsDropDown(anchorView, x, (int) (-8.67 * dm.density));
        }

        // Captured so that dismissing an older popup cannot clear the fields that belong to a
        // popup shown after it.
        final PopupWindow shownPopup = popupWindow;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including one started by a row click, so null is sent
                // whether or not a class was chosen.
                if (listener != null) listener.accept(null);
                if (popupWindow == shownPopup) {
                    popupWindow = null;
                    classAdapter = null;
                    selectListener = null;
                }
            }
        });
    }

    private FilterListener selectListener;
    private ClassListAdapter2 classAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupWindow == null) return;
        // Copied to locals first because dismiss below runs the dismiss handler, which sets these
        // fields to null.
        final ClassListAdapter2 classAdapter = this.classAdapter;
        final FilterListener selectListener = this.selectListener;
        popupWindow.dismiss();
        // When the adapter has one more row than its data, that last row is the sort entry. For
        // example, with 5 classes, count 6 and position 5, the class sort screen opens instead of
        // a class being reported.
        if (classAdapter.getCount() != classAdapter.getDataCount() && position == classAdapter.getCount() - 1) {
            // 班级排序
            ActivityLauncher.startActivity(view.getContext(), ClassSortFrg.class);

        } else {
            ClassListResult.ClassInfo item = classAdapter.getClassInfo(position);
            if (selectListener != null) {
                selectListener.accept(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the outer choose_layout closes the popup, which also sends null through the
        // dismiss handler.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }
}
