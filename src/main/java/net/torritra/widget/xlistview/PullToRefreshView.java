package net.torritra.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.torritra.widget.DensityUtils;
import net.torritra.widget.R;

/**
 * 下拉刷新、上拉加载更多的容器。XML 里放一个可滚动的内容（ListView、GridView、ScrollView、RecyclerView…），
 * 内容滚到顶再下拉露出头部，拉过头部高度松手即进入刷新并回调 OnHeaderRefreshListener；
 * 内容滚到底再上拉露出尾部，同理回调 OnFooterRefreshListener。
 * 数据回来后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

    public static final int PULL_TO_REFRESH = 2;
    public static final int RELEASE_TO_REFRESH = 3;
    public static final int REFRESHING = 4;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /** 下拉过程中回调，val 为下拉距离与头部高度之比（0~1） */
    public interface OnPulldownListener {
        void onPulldown(float val);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;
    private static final String PREFS = "pull_to_refresh";

    public int headerState = PULL_TO_REFRESH;
    public int footerState = PULL_TO_REFRESH;

    private final int touchSlop;
    private final LinearLayout headerView;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView headerTimeText;
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;
    private OnPulldownListener onPulldownListener;

    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private String footerHint;
    private String refreshKey;

    /** 内容的纵向偏移：正数为下拉露出头部，负数为上拉露出尾部 */
    private int offset;
    private int mode = MODE_NONE;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = DensityUtils.dpToPx(context, 12);

        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pad, 0, pad);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerView.addView(headerProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(pad, 0, 0, 0);
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        headerText.setGravity(Gravity.CENTER);
        texts.addView(headerText);
        headerTimeText = new TextView(context);
        headerTimeText.setTextColor(Color.GRAY);
        headerTimeText.setTextSize(12);
        headerTimeText.setGravity(Gravity.CENTER);
        headerTimeText.setVisibility(GONE);
        texts.addView(headerTimeText);
        headerView.addView(texts);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footerView = new LinearLayout(context);
        footerView.setOrientation(HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pad, 0, pad);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footerView.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding(pad, 0, 0, 0);
        footerView.addView(footerText);
        updateHeader();
        updateFooter();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureFooterLast();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureFooterLast();
    }

    private void ensureFooterLast() {
        if (footerView.getParent() == this) {
            if (indexOfChild(footerView) == getChildCount() - 1) {
                return;
            }
            removeViewInLayout(footerView);
        }
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // ---------------------------------------------------------------- listeners & settings

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    public void setPulldownListener(OnPulldownListener listener) {
        this.onPulldownListener = listener;
    }

    /** 是否允许下拉刷新 */
    public void setRefreshHeaderState(boolean enable) {
        headerEnabled = enable;
    }

    /** 是否允许上拉加载更多（没有更多数据时关掉） */
    public void setRefreshFooterState(boolean enable) {
        footerEnabled = enable;
    }

    public void sethasMore(boolean hasMore) {
        setRefreshFooterState(hasMore);
    }

    public void setFooterViewVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    public void setFooterTextColor(int color) {
        footerText.setTextColor(color);
    }

    /** 尾部空闲时显示的文字 */
    public void setFooterHint(String hint) {
        footerHint = hint;
        updateFooter();
    }

    /** 用这个 key 保存/恢复“上次更新”时间 */
    public void setRefreshKey(String key) {
        refreshKey = key;
        SharedPreferences sp = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        showLastUpdated(sp.getString(key, ""));
    }

    /** 头部显示的“上次更新”时间，空串表示不显示 */
    public void setLastUpdated(CharSequence lastUpdated) {
        showLastUpdated(lastUpdated);
        if (refreshKey != null && !TextUtils.isEmpty(lastUpdated)) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(refreshKey, lastUpdated.toString()).apply();
        }
    }

    public void setLastUpdateTime(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
    }

    public void setRefreshTime(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
    }

    public void setUpdateTime(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
    }

    public void updateRefreshTime(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
    }

    public void setLastUpdate(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
    }

    private void showLastUpdated(CharSequence lastUpdated) {
        if (TextUtils.isEmpty(lastUpdated)) {
            headerTimeText.setVisibility(GONE);
        } else {
            headerTimeText.setText(getContext().getString(R.string.utils_last_update, lastUpdated));
            headerTimeText.setVisibility(VISIBLE);
        }
    }

    // ---------------------------------------------------------------- refresh control

    /** 代码触发下拉刷新：露出头部并回调 */
    public void headerRefreshing() {
        if (headerState == REFRESHING) {
            return;
        }
        headerState = REFRESHING;
        updateHeader();
        animateOffset(headerView.getMeasuredHeight());
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    public void startHeaderRefresh() {
        headerRefreshing();
    }

    /** 代码触发加载更多：露出尾部并回调 */
    public void startFooterRefresh() {
        if (footerState == REFRESHING || !footerEnabled) {
            return;
        }
        footerState = REFRESHING;
        updateFooter();
        animateOffset(-footerView.getMeasuredHeight());
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public void loadMore() {
        startFooterRefresh();
    }

    /** 下拉刷新结束，收起头部 */
    public void onHeaderRefreshComplete() {
        headerState = PULL_TO_REFRESH;
        updateHeader();
        if (offset > 0) {
            animateOffset(0);
        }
        if (footerState == REFRESHING) {
            onFooterRefreshComplete();
        }
    }

    /** 下拉刷新结束并更新“上次更新”时间 */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        onHeaderRefreshComplete();
    }

    public void finishHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    public void finishHeaderRefresh(CharSequence lastUpdated) {
        onHeaderRefreshComplete(lastUpdated);
    }

    public void completeHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    public void completeHeaderRefresh(CharSequence lastUpdated) {
        onHeaderRefreshComplete(lastUpdated);
    }

    public void completeRefreshWithTime(CharSequence lastUpdated) {
        onHeaderRefreshComplete(lastUpdated);
    }

    public void stopHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    public void onHeaderComplete() {
        onHeaderRefreshComplete();
    }

    /** 加载更多结束，收起尾部 */
    public void onFooterRefreshComplete() {
        // a caller may end either refresh with this one: the header's, when it is the one under way
        if (headerState == REFRESHING && footerState != REFRESHING) {
            onHeaderRefreshComplete();
        }
        footerState = PULL_TO_REFRESH;
        updateFooter();
        if (offset < 0) {
            animateOffset(0);
        }
    }

    public void onFooterRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        onFooterRefreshComplete();
    }

    public void finishFooterRefresh() {
        onFooterRefreshComplete();
    }

    public void completeFooterRefresh() {
        onFooterRefreshComplete();
    }

    public void onFooterComplete() {
        onFooterRefreshComplete();
    }

    public void onFooterRefreshFailed() {
        onFooterRefreshComplete();
    }

    /** 头部、尾部的刷新都结束 */
    public void onRefreshComplete() {
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void finishLoading() {
        onRefreshComplete();
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    public void completeRefresh() {
        onRefreshComplete();
    }

    public void finishRefreshing() {
        onRefreshComplete();
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    // ---------------------------------------------------------------- state display

    private void updateHeader() {
        switch (headerState) {
            case RELEASE_TO_REFRESH:
                headerText.setText(R.string.utils_release_to_refresh);
                headerProgress.setVisibility(GONE);
                break;
            case REFRESHING:
                headerText.setText(R.string.utils_refreshing);
                headerProgress.setVisibility(VISIBLE);
                break;
            default:
                headerText.setText(R.string.utils_pull_to_refresh);
                headerProgress.setVisibility(GONE);
                break;
        }
    }

    private void updateFooter() {
        switch (footerState) {
            case RELEASE_TO_REFRESH:
                footerText.setText(R.string.utils_release_to_load);
                footerProgress.setVisibility(GONE);
                break;
            case REFRESHING:
                footerText.setText(R.string.utils_loading_more);
                footerProgress.setVisibility(VISIBLE);
                break;
            default:
                if (footerHint != null) {
                    footerText.setText(footerHint);
                } else {
                    footerText.setText(R.string.utils_pull_to_load);
                }
                footerProgress.setVisibility(GONE);
                break;
        }
    }

    private void setOffset(int value) {
        offset = value;
        if (onPulldownListener != null && headerView.getMeasuredHeight() > 0) {
            float val = Math.max(0F, Math.min(1F, offset / (float) headerView.getMeasuredHeight()));
            onPulldownListener.onPulldown(val);
        }
        requestLayout();
        invalidate();
    }

    private void animateOffset(int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    // ---------------------------------------------------------------- measure & layout

    private boolean isContent(View child) {
        return child != headerView && child != footerView && child.getVisibility() != GONE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(childWidthSpec, unspecified);
        footerView.measure(childWidthSpec, unspecified);
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isContent(child)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.height == 0 && lp.weight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                // 0dp + weight: the content fills the height left
                int left = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()
                        - used - lp.topMargin - lp.bottomMargin);
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin
                        + lp.rightMargin, lp.width), MeasureSpec.makeMeasureSpec(left, MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
            }
            used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int height = resolveSize(used + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // 代码触发的刷新在首次排版前没有头部高度，排版时补上
        if (headerState == REFRESHING && mode == MODE_NONE && offset == 0
                && (animator == null || !animator.isRunning())) {
            offset = headerView.getMeasuredHeight();
        }
        int y = getPaddingTop() + offset;
        headerView.layout(left, y - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), y);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isContent(child)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            y += lp.topMargin;
            child.layout(left + lp.leftMargin, y, left + lp.leftMargin + child.getMeasuredWidth(),
                    y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin;
        }
        int footerTop = Math.max(y, getPaddingTop() + offset + (b - t) - getPaddingTop() - getPaddingBottom());
        footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(),
                footerTop + footerView.getMeasuredHeight());
    }

    // ---------------------------------------------------------------- touch

    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                return child;
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = contentView();
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        View content = contentView();
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (startPull(dy)) {
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** 根据手指移动方向判断是否开始下拉/上拉 */
    private boolean startPull(float dy) {
        if (headerState == REFRESHING || footerState == REFRESHING) {
            return false;
        }
        if (dy > touchSlop && headerEnabled && contentAtTop()) {
            mode = MODE_PULL_DOWN;
            return true;
        }
        if (dy < -touchSlop && footerEnabled && footerView.getVisibility() == VISIBLE
                && onFooterRefreshListener != null && contentAtBottom()) {
            mode = MODE_PULL_UP;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE) {
                    if (!startPull(ev.getY() - downY)) {
                        return true;
                    }
                    lastY = ev.getY();
                }
                // 阻尼：手指移动一半的距离
                int value = offset + (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                if (mode == MODE_PULL_DOWN) {
                    setOffset(Math.max(0, value));
                    int state = offset >= headerView.getMeasuredHeight() ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    if (state != headerState) {
                        headerState = state;
                        updateHeader();
                    }
                } else {
                    setOffset(Math.min(0, value));
                    int state = -offset >= footerView.getMeasuredHeight() ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    if (state != footerState) {
                        footerState = state;
                        updateFooter();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == MODE_PULL_DOWN) {
                    if (headerState == RELEASE_TO_REFRESH) {
                        headerRefreshingAfterPull();
                    } else {
                        animateOffset(0);
                    }
                } else if (mode == MODE_PULL_UP) {
                    if (footerState == RELEASE_TO_REFRESH) {
                        footerState = PULL_TO_REFRESH;
                        startFooterRefresh();
                    } else {
                        animateOffset(0);
                    }
                }
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private void headerRefreshingAfterPull() {
        headerState = PULL_TO_REFRESH;
        headerRefreshing();
    }
}
