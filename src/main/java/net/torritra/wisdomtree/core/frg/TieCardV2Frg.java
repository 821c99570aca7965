/*
 * Runs the attendance-card screen. It shows whose cards these are, lists bound cards and
 * reported-lost cards, and lets the user bind a card by scanning or typing its number, report a
 * card lost, recover it, or unbind it. The integer mode read from the fragment arguments into
 * bindType drives every request: it picks the person id and numeric type sent to the server and
 * decides which header and lists appear. Each change follows the same path: a confirmation dialog,
 * a JSON request through HttpRequester, then loadCardList(false) to redraw from the server's
 * lists. initView must run first, because it fills the ids, views and adapters that every later
 * method reads.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.ListUtils;
import net.torritra.utils.TextCheckUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.TieCardAdapter;
import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.punch.BindCardRequest;
import net.torritra.wisdomtree.net.bean.punch.BindCardResult;
import net.torritra.wisdomtree.net.bean.punch.CardItem;
import net.torritra.wisdomtree.net.bean.punch.CardListRequestV2;
import net.torritra.wisdomtree.net.bean.punch.CardListResultV2;
import net.torritra.wisdomtree.net.bean.punch.LossOrRecoverRequest;
import net.torritra.wisdomtree.net.bean.punch.LossOrRecoverResult;
import net.torritra.wisdomtree.net.bean.punch.UnbindRequest;
import net.torritra.wisdomtree.net.bean.punch.UnbindResult;

/**
 * Acts as the pull-to-refresh listener and as the operate listener of both card adapters, so row
 * taps on either list come back here with a row position.
 */
public class TieCardV2Frg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        TieCardAdapter.OnCardOperateListener {
    private LinearLayout myInfoLayout;
    private PullToRefreshView refreshView;
    private ScrollView scrollView;
    private ImageView avatarImage;
    private TextView userNameText;
    private TextView schoolNameText;
    private LinearLayout scanBindLayout;
    private LinearLayout inputCardLayout;
    private TextView alreadyBindTitle;
    private TextView lossBindTitle;
    private InternalListView bindListView;
    private InternalListView lossListView;
    private TieCardAdapter bindAdapter;
    private TieCardAdapter lossAdapter;
    private TextView bindCardTips;
    private LinearLayout inputBindLayout;
    private EditText cardNoInput;
    private TextView bindButton;
    private LinearLayout otherInfoLayout;
    private TextView infoTitleText;
    private TextView classText;
    private TextView nameText;
    private String bindName;
    private String className;

    /**
     * While true, the tips text is showing and the manual input panel is hidden, and a click on
     * the input row swaps them and sets this to false. A scan click swaps them back. It starts as
     * true.
     */
    private boolean inputVisible = true;
    /**
     * Mode from the "bind_type" argument, defaulting to 0. Values 1001 to 1006 are handled, and
     * any other value leaves request ids unset and the header untouched. It is also the request
     * code for the scanner activity, which is how onActivityResult recognises a scan result.
     */
    private int bindType;
    /**
     * Set from "child_id" and used as the person id by modes 1003 and 1005.
     */
    private int childId;
    /**
     * Set from "teacher_id" and used as the person id by mode 1004 only.
     */
    private int teacherId;
    /**
     * Person shown in the header. It starts as the session user and is replaced by the child
     * picked in the child switcher. Mode 1001 reads child_id from it for every request, so a
     * switch redirects all later requests.
     */
    private UserInfo userInfo;
    /**
     * Latest lists from the server, replaced on each successful load and handed straight to the
     * adapters.
     */
    private ArrayList<CardItem> bindList;
    private ArrayList<CardItem> loseList;
    /**
     * Request code for the child switcher. It is 2001, outside the 1001 to 1006 modes, so in those
     * modes it cannot match a scan result whose code is bindType.
     */
    private int childSwitchRequestCode = 2001;

