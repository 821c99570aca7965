/*
 * Builds a base for fragment activities that can place a subclass layout under a shared title bar,
 * wire title-bar widgets to click handlers, close itself on a shared broadcast, and show or hide a
 * loading state. onCreate picks the layout through titleBarVisible(). When it is true, onCreate
 * sets act_base, unfolds the title-bar stub and appends the contentView() layout below it;
 * otherwise contentView() becomes the whole screen. The initTitleBar overloads fill tv_title and
 * optional left and right buttons, sending clicks either to finish() or to this class's onClick,
 * which subclasses override. showLoadingFrame and dismissLoadingFrame share the loadingData flag
 * and the title view's tag to switch the loading state on and undo it.
 */
package net.torritra.utils.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.widget.DensityUtils;
import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.R;

/**
 * 所有Activity继承关系(带fragment)
 */
public abstract class BaseFragAct extends FragmentActivity implements
        View.OnClickListener, DoubleClickTextView.OnDoubleClickListener {

    /**
     * Action string that makes every live instance finish; the receiver registered in onCreate
     * listens for it.
     */
    public static final String ALL_FINISH_BROADCAST = "net.torritra.activity.ALL_FINISH_BROADCAST";
    /**
     * base_layout and title_bar are assigned only in initView, so both stay null when
     * titleBarVisible() was false during onCreate.
     */
    public LinearLayout base_layout;
    public RelativeLayout title_bar;
    protected Context mContext;
    /**
     * Measured pixel height of the title bar, filled in after the first layout pass; reads made
     * before that pass see 0.
     */
    protected int titleHeight;
    /**
     * Sentinel passed as the right drawable id to hide the right image button; only
     * initTitleBar(String, int, int) checks it.
     */
    public static final int NO_RIGHT_DRAWABLE = -1;
    /**
     * Sentinel passed as the left drawable id; the three initTitleBar overloads taking (String,
     * int, String, ...) hide btn_left when they receive it.
     */
    public static final int NO_LEFT_DRAWABLE = -1;

    // 收到退出所有页面广播时关闭当前页面
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only ALL_FINISH_BROADCAST, so this check guards against any
            // other action reaching the receiver.
            if (intent.getAction().equals(ALL_FINISH_BROADCAST)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, which is why it comes before
        // either setContentView call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;

        // True wraps the subclass layout inside act_base with the title bar; false uses the
        // subclass layout alone, so no title-bar views or fields are set up.
        if (titleBarVisible()) {
            setContentView(R.layout.act_base);
            initView();
        } else {
            setContentView(contentView());
        }
        // Any failure while setting the window background colour is swallowed, so it cannot stop
        // the activity from starting.
        try {
            getWindow().getDecorView().setBackgroundColor(
                    getResources().getColor(R.color.act_bg));
        } catch (Throwable e) {
        }
        // 注册退出所有页面广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALL_FINISH_BROADCAST);
        // Each instance registers its own receiver here, and onDestroy unregisters it.
        registerReceiver(mReceiver, filter);
    }

    private void initView() {
        ((ViewStub) findViewById(R.id.vs_title_bar)).inflate();
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        title_bar.setVisibility(titleBarVisible() ? View.VISIBLE : View.GONE);

        base_layout = (LinearLayout) findViewById(R.id.base_layout);
        // Inflated without a parent, so the root's XML layout params are dropped; the params built
        // below make the content fill base_layout instead.
        View contentView = View.inflate(this, contentView(), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        base_layout.addView(contentView, params);
        // The height is unknown until layout runs; the listener removes itself on its first
        // callback, so titleHeight is recorded once.
        title_bar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        title_bar.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        titleHeight = title_bar.getMeasuredHeight();
                    }
                });
    }

    /**
     * 是否显示标题栏
     * 
     * @return true：显示标题栏；false：不显示标题栏
     */
    public abstract boolean titleBarVisible();

    /** 标题栏是否可用，子类可按条件关闭 */
    public boolean isTitleBarEnabled() {
        return titleBarVisible();
    }

    /**
     * Layout resource for the screen's own content, used either as the whole content view or as
     * the child added to base_layout.
     */
    public abstract int contentView();

    /**
     * Default does nothing; title-bar buttons wired with this send their clicks here, so
     * subclasses override it and tell buttons apart by v.getId().
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Default does nothing; runs when the title text view reports a double click.
     */
    @Override
    public void onDoubleClick() {

    }

    /**
     * Every overload checks titleBarVisible() first because tv_title, btn_left and the other title
     * views exist only in act_base's title stub. This one resolves a string resource and sets just
     * the title text and the double-click listener.
     */
    public void initTitleBar(int resourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title = (DoubleClickTextView) findViewById(R.id.tv_title);
            title.setText(getResources().getString(resourceId));
            title.setOnDoubleClickListener(this);
        }
    }

    protected void initTitleBar(String title) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(title);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    // 标题栏，默认没有返回
    protected void initTitleBar(String title, boolean back) {
        // With back true, btn_left is shown and finishes this activity when tapped; with back
        // false, btn_left keeps whatever state it already had.
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(title);
            title_tv.setOnDoubleClickListener(this);

            if (back) {
                ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                });
                btn_back.setVisibility(View.VISIBLE);
            }
        }
    }

    // 标题栏，默认没有返回
    protected void initTitleBar(String title, boolean back, int maxDp) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(title);
            title_tv.setOnDoubleClickListener(this);
            // maxDp is converted to pixels by DensityUtils before the width is capped, so the same
            // maxDp gives a wider pixel cap on denser screens.
            title_tv.setMaxWidth(DensityUtils.dp2px(mContext, maxDp));

            if (back) {
                ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                });
                btn_back.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void initTitleBar(String title, int resourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(title);
            // Here btn_left gets the given icon and sends its clicks to onClick instead of
            // finishing, leaving the left button's action to the subclass.
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            btn_back.setImageResource(resourceId);
            btn_back.setOnClickListener(this);
            btn_back.setVisibility(View.VISIBLE);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    protected void initTitleBar(int resourceId, boolean back) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(getResources().getString(resourceId));
            title_tv.setOnDoubleClickListener(this);

            if (back) {
                ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                });
                btn_back.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void initTitleBar(int resourceId, int leftResourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            title_tv.setText(getResources().getString(resourceId));
            btn_back.setImageResource(leftResourceId);
            btn_back.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(this);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    /**
     * Shows only the right image button with the given icon; btn_left is left untouched.
     */
    public void initTitleBarOnlyRight(int resourceId, int rightResourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
            title_tv.setText(getResources().getString(resourceId));
            btn_right.setImageResource(rightResourceId);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    public void initTitleBarOnlyRight(String title, int rightResourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
            title_tv.setText(title);
            btn_right.setImageResource(rightResourceId);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    /**
     * Shows the icon view beside the title without attaching a click listener to it.
     */
    protected void initTitleBarOnlIcon(int resourceId, int iconResourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            ImageView icon = (ImageView) findViewById(R.id.icon);
            title_tv.setText(getResources().getString(resourceId));
            icon.setImageResource(iconResourceId);
            icon.setVisibility(View.VISIBLE);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    protected void initTitleBar(int resourceId, int leftResourceId,
            int rightResourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
            title_tv.setText(getResources().getString(resourceId));
            btn_back.setImageResource(leftResourceId);
            btn_back.setVisibility(View.VISIBLE);
            btn_right.setImageResource(rightResourceId);
            btn_right.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(this);
            btn_right.setOnClickListener(this);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    protected void initTitleBar(String title, String childTitle,
            boolean isLeft, String right) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(title);
            // The title is set to 16sp and the subtitle to 11sp, overriding the sizes in the
            // layout.
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            TextView childTitleTv = (TextView) findViewById(R.id.tv_sub_title);
            childTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            childTitleTv.setText(childTitle);
            childTitleTv.setVisibility(View.VISIBLE);

            if (isLeft) {
                ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                });
                btn_back.setVisibility(View.VISIBLE);
            }
            title_tv.setOnDoubleClickListener(this);

            // The right side uses the text button btn_right_btn, and its clicks go to onClick.
            Button btn = (Button) findViewById(R.id.btn_right_btn);
            btn.setText(right);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
        }
    }

    protected void initTitleBar(String title, String childTitle,
            int resourceId, String right) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(title);
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            TextView childTitleTv = (TextView) findViewById(R.id.tv_sub_title);
            childTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            childTitleTv.setText(childTitle);
            childTitleTv.setVisibility(View.VISIBLE);

            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            btn_back.setImageResource(resourceId);
            btn_back.setVisibility(View.VISIBLE);
            title_tv.setOnDoubleClickListener(this);

            // This variant uses btn_right_v7 with a fixed filled background; both it and btn_left
            // send their clicks to onClick.
            TextView btn = (TextView) findViewById(R.id.btn_right_v7);
            btn.setBackgroundResource(R.drawable.background_solid_28d19d_8px);
            btn.setText(right);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);

            btn_back.setOnClickListener(this);
        }
    }

    protected void initTitleBar(String title, int leftresourceId,
            int rightResourceId) {
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
            title_tv.setText(title);
            btn_back.setImageResource(leftresourceId);
            btn_back.setVisibility(View.VISIBLE);
            btn_right.setImageResource(rightResourceId);
            // With NO_RIGHT_DRAWABLE (-1), the right button is hidden and its listener cleared, so
            // a listener from an earlier call does not stay attached; any other id shows the
            // button and sends clicks to onClick.
            if (rightResourceId == NO_RIGHT_DRAWABLE) {
                btn_right.setVisibility(View.GONE);
                btn_right.setOnClickListener(null);
            } else {
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setOnClickListener(this);
            }
            btn_back.setOnClickListener(this);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    /**
     * 标题栏下线
     */
    public void showTopBarBottomLine(boolean isShow) {
        // The null check lets this run when top_line is absent, as it is when the subclass layout
        // is used alone.
        View view = findViewById(R.id.top_line);
        if (view != null) {
            if (isShow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void initTitleBar(String title, int resourceId, String right) {
        if (titleBarVisible()) {
            // The title is looked up as a plain TextView here, so this overload and the two after
            // it install no double-click listener. btn_left gets its listener even when it is
            // hidden.
            TextView title_tv = (TextView) findViewById(R.id.tv_title);
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            Button btn_right = (Button) findViewById(R.id.btn_right_btn);
            title_tv.setText(title);
            btn_back.setImageResource(resourceId);
            if (resourceId == NO_LEFT_DRAWABLE) {
                btn_back.setVisibility(View.GONE);
            } else {
                btn_back.setVisibility(View.VISIBLE);
            }
            btn_right.setText(right);
            btn_right.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(this);
            btn_right.setOnClickListener(this);
        }
    }

    protected void initTitleBar(String title, int resourceId, String right,
            boolean isRight) {
        if (titleBarVisible()) {
            TextView title_tv = (TextView) findViewById(R.id.tv_title);
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            // Uses btn_right_v7 with the fixed filled background instead of btn_right_btn.
            TextView btn_right = (TextView) findViewById(R.id.btn_right_v7);
            title_tv.setText(title);
            btn_back.setImageResource(resourceId);
            if (resourceId == NO_LEFT_DRAWABLE) {
                btn_back.setVisibility(View.GONE);
            } else {
                btn_back.setVisibility(View.VISIBLE);
            }
            btn_right
                    .setBackgroundResource(R.drawable.background_solid_28d19d_8px);
            btn_right.setText(right);
            btn_right.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(this);
            btn_right.setOnClickListener(this);
        }
    }

    protected void initTitleBar(String title, int resourceId, String right,
            int rightRsourceId) {
        if (titleBarVisible()) {
            TextView title_tv = (TextView) findViewById(R.id.tv_title);
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            TextView btn_right = (TextView) findViewById(R.id.btn_right_v7);
            title_tv.setText(title);
            btn_back.setImageResource(resourceId);
            if (resourceId == NO_LEFT_DRAWABLE) {
                btn_back.setVisibility(View.GONE);
            } else {
                btn_back.setVisibility(View.VISIBLE);
            }
            // rightRsourceId is applied as the text button's background, not as an icon.
            btn_right.setBackgroundResource(rightRsourceId);
            btn_right.setText(right);
            btn_right.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(this);
            btn_right.setOnClickListener(this);
        }
    }

    protected void upTitleBarVisible(int visible) {
        // title_bar is null when onCreate skipped initView, and the call is then ignored.
        if (title_bar != null) {
            title_bar.setVisibility(visible);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is protected and not final; unregistering is skipped if a subclass has set it
        // to null.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Type codes for showLoadingFrame: only 1 (LOADING_FRAME_LOADING) and 3
     * (LOADING_NAVBAR_LOADING) are handled; 2 and 4 match neither branch and do nothing.
     */
    public int LOADING_FRAME_LOADING = 1;
    public int LOADING_FRAME_POST = 1 + 1;

    /**
     * Set by either handled loading type and cleared by dismissLoadingFrame, which returns at once
     * while it is false, so a dismiss with no earlier show does nothing.
     */
    protected boolean loadingData = false;

    // 加载数据标题栏done Loading
    public int LOADING_NAVBAR_LOADING = 3;
    // 加载数据下部分loading
    public int LOADING_NAVBAR_BELOW = 4;

    public void showLoadingFrame(int type) {
        if (type == LOADING_FRAME_LOADING) {
            loadingData = true;
            // On the first call the overlay stub is inflated; after that the stub is gone and
            // ll_base_loading is found directly, so later calls reuse the same view.
            View ll_base_loading = findViewById(R.id.ll_base_loading);
            if (ll_base_loading == null) {
                ViewStub faildFrame = (ViewStub) findViewById(R.id.vs_loading_view);

                if (faildFrame != null) {
                    faildFrame.inflate();
                    // 标题栏不显示时，隐藏双线条问题
                    if (title_bar != null
                            && title_bar.getVisibility() == View.GONE) {
                        View viewLine = findViewById(R.id.view_line);
                        viewLine.setVisibility(View.GONE);
                    }

                    ll_base_loading = findViewById(R.id.ll_base_loading);
                }
            }
            if (ll_base_loading != null) {
                ll_base_loading.setVisibility(View.VISIBLE);
                ImageView loadingImage = (ImageView) findViewById(R.id.iv_base_loading);
                // The loading_anim background is set again before its frame animation is started.
                loadingImage
                        .setBackgroundResource(R.drawable.loading_anim);

                AnimationDrawable anim = (AnimationDrawable) loadingImage
                        .getBackground();
                anim.start();
            }
        } else if (type == LOADING_NAVBAR_LOADING) {
            loadingData = true;
            if (title_bar != null && title_bar.getVisibility() == View.VISIBLE) {
                DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
                // The current title is saved in the tag so dismissLoadingFrame can put it back; a
                // title "Orders" becomes the loading text, then "Orders" again.
                title_tv.setTag(title_tv.getText());
                title_tv.setText(getString(R.string.loading_text));
            }
        }
    }

    public void dismissLoadingFrame() {
        if (!loadingData) {
            return;
        }
        loadingData = false;
        // The overlay and the title are restored separately, so one dismiss undoes whichever
        // loading kind was shown, or both.
        View ll_base_loading = findViewById(R.id.ll_base_loading);
        if (ll_base_loading != null) {
            ImageView loadingImage = (ImageView) findViewById(R.id.iv_base_loading);
            loadingImage
                    .setBackgroundResource(R.drawable.loading_anim);

            AnimationDrawable anim = (AnimationDrawable) loadingImage
                    .getBackground();
            anim.stop();
            ll_base_loading.setVisibility(View.GONE);
        }
        if (title_bar != null && title_bar.getVisibility() == View.VISIBLE) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            // A null tag means the title was never replaced and is left as it is; clearing the tag
            // after restoring keeps a later dismiss from applying the old text again.
            if (title_tv.getTag() != null) {
                title_tv.setText((String)title_tv.getTag());
                title_tv.setTag(null);
            }
        }
    }

}
