/*
 * Builds a centred, horizontal row of text tabs, one per page title of a ViewPager's adapter, and
 * keeps the highlighted tab in step with the pager. setViewPager must be called after the pager
 * has its adapter, because the tabs are built once from it and are not rebuilt when the page count
 * changes later. Tapping a tab only moves the pager, and the resulting onPageSelected callback
 * then moves the highlight, so selectedIndex always follows the pager. selectedIndex is kept
 * across state saves through SavedState.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.widget.DensityUtils;

public class FindTabStrip extends LinearLayout
    implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Index of the highlighted tab child. The value -1 means no tab has been highlighted yet.
     */
    private int selectedIndex = -1;
    private ViewPager viewPager;

    private LinearLayout.LayoutParams tabLayoutParams;
    private Drawable selectedIndicator;
    private Drawable unselectedIndicator;

    public FindTabStrip(Context context) {
        this(context, null);
    }

    public FindTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // All tabs share this one LayoutParams instance, each filling the strip's height with a
        // 20dp margin on both sides.
        tabLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT);
        int margin = DensityUtils.dp2px(context, 20);
        tabLayoutParams.rightMargin = margin;
        tabLayoutParams.leftMargin = margin;

        selectedIndicator = ContextCompat
            .getDrawable(context, R.drawable.line_find_tabstrip);
        // The bounds must be set because setCompoundDrawables draws at a drawable's existing
        // bounds. Here the underline is 15dp wide and 3dp high.
        selectedIndicator
            .setBounds(0, 0, DensityUtils.dp2px(context, 15), DensityUtils
                .dp2px(context, 3));
        unselectedIndicator = ContextCompat
            .getDrawable(context, android.R.color.transparent);
        // The transparent drawable copies the same bounds, so selected and unselected tabs take up
        // the same space and the text does not shift when the highlight moves.
        unselectedIndicator.setBounds(selectedIndicator.getBounds());
    }

    /**
     * A null pager is ignored and any previous pager and tabs are kept.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            this.viewPager = viewPager;
            this.viewPager.addOnPageChangeListener(this);
            populateTabs();
        }
    }

    private void populateTabs() {
        // Clearing the old tabs first lets repeated calls rebuild the row without duplicating
        // tabs.
        removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        final int viewPagerIndex = viewPager.getCurrentItem();
        TextView tabView;
        if (adapter != null) {
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                tabView = new TextView(getContext());
                tabView.setText(String.valueOf(adapter.getPageTitle(i)));
                tabView.setOnClickListener(this);
                tabView.setTextSize(16);
                tabView.setLayoutParams(tabLayoutParams);
                tabView.setGravity(Gravity.CENTER);
                tabView.setIncludeFontPadding(false);
                if (viewPagerIndex == i) {
                    tabView.setTextColor(ContextCompat
                        .getColor(getContext(), net.torritra.utils.R.color.color_28d19d));
                    tabView.setCompoundDrawables(null, null, null,
                        selectedIndicator);
                }
                else {
                    tabView.setTextColor(ContextCompat
                        .getColor(getContext(), R.color.color_333333));
                    tabView.setCompoundDrawables(null, null, null,
                        unselectedIndicator);
                }
                // The negative padding pulls the underline 3dp up, toward the text.
                tabView.setCompoundDrawablePadding(
                    DensityUtils.dp2px(getContext(), -3));
                this.addView(tabView);
            }

            // This is set only when an adapter exists. With no adapter the strip is left empty and
            // selectedIndex keeps its earlier value.
            selectedIndex = viewPagerIndex;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.selectedIndex = this.selectedIndex;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Once tabs exist, selectedIndex must keep matching the highlighted tab.
        if (getChildCount() == 0) {
            this.selectedIndex = savedState.selectedIndex;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private void updateSelection(int position) {
        // Repeated selection of the same page and positions beyond the built tabs are ignored.
        // Example: with tab 0 highlighted, selecting page 2 colours tab 2 and gives it the
        // underline, greys tab 0 and sets selectedIndex to 2.
        if (selectedIndex != position && position < getChildCount()) {
            TextView selected = (TextView) getChildAt(position);
            selected.setTextColor(ContextCompat
                .getColor(getContext(), net.torritra.utils.R.color.color_28d19d));
            selected.setCompoundDrawables(null, null, null,
                selectedIndicator);

            TextView unselected = (TextView) getChildAt(selectedIndex);
            unselected.setTextColor(ContextCompat
                .getColor(getContext(), R.color.color_333333));
            unselected.setCompoundDrawables(null, null, null,
                unselectedIndicator);

            selectedIndex = position;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Removing the listener before adding it keeps setViewPager's registration from being
            // doubled, and it reconnects the strip after a detach.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            // Unregistering on detach stops page changes from updating a strip that is off screen.
            viewPager.removeOnPageChangeListener(this);
        }
    }

    /**
     * Carries selectedIndex through a Parcel on top of LinearLayout's own saved state.
     */
    static class SavedState extends BaseSavedState {

        int selectedIndex;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass state is written first, so the Parcel constructor must read the int
            // after calling super, in the same order.
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedIndex);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
            = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onClick(View view) {
        // indexOfChild returns -1 for a view that is not one of the tabs, and the bound check also
        // blocks tabs left over after the adapter's count has shrunk.
        int index = indexOfChild(view);
        PagerAdapter adapter =
            viewPager.getAdapter();
        if (index > -1 && index < adapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }
}