    @Override
    public int contentView() {
        return R.layout.frg_my_tie_card;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without parameters the method returns before any view is looked up or listener set, so
        // the screen stays empty and no list is requested.
        Bundle bundle = getArguments();
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
        if (paramsBean != null) {
            bindType = paramsBean.getIntParam("bind_type", 0);
            teacherId = paramsBean.getIntParam("teacher_id", 0);
            childId = paramsBean.getIntParam("child_id", 0);
            className = paramsBean.getStrParam("class_name");
            bindName = paramsBean.getStrParam("bind_name");
            userInfo = App.getUserInfo();
        } else {
            return;
        }

        // 头部布局
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        schoolNameText = (TextView) findViewById(R.id.tv_school_name);
        myInfoLayout = (LinearLayout) findViewById(R.id.ll_my_info);
        scrollView = (ScrollView) findViewById(R.id.sv);
        refreshView = (PullToRefreshView) findViewById(R.id.ptrf_bind_card);
        // Only pull-down refresh is wired. The footer is switched off because the whole list is
        // fetched at once.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setRefreshFooterState(false);
        infoTitleText = (TextView) findViewById(R.id.tv_info_title);
        classText = (TextView) findViewById(R.id.tv_class);
        nameText = (TextView) findViewById(R.id.tv_name);
        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);

        // 扫描、输入绑定卡号
        scanBindLayout = (LinearLayout) findViewById(R.id.ll_scan_bind_card);
        inputCardLayout = (LinearLayout) findViewById(R.id.ll_input_card);

        // 已经绑定、异常挂失卡片标题
        alreadyBindTitle = (TextView) findViewById(R.id.tv_alreadly_bind_title);
        lossBindTitle = (TextView) findViewById(R.id.tv_loss_bind_title);

        // 输入卡号绑定
        bindCardTips = (TextView) findViewById(R.id.bind_card_tips);
        inputBindLayout = (LinearLayout) findViewById(R.id.ll_input_bind);
        cardNoInput = (EditText) findViewById(R.id.et_input_card);
        bindButton = (TextView) findViewById(R.id.tv_bind_button);

        // 列表试图
        bindListView = (InternalListView) findViewById(R.id.lv_bind);
        // Both lists share one adapter class. The third argument marks this one as list 1 and the
        // loss list as 2. onUnbindClick reads an adapterType of 1 as a row of bindAdapter and any
        // other value as a row of lossAdapter.
        bindAdapter = new TieCardAdapter(mContext, bindType, 1);
        lossListView = (InternalListView) findViewById(R.id.lv_loss);
        lossAdapter = new TieCardAdapter(mContext, bindType, 2);
        bindAdapter.setOnCardOperateListener(this);
        lossAdapter.setOnCardOperateListener(this);
        bindListView.setAdapter(bindAdapter);
        lossListView.setAdapter(lossAdapter);

