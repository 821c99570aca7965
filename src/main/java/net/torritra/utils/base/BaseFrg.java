package net.torritra.utils.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.R;

/**
 * 所有Fragment的基类，与 BaseFragAct 同样的页面结构：可选标题栏 + contentView() 内容 + 加载中画面。
 */
public abstract class BaseFrg extends Fragment implements
        View.OnClickListener, DoubleClickTextView.OnDoubleClickListener {

    public static final int NO_RIGHT_DRAWABLE = -1;
    public static final int NO_LEFT_DRAWABLE = -1;

    public static final int LOADING_FRAME_LOADING = 1;
    public static final int LOADING_FRAME_POST = 2;
    // 加载数据标题栏done Loading
    public static final int LOADING_NAVBAR_LOADING = 3;
    // 加载数据下部分loading
    public static final int LOADING_NAVBAR_BELOW = 4;

    public LinearLayout base_layout;
    public RelativeLayout title_bar;
    protected Context mContext;
    protected int titleHeight;
    protected boolean loadingData = false;

    /** 整个页面的根视图（含标题栏） */
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (titleBarVisible()) {
            rootView = inflater.inflate(R.layout.act_base, container, false);
            ((ViewStub) rootView.findViewById(R.id.vs_title_bar)).inflate();
            title_bar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
            title_bar.setVisibility(View.VISIBLE);
            base_layout = (LinearLayout) rootView.findViewById(R.id.base_layout);
            View content = inflater.inflate(contentView(), base_layout, false);
            base_layout.addView(content, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            title_bar.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            title_bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            titleHeight = title_bar.getMeasuredHeight();
                        }
                    });
        } else {
            rootView = inflater.inflate(contentView(), container, false);
        }
        initView(savedInstanceState);
        return rootView;
    }

    /**
     * 是否显示标题栏
     */
    public abstract boolean titleBarVisible();

    /** 页面内容布局 */
    public abstract int contentView();

    /** 视图创建后调用，在这里 findViewById 并初始化 */
    public abstract void initView(Bundle savedInstanceState);

    public View getContentView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDoubleClick() {

    }

    public void initTitleBar(int resourceId) {
        initTitleBar(getResources().getString(resourceId));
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
        if (titleBarVisible()) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_tv.setText(title);
            title_tv.setOnDoubleClickListener(this);

            if (back) {
                ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                btn_back.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 标题 + 返回（可选）+ 右侧图标按钮，右侧按钮点击走 onClick */
    protected void initTitleBar(String title, boolean back, int rightResourceId) {
        initTitleBar(title, back);
        if (titleBarVisible()) {
            ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
            btn_right.setImageResource(rightResourceId);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
        }
    }

    protected void initTitleBar(int resourceId, boolean back, int rightResourceId) {
        initTitleBar(getResources().getString(resourceId), back, rightResourceId);
    }

    /** 标题 + 返回（可选）+ 右侧文字按钮，右侧按钮点击走 onClick */
    protected void initTitleBar(String title, boolean back, String right) {
        initTitleBar(title, back, right, true);
    }

    protected void initTitleBar(int resourceId, boolean back, String right) {
        initTitleBar(getResources().getString(resourceId), back, right, true);
    }

    /** showRight 为 false 时隐藏右侧文字按钮 */
    protected void initTitleBar(String title, boolean back, String right, boolean showRight) {
        initTitleBar(title, back);
        if (titleBarVisible()) {
            Button btn = (Button) findViewById(R.id.btn_right_btn);
            btn.setText(right);
            btn.setVisibility(showRight ? View.VISIBLE : View.GONE);
            btn.setOnClickListener(showRight ? this : null);
        }
    }

    protected void initTitleBar(int resourceId, boolean back) {
        initTitleBar(getResources().getString(resourceId), back);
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

    protected void initTitleBar(int resourceId, int leftResourceId,
            int rightResourceId) {
        initTitleBar(getResources().getString(resourceId), leftResourceId, rightResourceId);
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
            // Passing NO_RIGHT_DRAWABLE (-1) hides the right button and detaches the listener, so
            // a hidden button cannot trigger onClick.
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
            TextView title_tv = (TextView) findViewById(R.id.tv_title);
            ImageView btn_back = (ImageView) findViewById(R.id.btn_left);
            Button btn_right = (Button) findViewById(R.id.btn_right_btn);
            title_tv.setText(title);
            btn_back.setImageResource(resourceId);
            // NO_LEFT_DRAWABLE (-1) hides the left button. Its click listener is still set, but a
            // GONE view receives no clicks.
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

    /**
     * Expects a View visibility constant. It does nothing when the page was created without a
     * title bar.
     */
    protected void upTitleBarVisible(int visible) {
        if (title_bar != null) {
            title_bar.setVisibility(visible);
        }
    }

    /** 隐藏（true）或显示标题栏 */
    public void dismissTitleBar(boolean dismiss) {
        upTitleBarVisible(dismiss ? View.GONE : View.VISIBLE);
    }

    public void upTitleBarState(int visible) {
        upTitleBarVisible(visible);
    }

    /**
     * @param hideLine 为 true 时同时隐藏加载画面顶部的分隔线（页面自己有标题栏时避免出现两条线）
     */
    public void showLoadingFrame(int type, boolean hideLine) {
        showLoadingFrame(type);
        if (hideLine) {
            View viewLine = findViewById(R.id.view_line);
            if (viewLine != null) {
                viewLine.setVisibility(View.GONE);
            }
        }
    }

    public void showLoadingFrame(int type) {
        if (type == LOADING_FRAME_LOADING) {
            loadingData = true;
            View ll_base_loading = findViewById(R.id.ll_base_loading);
            if (ll_base_loading == null) {
                ViewStub faildFrame = (ViewStub) findViewById(R.id.vs_loading_view);
                if (faildFrame != null) {
                    faildFrame.inflate();
                    // 标题栏不显示时，隐藏双线条问题
                    if (title_bar != null && title_bar.getVisibility() == View.GONE) {
                        View viewLine = findViewById(R.id.view_line);
                        viewLine.setVisibility(View.GONE);
                    }
                    ll_base_loading = findViewById(R.id.ll_base_loading);
                }
            }
            if (ll_base_loading != null) {
                ll_base_loading.setVisibility(View.VISIBLE);
                ImageView loadingImage = (ImageView) findViewById(R.id.iv_base_loading);
                loadingImage.setBackgroundResource(R.drawable.loading_anim);
                AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
                anim.start();
            }
        } else if (type == LOADING_NAVBAR_LOADING) {
            loadingData = true;
            if (title_bar != null && title_bar.getVisibility() == View.VISIBLE) {
                DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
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
        View ll_base_loading = findViewById(R.id.ll_base_loading);
        if (ll_base_loading != null) {
            ImageView loadingImage = (ImageView) findViewById(R.id.iv_base_loading);
            loadingImage.setBackgroundResource(R.drawable.loading_anim);
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
            anim.stop();
            ll_base_loading.setVisibility(View.GONE);
        }
        if (title_bar != null && title_bar.getVisibility() == View.VISIBLE) {
            DoubleClickTextView title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            if (title_tv.getTag() != null) {
                title_tv.setText((String) title_tv.getTag());
                title_tv.setTag(null);
            }
        }
    }
}
