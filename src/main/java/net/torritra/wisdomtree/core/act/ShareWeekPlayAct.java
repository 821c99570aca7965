/*
 * Shows one class's weekly teaching plan from the server, either as a list of entries or as a
 * single picture. onCreate reads the intent extras and sets the title, then initViews either loads
 * plans for the user's own class or, in school-master mode, first gets a class from the extras,
 * the class-list callback or the wheel picker. Each class choice writes classId and className,
 * updates the title and calls loadWeekPlays(flag). classInfos is filled by onClassListLoaded and
 * reused by later taps on the class selector. The title bar's right button starts another instance
 * of this activity for the same class with flag 1.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.WeekPlayAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.ClassListCallback;
import net.torritra.wisdomtree.core.callback.FilterListener;
import net.torritra.wisdomtree.core.net.ads.ClassEventDispatcher;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.WheelChoosePopup;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassListResult;
import net.torritra.wisdomtree.net.bean.CookBooksRequest;
import net.torritra.wisdomtree.net.bean.WeekPlayResult;

public class ShareWeekPlayAct extends BaseFragAct implements FilterListener, ClassListCallback {

    private InternalListView listView;
    private WeekPlayAdapter adapter;
    private ArrayList<WeekPlayResult.WeekPlay> weekPlays;
    private int type = 0;       // 0:下周计划 1:本周计划
    private ImageView picView;
    private LinearLayout picLayout;
    /**
     * Request type sent to the server by loadWeekPlays; it is read from the "flag" extra and is
     * separate from the title choice held in type.
     */
    private int flag = 0;
    private Button okButton;
    private LinearLayout selectClassLayout; // 班级选择控件
    private String title;
    // set when the class list has to be loaded before the class picker can be shown
    private boolean isSchoolMaster = false;
    private View noContentView, scheduledLayout;
    private TextView hintView, scheduledText;
    private String className;
    /**
     * Nonzero enables the class selector and the title-bar right button; zero locks the screen to
     * the logged-in user's class.
     */
    private int classId, schoolMasterMode = 0;
    private ArrayList<ClassListResult.ClassInfo> classInfos;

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
        schoolMasterMode = getIntent().getIntExtra("is_school_master", 0);
        // Defaults to 1 when the extra is absent. Outside school-master mode initViews overwrites
        // it with the user's class, so the default only matters for school masters.
        classId = getIntent().getIntExtra("class_id", 1);
        className = getIntent().getStringExtra("class_name");

        refreshTitle();
        initViews();
    }

    private void refreshTitle() {
        // A type other than 0 or 1 sets no title and sets up no title bar here.
        if (type == 0) {
            // Starts from the logged-in user's class name; in school-master mode updateTitle later
            // replaces the text with the chosen class's name.
            title = App.getUserInfo().class_name + String.format(getString(R.string.next_week_play_title));
            initTitleBar(title, R.drawable.icon_back);
            StatReporter.getInstance().reportEvent("YuanWu-JiaoXueJiHua-BenZhouJiHuaBiao-P", "load");
        } else if (type == 1) {
            title = App.getUserInfo().class_name + String.format(getString(R.string.week_play_title));
            if (schoolMasterMode == 0) {
                initTitleBar(title, R.drawable.icon_back);
                SCHelperUtil.getInstance().track_app_browse(mContext,"本周计划表","","","","");
            } else {
                // Only type 1 in school-master mode gets the right-hand button that onClick
                // handles as btn_right_btn.
                initTitleBar(title, R.drawable.icon_back, "下周计划");
                StatReporter.getInstance().reportEvent("YuanWu-JiaoXueJiHua-BenZhouJiHuaBiao-P", "load");
            }
        }

    }

    private void initViews() {
        listView = (InternalListView)findViewById(R.id.listview);
        weekPlays = new ArrayList<>();
        picView = (ImageView) findViewById(R.id.iv_pic);
        picLayout = (LinearLayout) findViewById(R.id.ll_showPic);
        okButton = (Button) findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);
        scheduledLayout = findViewById(R.id.scheduled_layout);
        scheduledText = (TextView) findViewById(R.id.scheduled_tv);
        scheduledLayout.setOnClickListener(this);
        selectClassLayout = (LinearLayout) findViewById(R.id.scheduled_select_class_layout);
        // Shown by default and hidden just below when not in school-master mode.
        selectClassLayout.setVisibility(View.VISIBLE);
        noContentView = findViewById(R.id.no_content_show);
        hintView = (TextView) findViewById(R.id.hint_content);
        if (schoolMasterMode == 0) {
            selectClassLayout.setVisibility(View.GONE);
            classId = App.getUserInfo().class_id;
            loadWeekPlays(flag);
        } else {
            // Both a nonzero id and a name must arrive in the extras to skip the class list.
            // Otherwise the first class returned by onClassListLoaded is chosen.
            if (classId != 0 && !TextUtils.isEmpty(className)) {
                scheduledText.setText(className);
                updateTitle(className);
                loadWeekPlays(flag);
            } else {
                loadClassList();
            }
        }
        adapter = new WeekPlayAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        int id = view.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right_btn) {
            // open the next week's plan
            intent = new Intent(ShareWeekPlayAct.this, ShareWeekPlayAct.class);
            // The new instance gets no "type" extra, so it reads type 0 and uses the next-week
            // title.
            intent.putExtra("flag", 1);
            intent.putExtra("is_school_master", 1);
            intent.putExtra("class_id", classId);
            intent.putExtra("class_name", className);
            startActivity(intent);
            StatReporter.getInstance().reportEvent("YuanWu-JiaoXueJiHua-BenZhouJiHuaBiao-XiaZhouJiHua", "click");
        } else if (id == R.id.scheduled_layout) {  // select class
            // classInfos stays null until a non-empty class list has loaded. Setting
            // isSchoolMaster first makes onClassListLoaded open the picker instead of picking the
            // first class.
            if (classInfos != null) {
                WheelChoosePopup.getInstance().show(this, findViewById(R.id.base_layout), classInfos, this);
            } else {
                isSchoolMaster = true;
                loadClassList();
            }
        }
    }

    private void loadClassList() {
        ClassEventDispatcher.getInstance().requestClassList(mContext, getSupportFragmentManager(), this);
    }

    /**
     * The parameter hides the type field; every caller passes flag. If checkLogin fails, no
     * request is sent and the views stay as they are.
     */
    private void loadWeekPlays(int type) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            //网络请求加载等待框
            showLoadingFrame(LOADING_FRAME_LOADING);
            CookBooksRequest cookBooksRequest = new CookBooksRequest();
            cookBooksRequest.user_id = App.getUserInfo().user_id;
            cookBooksRequest.class_id = classId;
            cookBooksRequest.type = type;
            HttpRequester.getInstance().sendJson(this, ApiUrls.WEEK_PLAY_LIST, cookBooksRequest, WeekPlayResult.class, new ResponseCallback<WeekPlayResult>() {
                @Override
                public void onSuccess(WeekPlayResult result) {
                    dismissLoadingFrame();
                    // A null list is stored too and skips all view updates, so the previous list
                    // or picture stays on screen.
                    weekPlays = result.list;
                    if (weekPlays != null) {
                        // The last entry decides the layout: if its type is 1, only its picture is
                        // shown. For example, with three entries where the third has type 1,
                        // picView shows the third entry's pic. An empty list takes the list branch
                        // and ends in the content_null hint.
                        if (weekPlays.isEmpty() || result.list.get(weekPlays.size() - 1).type != 1) {
                            listView.setVisibility(View.VISIBLE);
                            picLayout.setVisibility(View.GONE);
                            //content为空则不显示
                            boolean isContentExist = false;
                            for (WeekPlayResult.WeekPlay weekPlay : weekPlays) {
                                // Content of exactly two characters counts as empty, the same as
                                // null or "". One entry with other non-empty content is enough to
                                // show the whole list.
                                if (!TextUtils.isEmpty(weekPlay.content) && !(weekPlay.content.length() == 2)) {
                                    isContentExist = true;
                                    break;
                                }
                            }

                            if (isContentExist) {
                                noContentView.setVisibility(View.GONE);
                                adapter.setData(weekPlays);
                            } else {
                                adapter.setData(new ArrayList<>());
                                noContentView.setVisibility(View.VISIBLE);
                                hintView.setText(R.string.content_null);
                            }

                        } else {
                            listView.setVisibility(View.GONE);
                            picLayout.setVisibility(View.VISIBLE);
                            // Hidden only in picture mode; the list branch never makes it visible
                            // again.
                            okButton.setVisibility(View.GONE);
                            ImageLoaderHelper.displayImage(picView, result.list.get(weekPlays.size() - 1).pic, ImageOptions.getInstance().getOptionsWithDisplayer(new SimpleBitmapDisplayer()));
                        }
                    }
                }

                @Override
                public void onFailure(int code, Object error) {
                    // Only the loading frame is dismissed, so whatever was shown before stays.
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
    public boolean accept(Object object) {
        // Cleared before a selection is applied so the old hint doesn't cover the reload.
        noContentView.setVisibility(View.GONE);
        // A null selection changes nothing apart from hiding the hint. The method returns false in
        // every case.
        if (object != null) {
            ClassListResult.ClassInfo classInfo = (ClassListResult.ClassInfo) object;
            className = classInfo.class_name;
            classId = classInfo.class_id;
            updateTitle(className);
            scheduledText.setText(className);
            loadWeekPlays(flag);
        }
        return false;
    }

    private void updateTitle(String className) {
        // For a type other than 0 or 1, title keeps its earlier value and that is written to
        // tv_title.
        if (type == 0) {
            title = className + String.format(getString(R.string.next_week_play_title));
        } else if (type == 1) {
            title = className + String.format(getString(R.string.week_play_title));
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public void onClassListLoaded(ClassListResult result) {
        // On a null or empty result nothing changes, and classInfos stays null so the next
        // selector tap requests the list again.
        if (result == null || ListUtils.size(result.list) == 0) {
            return;
        }
        classInfos = result.list;
        // On the first automatic load, the first class becomes the current one and its plans load.
        // After a selector tap, the picker opens instead and accept applies the choice.
        if (!isSchoolMaster) {
            className = classInfos.get(0).class_name;
            classId = classInfos.get(0).class_id;
            updateTitle(className);
            scheduledText.setText(className);
            loadWeekPlays(flag);
        } else {
            WheelChoosePopup.getInstance().show(this, findViewById(R.id.base_layout), classInfos, this);
        }
    }
}
