/*
 * Shows one class's recipes for a week. The intent extra "type" is sent with the request and picks
 * the title: 0 gives the next-week title and 1 the this-week title. Non-masters load their own
 * class from user info. Masters use a passed class id and name if both are set; otherwise they ask
 * ClassEventDispatcher for the class list. onClassListLoaded then either selects the first class
 * or, if pendingClassPick was set by tapping the selector, shows a wheel popup whose choice
 * returns through accept. Each class change updates the title and selector text, then reloads.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.RecipesAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.ClassListCallback;
import net.torritra.wisdomtree.core.callback.FilterListener;
import net.torritra.wisdomtree.core.net.ads.ClassEventDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.WheelChoosePopup;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.net.bean.CookBooksRequest;
import net.torritra.wisdomtree.net.bean.CookListResult;
import net.torritra.wisdomtree.net.bean.RecipesResult;

public class ShareCookBookAct extends BaseFragAct implements FilterListener, ClassListCallback {
    private LinearLayout classSelectLayout;
    private TextView scheduledText;
    private View scheduledLayout;
    /**
     * 0 for the next-week title, 1 for the this-week title; any other value leaves the title bar
     * uninitialised.
     */
    private int type = 0;
    /**
     * Defaults to 1 when the extra is missing; non-masters overwrite it with their own class_id.
     */
    private int classId;
    private String title;

    private LinearLayout defaultDisplay;
    private InternalListView listView;
    private RecipesAdapter adapter;
    private ArrayList<RecipesResult> recipes;

    private View emptyView;// 空布局
    private TextView hintText;// 空布局显示文字

    /**
     * Read from the intent and passed on to loadRecipes and to the next-week screen.
     */
    private int flag = 0;

    private boolean pendingClassPick = false;//班级列表加载完成后弹出选择框
    /**
     * Null until onClassListLoaded receives a non-empty list; the selector tap checks it to decide
     * between showing the popup and loading the list.
     */
    private ArrayList<ClassListResult.ClassInfo> classList;

    private boolean isSchoolMaster = false;

    private String className;

    @Override
    public int contentView() {
        return R.layout.act_week_recipes;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type", 0);
        flag = getIntent().getIntExtra("flag", 0);
        isSchoolMaster = getIntent().getBooleanExtra("is_school_master", false);
        classId = getIntent().getIntExtra("class_id", 1);
        className = getIntent().getStringExtra("class_name");

        updateTitle();

        initViews();
    }

    private void updateTitle() {
        // Without user info no title bar is set up.
        if (App.getUserInfo() != null) {
            if (type == 0) {
                // String.format gets no arguments here, so the string resource is used as it is.
                title = App.getUserInfo().class_name + String.format(getString(R.string.next_week_recipes));
                initTitleBar(title, R.drawable.icon_back);
            } else if (type == 1) {
                title = App.getUserInfo().class_name + String.format(getString(R.string.week_recipes));
                if (isSchoolMaster) {
                    // 班主任且是本周菜谱时显示右侧按钮
                    initTitleBar(title, R.drawable.icon_back, "下周计划");
                } else {
                    initTitleBar(title, R.drawable.icon_back);
                }
            }
        }
    }

    private void initViews() {
        defaultDisplay = (LinearLayout) findViewById(R.id.ll_default_display);
        listView = (InternalListView) findViewById(R.id.listview);
        recipes = new ArrayList<>();

        scheduledLayout = findViewById(R.id.scheduled_layout);
        scheduledText = (TextView) findViewById(R.id.scheduled_tv);
        scheduledLayout.setOnClickListener(this);
        classSelectLayout = (LinearLayout) findViewById(R.id.scheduled_select_class_layout);
        // The class selector is visible by default and hidden below for non-masters.
        classSelectLayout.setVisibility(View.VISIBLE);

        emptyView = findViewById(R.id.no_content_show);
        hintText = (TextView) findViewById(R.id.hint_content);

        if (App.getUserInfo() != null) {
            if (!isSchoolMaster) {
                //不是班主任版，隐藏选班布局
                classSelectLayout.setVisibility(View.GONE);
                classId = App.getUserInfo().class_id;
                loadRecipes(flag);
            } else {
                // Example: opened from the right button with class_id 5 and a class name, this
                // loads directly; with an empty name it requests the class list instead.
                if (classId != 0 && !TextUtils.isEmpty(className)) {
                    scheduledText.setText(className);
                    setClassTitle(className);
                    loadRecipes(flag);
                } else {
                    showClassPicker();
                }
            }

            // The adapter is created only after loadRecipes is called, so the response must arrive
            // after it is assigned.
            adapter = new RecipesAdapter(this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_left) {
            finish();
        } else if (i == R.id.btn_right_btn) {
            // No "type" extra is passed, so the new screen reads type 0 and shows the next-week
            // title for the same class.
            Intent intent = new Intent(this, ShareCookBookAct.class);
            intent.putExtra("flag", 1);
            intent.putExtra("is_school_master", true);
            intent.putExtra("class_id", classId);
            intent.putExtra("class_name", className);
            startActivity(intent);
        } else if (i == R.id.scheduled_layout) {
            // A cached list opens the popup at once; otherwise pendingClassPick makes
            // onClassListLoaded show the popup instead of picking the first class.
            if (classList != null) {
                WheelChoosePopup.getInstance().show(this, findViewById(R.id.base_layout), classList, this);
            } else {
                pendingClassPick = true;
                showClassPicker();
            }
        }
    }

    private void showClassPicker() {
        ClassEventDispatcher.getInstance().requestClassList(mContext, getSupportFragmentManager(), this);
    }

    private void loadRecipes(int flag) {
        // Does nothing when checkLogin returns false; the request carries the user id, the current
        // classId and type.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_LOADING);
            CookBooksRequest request = new CookBooksRequest();
            request.user_id = App.getUserInfo().user_id;
            request.class_id = classId;
            request.type = type;
            HttpRequester.getInstance().sendJson(this, ApiUrls.COOK_BOOKS, request, CookListResult.class, new ResponseCallback<CookListResult>() {
                @Override
                public void onSuccess(CookListResult response) {
                    dismissLoadingFrame();
                    // Assumes a non-null response; a null or empty list clears the adapter and
                    // shows the empty view.
                    ShareCookBookAct.this.recipes = response.list;
                    // Example: two entries with empty content or content of length 2 are all
                    // skipped, so the empty hint is shown; if any entry has longer content, the
                    // whole list is shown, including blank entries.
                    if (ListUtils.size(recipes) != 0) {
                        boolean hasAfternoonOrNightToAdd = false;
                        for (RecipesResult res : recipes) {
                            if (TextUtils.isEmpty(res.content) || res.content.length() == 2) {
                                continue;
                            }
                            hasAfternoonOrNightToAdd = true;
                            break;
                        }
                        if (hasAfternoonOrNightToAdd) {
                            emptyView.setVisibility(View.GONE);

                            adapter.setData(recipes);
                        } else {
                            adapter.setData(new ArrayList<RecipesResult>());
                            emptyView.setVisibility(View.VISIBLE);
                            hintText.setText(R.string.cook_content_null);
                        }
                    } else {
                        adapter.setData(new ArrayList<RecipesResult>());
                        emptyView.setVisibility(View.VISIBLE);
                        hintText.setText(R.string.cook_content_null);
                    }
                }

                @Override
                public void onFailure(int errorType, Object responseObj) {
                    // On failure only the loading frame is dismissed; the list and empty view keep
                    // their state.
                    dismissLoadingFrame();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean accept(Object pattern) {
        // A null choice is ignored; otherwise it is cast to ClassInfo, becomes the current class
        // and triggers a reload. The method returns false for every input.
        if (pattern != null) {
            ClassListResult.ClassInfo classInfo = (ClassListResult.ClassInfo) pattern;
            className = classInfo.class_name;
            classId = classInfo.class_id;
            setClassTitle(className);
            scheduledText.setText(className);
            loadRecipes(flag);
        }
        return false;
    }

    /*设置标题*/
    private void setClassTitle(String className) {
        if (type == 0) {
            title = className + String.format(getString(R.string.next_week_recipes));
        } else if (type == 1) {
            title = className + String.format(getString(R.string.week_recipes));
        }
        // Sets the title view directly, so a class chosen later replaces the name from user info.
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(title);
    }

    @Override
    public void onClassListLoaded(ClassListResult result) {
        // A null or empty result changes nothing, and pendingClassPick stays as it was.
        if (result == null || ListUtils.size(result.list) == 0) {
            return;
        }
        //默认选中第0项
        classList = result.list;

        if (!pendingClassPick) {
            className = classList.get(0).class_name;
            classId = classList.get(0).class_id;
            setClassTitle(className);
            scheduledText.setText(className);
            loadRecipes(flag);
        } else {
            // pendingClassPick is not reset here, so any later class-list delivery also opens the
            // popup.
            WheelChoosePopup.getInstance().show(this, findViewById(R.id.base_layout), classList, this);
        }
    }
}
