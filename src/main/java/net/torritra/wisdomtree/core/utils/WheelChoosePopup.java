/*
 * Shows one shared bottom popup with a single wheel for picking an item from a list; the confirm
 * button passes the wheel's current item to the listener and dismisses the popup. It reuses a
 * layout with three wheels, hides two of them and sets the class chooser title.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.widget.wheel.WheelView;
import net.torritra.widget.wheel.adapter.ListWheelAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.FilterListener;

public class WheelChoosePopup<T> {

    private static WheelChoosePopup instance = new WheelChoosePopup<>();
    private PopupWindow popupWindow;

    public static WheelChoosePopup getInstance() {
        return instance;
    }

    public void show(Activity rootActivity, View anchorView, final ArrayList<T> dataList,
                     final FilterListener listener) {
        LayoutInflater inflater = LayoutInflater.from(rootActivity);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wheel_choose_yymmdd_view, null);
        TextView title = layout.findViewById(R.id.title_tv);
        title.setText(rootActivity.getString(R.string.choose_class_title));
        View btn = layout.findViewById(R.id.sub_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position doubles as the index into dataList, because the adapter is
                // built from that same list.
                int index = wheelView.getCurrentItem();
                if (listener != null) listener.accept(dataList.get(index));
                popupWindow.dismiss();
            }
        });

        // Only the start_year wheel is used; wheel and wheel1 are hidden.
        wheelView = layout.findViewById(R.id.start_year);
        layout.findViewById(R.id.wheel).setVisibility(View.GONE);
        layout.findViewById(R.id.wheel1).setVisibility(View.GONE);
        ListWheelAdapter<T> adapter = new ListWheelAdapter<>(rootActivity, dataList);
        wheelView.setViewAdapter(adapter);
        wheelView.measure(0, 0);
        int height = wheelView.getMeasuredHeight();

        DisplayMetrics dm = new DisplayMetrics();
        rootActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int px = (int) (height * (1f / 3f));
        // Density is cast to int before multiplying, so a density of 2.75 adds 40px. For example,
        // a 300px wheel at density 3 gives 100 + 60 = 160px extra, and the popup is 460px tall and
        // full screen width.
        px += (int) dm.density * 20;
        popupWindow = new PopupWindow(layout, dm.widthPixels, height + px, true);


        popupWindow.setBackgroundDrawable(rootActivity.getResources().getDrawable(R.color.color_f5f5f5));
        // Uses the platform input-method animation, so the popup slides in from the bottom edge
        // where it is placed.
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    private WheelView wheelView;
}
