/*
 * Shows an emoticon pager in a full-width popup at the bottom of the screen and passes each picked
 * emoticon, as its text code, to a TextCallback. Each showExpressionPopup call builds a new view,
 * adapter and popup. Picks come back through onExpressionSelected on this instance.
 */
package net.torritra.wisdomtree.core.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.callback.TextCallback;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;

public class ExpressionPopup implements EmoticonAdapter.ExpressionSelectListener {
    private Activity activity;
    private TextCallback resultCallback;
    private PopupWindow popupWindow;

    public ExpressionPopup(Activity activity, TextCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.activity = activity;
    }

    public void showExpressionPopup(View anchorView) {
        View popupView = View.inflate(activity, R.layout.expression_view, null);
        RelativeLayout expressionLayout = (RelativeLayout) popupView
                .findViewById(R.id.rl_expression);
        CircleFlowIndicator defaultIndicator = (CircleFlowIndicator) popupView
                .findViewById(R.id.viewflowindic);
        ViewFlow viewFlow = (ViewFlow) popupView.findViewById(R.id.viewflow);
        EmoticonAdapter expressionAdapter = new EmoticonAdapter(activity);
        expressionAdapter.setExpressionSelectListener(this);
        viewFlow.setAdapter(expressionAdapter, 0);
        viewFlow.setFlowIndicator(defaultIndicator);

        // measure(0, 0) measures with unspecified limits, giving the pager's natural height, which
        // becomes the popup's height; its width is the display width in pixels.
        viewFlow.measure(0, 0);
        int height = viewFlow.getMeasuredHeight();
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;

        popupWindow = new PopupWindow(popupView, screenWidth, height, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                R.color.color_f5f5f5));
        // Uses the platform's input method window animation, and the background together with the
        // outside-touchable flag lets taps outside close the popup.
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onExpressionSelected(int index, int show) {
        // With a null callback a pick does nothing, and the popup stays open after any pick.
        if (resultCallback != null) {
            resultCallback.onText(EmoticonCodeUtils.getEmoticonCode(index, show));
        }

    }

}
