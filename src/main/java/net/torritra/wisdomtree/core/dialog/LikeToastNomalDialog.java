/*
 * Shows a title and a body text in a toast-like dialog built on LikeToastCoreDialog. newInstance
 * puts the texts in the fragment arguments, and initViews reads them back and styles the content
 * text. Touching outside dismisses the dialog, and onDismiss passes every dismissal on to the
 * optional public dismissListener after the base handling.
 */
package net.torritra.wisdomtree.core.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

public class LikeToastNomalDialog extends LikeToastCoreDialog {
    /**
     * Optional and assigned directly by the caller; while it is null, dismissals are not reported.
     */
    public DismissListener dismissListener;

    /**
     * The strings go into the arguments Bundle under "title" and "content", so they stay available
     * if the fragment is recreated; initViews reads them back by the same keys.
     */
    public static final LikeToastNomalDialog newInstance(String title, String content) {
        LikeToastNomalDialog dialog = new LikeToastNomalDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", content);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public boolean canDismissOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View rootView) {
        Bundle b = getArguments();
        // With no arguments nothing is set up, not even the base views from super.initViews.
        if (b != null) {
            super.initViews(rootView);
            String title = b.getString("title");
            String content = b.getString("content");

            View contentLayout = rootView.findViewById(R.id.content_layout);
            contentLayout.setBackgroundResource(R.drawable.dialog_bg);
            TextView titleView = (TextView) rootView.findViewById(R.id.dialog_title);
            titleView.setText(title);

            TextView contentView = (TextView) rootView.findViewById(R.id.dialog_content);
            contentView.setGravity(Gravity.LEFT);
            // Extra spacing of 15 dp is converted to pixels for the current display and added to
            // each line; the multiplier of 1 keeps the font's own line height.
            contentView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 1);

            // The int cast truncates: on a display of density 1.5, 20 dp gives 30 px, 10 dp gives
            // 15 px and 5 dp gives 7 px (7.5 cut down).
            int left_pd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            int top_pd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int right_pd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            int bottom_pd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            contentView.setPadding(left_pd, top_pd, right_pd, bottom_pd);

            contentView.setText(content);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs first, and the listener is told afterwards.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed(dialog);
        }
    }

    public interface DismissListener {
        void onDismissed(DialogInterface dialog);
    }
}