        scanBindLayout.setOnClickListener(this);
        inputCardLayout.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // Formats the card number as groups of four separated by single spaces while the user
        // types, and keeps the cursor next to the edited character. beforeTextChanged records the
        // old length and space count. onTextChanged captures the new text and decides whether to
        // reformat. afterTextChanged rewrites the field.
        cardNoInput.addTextChangedListener(new TextWatcher() {

            // lastLength is the text length before an edit, and currentLength is the length after
            // it.
            int lastLength = 0;
            int currentLength = 0;
            // Set by onTextChanged when a reformat is due and cleared after the rewrite. It keeps
            // the setText inside afterTextChanged from triggering a second reformat.
            boolean formatting = false;
            int cursorPos = 0;
            private char[] chars;

            private StringBuffer souceStr = new StringBuffer();

            // Spaces in the text before the edit, compared later with the spaces inserted by the
            // reformat to shift the cursor.
            int spaceCount = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                // souceStr is emptied in beforeTextChanged, so after this append it holds exactly
                // the new text.
                souceStr.append(s.toString());
                // A reformat is considered only when the length changed and the text has more than
                // three characters. An edit that replaces one character with another keeps the
                // length and is never reformatted.
                if (currentLength != lastLength && currentLength > 3) {
                    // The setText in afterTextChanged re-enters this callback while formatting is
                    // still true. Flipping it here turns it off for that nested pass, so the
                    // nested afterTextChanged does nothing.
                    if (formatting) {
                        // 重置标记，否则会循环
                        formatting = false;
                    } else {
                        formatting = true;
                    }

                } else {
                    formatting = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                int length = s.length();
                lastLength = length;

                // Drops the previous edit's text so onTextChanged can refill the buffer from
                // scratch.
                if (souceStr.length() > 0) {
                    souceStr.delete(0, souceStr.length());
                }

                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (formatting) {
                    // The cursor is read before setText replaces the content and moves it.
                    cursorPos = cardNoInput.getSelectionEnd();
                    // 去掉原有空格
                    for (int i = 0; i < souceStr.length(); ) {
                        char c = souceStr.charAt(i);
                        if (c == ' ') {
                            souceStr.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int newSpaceCount = 0;
                    // The loop bound reads the growing length, so a space goes at index 4, 9, 14
                    // and so on; the i == 4 test is already covered by (i + 1) % 5 == 0. Example:
                    // "123456789" becomes "1234 56789" at i = 4, then "1234 5678 9" at i = 9, so
                    // newSpaceCount is 2. "12345678" becomes only "1234 5678", because the loop
                    // stops at length 9 before i reaches 9, and no trailing space appears.
                    for (int i = 0; i < souceStr.length(); i++) {
                        if (i == 4 || (i + 1) % 5 == 0) {
                            souceStr.insert(i, ' ');
                            newSpaceCount++;
                        }
                    }


                    // The cursor moves right only by the number of spaces gained. When spaces are
                    // lost, it stays where the edit left it. Example: typing the fifth digit of
                    // "12345" leaves the cursor at 5 with no old spaces. One space is inserted, so
                    // the cursor goes to 6, just after the new digit in "1234 5".
                    if (newSpaceCount > spaceCount) {
                        cursorPos += (newSpaceCount - spaceCount);
                    }

                    chars = new char[souceStr.length()];
                    souceStr.getChars(0, souceStr.length(), chars, 0);
                    String newstr = souceStr.toString();

                    // Selection.setSelection needs a position inside the text, so the cursor is
                    // clamped to between 0 and the new length.
                    if (cursorPos > newstr.length()) {
                        cursorPos = newstr.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    // This call re-enters all three callbacks; the toggle in onTextChanged makes
                    // that nested pass a no-op.
                    cardNoInput.setText(newstr);
                    Selection.setSelection(cardNoInput.getText(), cursorPos);
                    // Cleared after setText returns, so the next user edit starts with the flag
                    // off.
                    formatting = false;
                }


            }
        });

        // The header depends only on the arguments and userInfo, so it is drawn before the card
        // request goes out.
        setupTitleByType();
        loadCardList(true);

        // Records a page-view event for this screen through SCHelperUtil.
        SCHelperUtil.getInstance().track_app_browse(mContext, "考勤卡绑定", "", "", "", "");
    }

    /**
     * Fetches both card lists for the current mode and shows them. Passing true (first load,
     * pull-down refresh, child switch) shows the full loading frame and scrolls back to the top
     * afterwards. Passing false (after bind, loss, recover or unbind) updates the lists in place.
     */
    private void loadCardList(boolean needReloadPage) {
        if (needReloadPage) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        CardListRequestV2 cardListRequest = new CardListRequestV2();
        // The school always comes from the session user. The switch below sets whose cards are
        // listed and the numeric type.
        cardListRequest.schoolId = App.getUserInfo().school_id;
        switch (bindType) {
            case 1001: // 绑定监护人卡
                cardListRequest.personId = userInfo.child_id;
                cardListRequest.type = 1;
                break;
            case 1002: // 绑定学生卡
                cardListRequest.personId = App.getUserInfo().user_id;
                cardListRequest.type = 0;
                break;
            case 1003: // 其他学生添加绑定学生卡
                cardListRequest.personId = childId;
                cardListRequest.type = 0;
                break;
            case 1004: // 其他老师添加绑定老师卡
                cardListRequest.personId = teacherId;
                cardListRequest.type = 2;
                break;
            case 1005: // 其他学生添加绑定老师卡
                cardListRequest.personId = childId;
                cardListRequest.type = 2;
                break;
            case 1006: // 绑定老师卡
                cardListRequest.personId = App.getUserInfo().user_id;
                cardListRequest.type = 2;
                break;
            // For a mode outside 1001 to 1006, personId and type keep the request object's
            // defaults.
            default:
                break;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.TIE_CARD_LIST_V2, cardListRequest,
                CardListResultV2.class, new ResponseCallback<CardListResultV2>() {
                    @Override
                    public void onSuccess(CardListResultV2 result) throws Exception {
                        // The loading frame and the pull-down header are closed on both success
                        // and failure, so the screen never stays busy after the call returns.
                        dismissLoadingFrame();
                        stopRefresh();
                        // A null result or null data changes nothing on screen.
                        if (result != null && result.data != null) {
                            bindList = result.data.bindList;
                            loseList = result.data.loseList;

                            // Modes that manage someone else's card show both sections, each
                            // hidden when its list is empty. Modes 1001, 1002 and 1006 update only
                            // the bound section, leaving the loss list and its title as they were.
                            switch (bindType) {
                                case 1004: // 其他老师添加绑定老师卡
                                case 1003: // 其他学生添加绑定学生卡
                                case 1005: // 其他学生添加绑定老师卡
                                    if (ListUtils.size(bindList) > 0) { // 已绑定卡片
                                        bindListView.setVisibility(View.VISIBLE);
                                        alreadyBindTitle.setVisibility(View.VISIBLE);
                                    } else { // 没有已绑定卡片
                                        bindListView.setVisibility(View.GONE);
                                        alreadyBindTitle.setVisibility(View.GONE);
                                    }
                                    if (ListUtils.size(loseList) > 0) { // 异常挂失卡片
                                        lossListView.setVisibility(View.VISIBLE);
                                        lossBindTitle.setVisibility(View.VISIBLE);
                                    } else { // 没有异常挂失卡片
                                        lossListView.setVisibility(View.GONE);
                                        lossBindTitle.setVisibility(View.GONE);
                                    }
                                    bindAdapter.setData(bindList);
                                    lossAdapter.setData(loseList);
                                    break;
                                case 1001: // 绑定监护人卡
                                case 1002: // 绑定学生卡
                                case 1006: // 绑定老师卡
                                    if (ListUtils.size(bindList) > 0) { // 已绑定卡片
                                        bindListView.setVisibility(View.VISIBLE);
                                        alreadyBindTitle.setVisibility(View.VISIBLE);
                                    } else { // 没有已绑定卡片
                                        bindListView.setVisibility(View.GONE);
                                        alreadyBindTitle.setVisibility(View.GONE);
                                    }
                                    bindAdapter.setData(bindList);
                                    break;
                                default:
                                    break;
                            }
                            // Only on full reloads: the two lists are made non-focusable and the
                            // scroll view is moved back to the top.
                            if (needReloadPage) {
                                bindListView.setFocusable(false);
                                lossListView.setFocusable(false);
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorType, Object o) {
                        dismissLoadingFrame();
                        stopRefresh();
                    }
                });
    }


    /**
     * Fills the header for the mode, then picks the hint text in a separate switch. It runs from
     * initView and again after a child switch. Empty values leave a view's current text in place,
     * and text views hidden here are not made visible again.
     */
    private void setupTitleByType() {
        switch (bindType) {
            case 1004: // 其他老师添加绑定老师卡
                otherInfoLayout.setVisibility(View.VISIBLE);
                infoTitleText.setText(getString(R.string.teacher2_name));
                if (!TextUtils.isEmpty(className)) {
                    classText.setText(className);
                } else {
                    classText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bindName)) {
                    nameText.setText(bindName);
                } else {
                    nameText.setVisibility(View.GONE);
                }
                initTitleBar(R.string.attendance_card_title, true);
                break;
            case 1003: // 其他学生添加绑定学生卡
            case 1005: // 其他学生添加绑定老师卡
                otherInfoLayout.setVisibility(View.VISIBLE);
                infoTitleText.setText(getString(R.string.kid_name));
                if (!TextUtils.isEmpty(className)) {
                    classText.setText(className);
                } else {
                    classText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bindName)) {
                    nameText.setText(bindName);
                } else {
                    nameText.setVisibility(View.GONE);
                }
                initTitleBar(R.string.attendance_card_title, true);
                break;
            case 1001: // 绑定监护人卡
                myInfoLayout.setVisibility(View.VISIBLE);

                // In mode 1001 userInfo is the selected child after a switch, so the header then
                // shows that child's avatar, name, school and class.
                String avatar = userInfo.avatar;
                String name = userInfo.name;
                String school_name = userInfo.school_name;
                String class_name = userInfo.class_name;

                if (!TextUtils.isEmpty(avatar)) {
                    AvatarLoader.displayAvatar(avatar, avatarImage);
                }
                if (!TextUtils.isEmpty(name)) {
                    userNameText.setText(name);
                }
                // School and class are shown only together, joined as "school · class". If either
                // is empty, the line keeps its layout text.
                if (!TextUtils.isEmpty(school_name) && !TextUtils.isEmpty(class_name)) {
                    schoolNameText.setText(school_name + " · " + class_name);
                }
                // The title bar gets the extra change-child label only when the session user has
                // more than one child.
                if (ListUtils.size(App.getUserInfo().children) > 1) {
                    // 切换宝贝
                    initTitleBar(R.string.attendance_card_title, true, getString(R.string.change_child));
                } else {
                    initTitleBar(R.string.attendance_card_title, true);
                }
                break;
            case 1002: // 绑定学生卡
            case 1006: // 绑定老师卡
                myInfoLayout.setVisibility(View.VISIBLE);
                String avatar2 = userInfo.avatar;
                String name2 = userInfo.name;
                String school_name2 = userInfo.school_name;
                if (!TextUtils.isEmpty(avatar2)) {
                    AvatarLoader.displayAvatar(avatar2, avatarImage);
                }
                if (!TextUtils.isEmpty(name2)) {
                    userNameText.setText(name2);
                }
                if (!TextUtils.isEmpty(school_name2)) {
                    schoolNameText.setText(school_name2);
                }
                initTitleBar(R.string.attendance_card_title, true);
                break;
            default:
                break;
        }

        // The hint depends only on the mode. Modes 1001, 1003 and 1005 share one text, 1002 and
        // 1006 share another, and 1004 has its own.
        switch (bindType) {
            case 1001: // 绑定监护人卡
            case 1003: // 其他学生添加绑定学生卡
            case 1005: // 其他学生添加绑定老师卡
                bindCardTips.setText(getString(R.string.bind_child_card_tips));
                break;
            case 1002: // 绑定学生卡
            case 1006: // 绑定老师卡
                bindCardTips.setText(getString(R.string.bind_other_card_tips));
                break;
            case 1004: // 其他老师添加绑定老师卡
                bindCardTips.setText(getString(R.string.bind_other_te_card_tips));
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scanner is started with bindType as its request code. The result code is not
        // checked, so what matters is whether a "card" extra came back.
        if (requestCode == bindType) {
            String cardNo = null;
            if (data != null) {
                cardNo = data.getStringExtra("card");
            }
            if (cardNo != null) {
                // Spaces are stripped before confirmation, so the dialog shows and bindCard sends
                // the bare number.
                cardNo = cardNo.replace(" ", "");
                confirmBind(cardNo);

            }
        } else if (requestCode == childSwitchRequestCode) { // 宝贝切换
            if (data != null) {
                // A switch result without a "childInfo" extra leaves the screen as it is.
                if (data.getSerializableExtra("childInfo") != null) {
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra("childInfo");
                    this.userInfo = userInfo;

                    // The header is redrawn and the list fully reloaded for the chosen child. Only
                    // mode 1001 takes its request ids from userInfo.
                    setupTitleByType();
                    loadCardList(true);
                }
            }
        }
    }

    /**
     * Sends the bind request for the current mode. If checkLogin returns false, nothing is sent
     * and no loading frame appears. The screen's own flow reaches it only through the ok button of
     * confirmBind.
     */
    public void bindCard(String cardNo) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {

            showLoadingFrame(LOADING_FRAME_POST);
            BindCardRequest request = new BindCardRequest();
            request.cardNo = cardNo;
            // The operator is always the session user, while the switch below decides whose card
            // is being bound.
            request.schoolId = App.getUserInfo().school_id;
            request.operatorId = App.getUserInfo().user_id;

            switch (bindType) {
                case 1001: // 绑定监护人卡
                    request.personId = userInfo.child_id;
                    request.type = 1;
                    break;
                case 1002: // 绑定学生卡
                    request.personId = App.getUserInfo().user_id;
                    request.type = 0;
                    break;
                case 1003: // 其他学生添加绑定学生卡
                    request.personId = childId;
                    request.type = 1;
                    break;
                case 1004: // 其他老师添加绑定老师卡
                    request.personId = teacherId;
                    request.type = 0;
                    break;
                case 1005: // 其他学生添加绑定老师卡
                    request.personId = childId;
                    request.type = 1;
                    break;
                case 1006: // 绑定老师卡
                    request.personId = App.getUserInfo().user_id;
                    request.type = 2;
                    break;
                default:
                    break;
            }
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.TIE_CARD_BIND, request,
                    BindCardResult.class, new ResponseCallback<BindCardResult>() {
                        @Override
                        public void onSuccess(BindCardResult result) {
                            dismissLoadingFrame();
                            // A null result only closes the loading frame.
                            if (result != null) {
                                // The reload runs without the full frame. The bound title is
                                // forced visible at once, before that reload returns, and the
                                // reload then sets it again from the real list size.
                                loadCardList(false);
                                if (alreadyBindTitle.getVisibility() == View.GONE) {
                                    alreadyBindTitle.setVisibility(View.VISIBLE);
                                }
                                // The server's message is shown in a dialog only when it is
                                // non-empty.
                                if (!TextUtils.isEmpty(result.msg)) {
                                    showBindResultDialog(result.msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorType, Object o) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * Shows the server's message with a single acknowledge button. Pressing it opens
     * GeTieCardSucFrg only when App.getCacheSize() returns 1; otherwise the dialog just closes.
     */
    public void showBindResultDialog(String hintMsg) {
        OnlyYesDialog.newInstance("", hintMsg,
                getString(R.string.i_know), new OkCancelListener() {
                    @Override
                    public void ok() {
                        if (App.getCacheSize() == 1) {
                            ActivityLauncher.startActivity(mContext, GeTieCardSucFrg.class);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the four ids below are routed.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.ll_scan_bind_card) { // 扫码绑定
            // Scanning always closes the manual input panel and shows the tips again.
            if (!inputVisible) {
                bindCardTips.setVisibility(View.VISIBLE);
                inputBindLayout.setVisibility(View.GONE);
                inputVisible = true;
            }

            // CaptureActivity is the fallback. If the named scan activity cannot be loaded through
            // ClassLoaderUtil, the exception is printed and CaptureActivity is started instead.
            Class targetClass = CaptureActivity.class;
            try {
                targetClass = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.parent.find.ScanSignInAct");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent captureIntent = new Intent(mContext, targetClass);
            startActivityForResult(captureIntent, bindType);
        } else if (id == R.id.ll_input_card) { // 输入绑定
            if (inputVisible) {
                bindCardTips.setVisibility(View.GONE);
                inputBindLayout.setVisibility(View.VISIBLE);
            } else {
                bindCardTips.setVisibility(View.VISIBLE);
                inputBindLayout.setVisibility(View.GONE);
            }
            // The flag flips on every click, so repeated clicks open and close the input panel in
            // turn.
            inputVisible = !inputVisible;
        } else if (id == R.id.tv_bind_button) { // 确定绑定
            String cardNo = cardNoInput.getText().toString();
            // An empty field only shows a toast; otherwise the number goes through the same
            // confirmation as a scanned one.
            if (!TextUtils.isEmpty(cardNo)) {
                cardNo = cardNo.replace(" ", "");
                confirmBind(cardNo);
            } else {
                Toast.makeText(mContext, R.string.tie_card_hint, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_right_btn) { // 宝贝切换
            // 切换宝贝
            try {
                // The child switcher is loaded by class name. If loading fails, the exception is
                // printed and nothing opens.
                Class changeChildsAtc3 = ClassLoaderUtil.loadClass(
                        "net.torritra.wisdomtree.parent.circle.classcircle.AttendChangeChildsAct");
                Intent intent = new Intent(mContext, changeChildsAtc3);
                startActivityForResult(intent, childSwitchRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the card number as the dialog body for the user to check. Only ok calls bindCard;
     * cancel does nothing.
     */
    public void confirmBind(final String cardNo) {
        YesNoDialogV2.newInstance(getString(R.string.reconfirm_card_dialog_title), cardNo,
                getString(R.string.cancel), getString(R.string.ok), Gravity.CENTER,
                new OkCancelListener() {
                    @Override
                    public void ok() {
                        bindCard(cardNo);
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    /**
     * Loss is offered on bound-card rows, so the card is read from bindAdapter. The dialog shows
     * the person name and the number grouped by TextCheckUtils.groupByFour, and ok sends operator
     * type 1.
     */
    @Override
    public void onLossClick(final int position) {
        final CardItem card = bindAdapter.getCardItem(position);
        YesNoDialogV2.newInstance(getString(R.string.tips),
                String.format(getString(R.string.loss_tips), card.personName, TextCheckUtils.groupByFour(card.cardNo)),
                getString(R.string.cancel), getString(R.string.ok), Gravity.LEFT,
                new OkCancelListener() {
                    @Override
                    public void ok() {
                        reportLossOrRecover(card, position, 1);
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    /**
     * Recover is offered on lost-card rows, so the card is read from lossAdapter, and ok sends
     * operator type 2.
     */
    @Override
    public void onRecoverClick(final int position) {
        final CardItem card = lossAdapter.getCardItem(position);
        YesNoDialogV2.newInstance(getString(R.string.tips),
                String.format(getString(R.string.recover_tips), card.personName, TextCheckUtils.groupByFour(card.cardNo)),
                getString(R.string.cancel), getString(R.string.ok), Gravity.CENTER,
                new OkCancelListener() {
                    @Override
                    public void ok() {
                        reportLossOrRecover(card, position, 2);
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    /**
     * type is 1 for loss and 2 for recover. The school id is taken from the card itself, not from
     * the session user. The operator id is set only when a session user exists; otherwise it keeps
     * its default.
     */
    private void reportLossOrRecover(final CardItem card, final int position, int type) {
        showLoadingFrame(LOADING_FRAME_POST);
        LossOrRecoverRequest request = new LossOrRecoverRequest();
        if (App.getUserInfo() != null) {
            request.operatorId = App.getUserInfo().user_id;
        }
        request.cardNo = card.cardNo;
        request.operatorType = type;
        request.schoolId = card.schoolId;

        switch (bindType) {
            case 1001: // 绑定监护人卡
                request.personId = userInfo.child_id;
                request.type = 1;
                break;
            case 1002: // 绑定学生卡
                request.personId = App.getUserInfo().user_id;
                request.type = 0;
                break;
            case 1003: // 其他学生添加绑定学生卡
                request.personId = childId;
                request.type = 1;
                break;
            case 1004: // 其他老师添加绑定老师卡
                request.personId = teacherId;
                request.type = 0;
                break;
            case 1005: // 其他学生添加绑定老师卡
                request.personId = childId;
                request.type = 1;
                break;
            case 1006: // 绑定老师卡
                request.personId = App.getUserInfo().user_id;
                request.type = 2;
                break;
            default:
                break;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.TIE_CARD_LOSS_OR_RECOVER, request,
                LossOrRecoverResult.class, new ResponseCallback<LossOrRecoverResult>() {
                    @Override
                    public void onSuccess(LossOrRecoverResult result) throws Exception {
                        dismissLoadingFrame();
                        if (result != null) {
                            // Reloads without the full frame. The card then appears in whichever
                            // list the server now reports it.
                            loadCardList(false);
                        }
                    }

                    @Override
                    public void onFail(int errorType, Object o) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onUnbindClick(int position, int adapterType) {
        // adapterType 1 selects a row from bindAdapter, and any other value a row from
        // lossAdapter, so both lists can unbind.
        final CardItem card = adapterType == 1 ? bindAdapter.getCardItem(position) : lossAdapter.getCardItem(position);
        YesNoDialogV2.newInstance(getString(R.string.tips),
                String.format(getString(R.string.unbind_tips), card.personName, TextCheckUtils.groupByFour(card.cardNo)),
                getString(R.string.cancel), getString(R.string.ok), Gravity.LEFT,
                new OkCancelListener() {
                    @Override
                    public void ok() {
                        unbindCard(card);
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    /**
     * Unbinds the card for the current mode, with the same person-id rules as bindCard. Unlike the
     * other changes, it shows a toast on both success and failure.
     */
    private void unbindCard(CardItem card) {
        showLoadingFrame(LOADING_FRAME_POST);
        UnbindRequest request = new UnbindRequest();
        if (App.getUserInfo() != null) {
            request.operatorId = App.getUserInfo().user_id;
        }
        request.cardNo = card.cardNo;
        // As in reportLossOrRecover, the school comes from the card rather than from the session
        // user.
        request.schoolId = card.schoolId;

        switch (bindType) {
            case 1001: // 绑定监护人卡
                request.personId = userInfo.child_id;
                request.type = 1;
                break;
            case 1002: // 绑定学生卡
                request.personId = App.getUserInfo().user_id;
                request.type = 0;
                break;
            case 1003: // 其他学生添加绑定学生卡
                request.personId = childId;
                request.type = 1;
                break;
            case 1004: // 其他老师添加绑定老师卡
                request.personId = teacherId;
                request.type = 0;
                break;
            case 1005: // 其他学生添加绑定老师卡
                request.personId = childId;
                request.type = 1;
                break;
            case 1006: // 绑定老师卡
                request.personId = App.getUserInfo().user_id;
                request.type = 2;
                break;
            default:
                break;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.TIE_CARD_UNBIND, request,
                UnbindResult.class, new ResponseCallback<UnbindResult>() {
                    @Override
                    public void onSuccess(UnbindResult result) throws Exception {
                        dismissLoadingFrame();
                        if (result != null) {
                            Toast.makeText(mContext, mContext.getString(R.string.unbind_success),
                                    Toast.LENGTH_SHORT).show();
                            // The list is reloaded in place so the unbound card disappears from
                            // its section.
                            loadCardList(false);
                        }
                    }

                    @Override
                    public void onFail(int errorType, Object o) {
                        dismissLoadingFrame();
                        Toast.makeText(mContext, mContext.getString(R.string.unbind_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadCardList(true);
    }

    private void stopRefresh() {
        // Closes the pull-down header with an empty label; called on both success and failure of
        // loadCardList.
        refreshView.onHeaderRefreshComplete("");
    }
}
