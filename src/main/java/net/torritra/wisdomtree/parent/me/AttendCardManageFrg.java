/*
 * Shows and manages one person's attendance cards. It reads an AttendCardInfo from the fragment
 * arguments, fills a header and a tips line according to the card type, and loads the bound and
 * lost card lists from the server into two adapters. A new card comes either from the barcode
 * capture screen through onActivityResult or from the self-formatting text field. Both paths strip
 * spaces and pass through confirmBindCard before bindCard posts the card. Loss and recovery start
 * from adapter callbacks, are confirmed in a dialog and are posted by submitLossOrRecover.
 * cardType, assigned only in initView, decides which person id and list type every request sends.
 */
package net.torritra.wisdomtree.parent.me;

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

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.TextCheckUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.AttendCardAdapter;
import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.GeTieCardSucFrg;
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
import net.torritra.wisdomtree.parent.common.bean.AttendCardInfo;

/**
 * 考勤卡管理页面
 */
public class AttendCardManageFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, AttendCardAdapter.OnCardActionListener {
    private final static String logTag = AttendCardManageFrg.class.getSimpleName();
    /**
     * Both ids start as attendCardInfo.personId. Only childId is replaced, when a child is picked
     * in the screen opened from the title bar's right button.
     */
    private int teacherId, childId;
    private String className, studentName;
    private InternalListView bindListView, lossListView;
    private AttendCardAdapter bindAdapter, lossAdapter;
    /**
     * The last lists the server returned, replaced on every successful load and handed to the
     * adapters. The loss and recover actions read cards back through the adapters, not from these
     * fields.
     */
    private ArrayList<CardItem> bindCards, lossCards;

    private ImageView avatarView;
    private TextView userNameView, schoolNameView, infoTitleView, classNameView, nameView;
    private LinearLayout myInfoLayout, otherInfoLayout;
    private LinearLayout scanBindLayout, inputCardLayout, inputBindLayout;
    private TextView alreadyBindTitleView, lossBindTitleView, bindCardTipsView, bindButton;
    private EditText inputCardEditText;
    private ScrollView scrollView;

    /**
     * Copied from attendCardInfo.type, and every switch here handles 1001 to 1006. It also serves
     * as the request code for the capture activity, so onActivityResult tells a scan result apart
     * by comparing against it.
     */
    private int cardType;
    private UserInfo userInfo;
    private AttendCardInfo attendCardInfo;
    /**
     * Request code for the child picker. It lies outside the 1001 to 1006 card types, so the two
     * branches in onActivityResult cannot both match.
     */
    private int childRequestCode = 2001;
    private PullToRefreshView refreshView;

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
        // All setup, including the first list load, runs only when the arguments carry a params
        // bean. attendCardInfo is then read at once, so the bean must hold an "attendCardInfo"
        // object.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            attendCardInfo = (AttendCardInfo) bundleParamsBean.getObjectParam("attendCardInfo", AttendCardInfo.class);
            cardType = attendCardInfo.type;
            // For 1003 to 1005 the card holder is the person attendCardInfo names.
            childId = teacherId = attendCardInfo.personId;
            className = attendCardInfo.class_name;
            studentName = attendCardInfo.name;
            userInfo = App.getUserInfo();

            avatarView = (ImageView) findViewById(R.id.iv_avatar);
            userNameView = (TextView) findViewById(R.id.tv_user_name);
            schoolNameView = (TextView) findViewById(R.id.tv_school_name);
            myInfoLayout = (LinearLayout) findViewById(R.id.ll_my_info);

            scrollView = (ScrollView) findViewById(R.id.sv);
            refreshView = (PullToRefreshView) findViewById(R.id.ptrf_bind_card);
            refreshView.setOnHeaderRefreshListener(this);
            // Only the pull-down header is used. loadCardList has no paging, so there is nothing
            // for a footer to load.
            refreshView.setRefreshFooterState(false);

            infoTitleView = (TextView) findViewById(R.id.tv_info_title);
            classNameView = (TextView) findViewById(R.id.tv_class);
            nameView = (TextView) findViewById(R.id.tv_name);
            otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);

            scanBindLayout = (LinearLayout) findViewById(R.id.ll_scan_bind_card);
            inputCardLayout = (LinearLayout) findViewById(R.id.ll_input_card);
            alreadyBindTitleView = (TextView) findViewById(R.id.tv_alreadly_bind_title);
            lossBindTitleView = (TextView) findViewById(R.id.tv_loss_bind_title);
            bindCardTipsView = (TextView) findViewById(R.id.bind_card_tips);
            inputBindLayout = (LinearLayout) findViewById(R.id.ll_input_bind);
            inputCardEditText = (EditText) findViewById(R.id.et_input_card);
            bindButton = (TextView) findViewById(R.id.tv_bind_button);

            bindListView = (InternalListView) findViewById(R.id.lv_bind);
            // The third argument marks the adapter's role: 1 for the bound list and 2 for the lost
            // list. Both report actions back here. onLossClick reads positions from bindAdapter,
            // and onRecoverClick reads them from lossAdapter.
            bindAdapter = new AttendCardAdapter(mContext, cardType, 1);
            lossListView = (InternalListView) findViewById(R.id.lv_loss);
            lossAdapter = new AttendCardAdapter(mContext, cardType, 2);
            bindAdapter.setOnCardActionListener(this);
            lossAdapter.setOnCardActionListener(this);
            bindListView.setAdapter(bindAdapter);
            lossListView.setAdapter(lossAdapter);

            scanBindLayout.setOnClickListener(this);
            inputCardLayout.setOnClickListener(this);
            bindButton.setOnClickListener(this);

            // 输入卡号时每四位插入一个空格
            inputCardEditText.addTextChangedListener(new TextWatcher() {

                // Text lengths before and after each edit. afterTextChanged reformats only when
                // they differ.
                int previousLength, currentLength;
                // Set by onTextChanged for a change in length once the text is longer than 3
                // characters. It is cleared when the watcher sees a call while the flag is already
                // true, and again after the rewrite.
                boolean shouldFormat = false;

                int cursorPos;
                // Holds a copy of the text after the edit. beforeTextChanged empties it and
                // onTextChanged refills it, so afterTextChanged always works on the current text.
                private StringBuffer buffer = new StringBuffer();
                private char[] chars;
                // Number of spaces in the text before the edit. After reformatting it is compared
                // with the new count to decide how far the cursor moves.
                int spaceCount = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentLength = s.length();
                    buffer.append(s.toString());
                    // For example, typing a fifth digit after "1234" gives lengths 5 versus 4,
                    // with 5 above 3, so the next afterTextChanged regroups the text.
                    if (currentLength != previousLength && currentLength > 3 && !shouldFormat) {
                        shouldFormat = true;
                    } else {
                        shouldFormat = false;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Runs before each edit, so the space count and length describe the old text
                    // and the buffer is ready to take the new one.
                    previousLength = s.length();
                    if (buffer.length() > 0)
                        buffer.delete(0, buffer.length());
                    spaceCount = 0;

                    for (int i = 0; i < s.length(); i++) {
                        if (s.charAt(i) == ' ')
                            spaceCount++;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (shouldFormat) {
                        int spaceCount2 = 0;
                        // The cursor is read before setText, because replacing the text discards
                        // the current selection.
                        cursorPos = inputCardEditText.getSelectionEnd();
                        int j = 0;
                        // Strips every space. j is not advanced after a deletion, because
                        // deleteCharAt shifts the next character into slot j.
                        while (j < buffer.length()) {
                            if (buffer.charAt(j) == ' ') {
                                buffer.deleteCharAt(j);
                                continue;
                            }
                            j++;
                        }

                        // Inserts a space at index 4 and at every index i where (i + 1) % 5 == 0,
                        // that is 4, 9, 14 and so on. Because each insertion lengthens the buffer,
                        // the loop then steps past the space it just added. For example,
                        // "123456789" becomes "1234 56789" at i = 4, then "1234 5678 9" at i = 9.
                        for (int i = 0; i < buffer.length(); i++) {
                            if (i == 4 || (i + 1) % 5 == 0) {
                                buffer.insert(i, ' ');
                                spaceCount2++;
                            }
                        }
                        // The cursor moves right only when formatting added spaces. For example,
                        // with the cursor at the end of "12345" (position 5), the old text "1234"
                        // had 0 spaces and the new text has 1, so the cursor goes to 6, the end of
                        // "1234 5".
                        if (spaceCount2 > spaceCount) {
                            cursorPos = cursorPos + (spaceCount2 - spaceCount);
                        }
                        chars = new char[buffer.length()];
                        buffer.getChars(0, buffer.length(), chars, 0);
                        String str = buffer.toString();
                        // Keeps the cursor within 0 and the new text's length, so
                        // Selection.setSelection always gets a position inside the text.
                        if (cursorPos > str.length()) {
                            cursorPos = str.length();

                        } else if (cursorPos < 0) {
                            cursorPos = 0;
                        }
                        // setText fires this watcher again. In that nested pass shouldFormat is
                        // still true, so onTextChanged clears it and the nested afterTextChanged
                        // does nothing, which stops the rewrite from looping.
                        inputCardEditText.setText(str);
                        Selection.setSelection(inputCardEditText.getText(), cursorPos);
                        shouldFormat = false;
                    }
                }
            });

            // The header and tips depend only on cardType and the name fields, so they are drawn
            // before the first request returns.
            updateViewsByCardType();

            loadCardList(true);
        }
    }

    /**
     * With refresh true, the loading frame is shown and the page scrolls back to the top once data
     * arrives. With false, used after a bind, loss or recovery, the lists reload quietly. Success
     * and failure both dismiss the frame and end the pull-down header.
     */
    private void loadCardList(boolean refresh) {
        if (refresh) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        CardListRequestV2 cardListRequest = new CardListRequestV2();
        cardListRequest.schoolId = attendCardInfo.schoolId;
        // Each cardType maps to a person id and a list type. For 1003 and 1005 the person is
        // childId, and for 1004 it is teacherId; both start as attendCardInfo.personId, and a
        // child switch sets childId. A cardType outside 1001 to 1006 leaves personId and type
        // unset.
        switch (cardType) {
            case 1001:
                cardListRequest.personId = attendCardInfo.personId;
                cardListRequest.type = 1;
                break;
            case 1002:
                cardListRequest.personId = App.getUserInfo().user_id;
                cardListRequest.type = 0;
                break;
            case 1003:
                cardListRequest.personId = childId;
                cardListRequest.type = 0;
                break;
            case 1004:
                cardListRequest.personId = teacherId;
                cardListRequest.type = 2;
                break;
            case 1005:
                cardListRequest.personId = childId;
                cardListRequest.type = 2;
                break;
            case 1006:
                cardListRequest.personId = App.getUserInfo().user_id;
                cardListRequest.type = 2;
                break;
        }

        HttpRequester.getInstance().sendJson(mContext,
                ApiUrls.ATTEND_CARD_LIST, cardListRequest, CardListResultV2.class,
                new ResponseCallback<CardListResultV2>() {
                    @Override
                    public void requestSucceed(CardListResultV2 result) throws Exception {
                        Logger.log(logTag, "ATTEND_CARD_LIST result " + result);
                        dismissLoadingFrame();
                        finishRefresh();

                        // A null result or null data leaves the current lists and views untouched.
                        if (result != null && result.data != null) {
                            bindCards = result.data.bindList;
                            lossCards = result.data.loseList;
                            // Types 1001, 1002 and 1006 update only the bound list, so lossAdapter
                            // keeps whatever it held. Types 1003 to 1005 update both. Any other
                            // type stores the lists but changes no view.
                            switch (cardType) {
                                case 1001:
                                case 1002:
                                case 1006:
                                    // An empty bound list hides the list together with its title,
                                    // and a non-empty one shows both.
                                    if (ListUtils.size(bindCards) > 0) {
                                        bindListView.setVisibility(View.VISIBLE);
                                        alreadyBindTitleView.setVisibility(View.VISIBLE);
                                    } else {
                                        bindListView.setVisibility(View.GONE);
                                        alreadyBindTitleView.setVisibility(View.GONE);
                                    }
                                    bindAdapter.setCards(bindCards);
                                    break;
                                case 1003:
                                case 1004:
                                case 1005:
                                    if (ListUtils.size(bindCards) > 0) {
                                        bindListView.setVisibility(View.VISIBLE);
                                        alreadyBindTitleView.setVisibility(View.VISIBLE);
                                    } else {
                                        bindListView.setVisibility(View.GONE);
                                        alreadyBindTitleView.setVisibility(View.GONE);
                                    }

                                    if (ListUtils.size(lossCards) > 0) {
                                        lossListView.setVisibility(View.VISIBLE);
                                        lossBindTitleView.setVisibility(View.VISIBLE);
                                    } else {
                                        lossListView.setVisibility(View.GONE);
                                        lossBindTitleView.setVisibility(View.GONE);
                                    }
                                    bindAdapter.setCards(bindCards);
                                    lossAdapter.setCards(lossCards);
                                    break;
                            }

                            // Limited to full loads, so a quiet reload after an action keeps the
                            // user's scroll position.
                            if (refresh) {
                                // 列表不抢焦点，页面回到顶部
                                bindListView.setFocusable(false);
                                lossListView.setFocusable(false);
                                scrollView.smoothScrollTo(0, 0);
                            }

                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object error) {
                        // On failure the previously shown lists remain on screen unchanged.
                        Logger.log(logTag, "ATTEND_CARD_LIST requestFailed errorCode: " + errorCode + "; error: " + error);
                        dismissLoadingFrame();
                        finishRefresh();
                    }
                });
    }

    /**
     * Picks the header and tips for cardType. It runs at start and again after a child is picked.
     * Types 1001, 1002 and 1006 fill the own-info block with avatar, name and school. Types 1003
     * to 1005 fill the other-info block with a title, class and name. An empty value skips its
     * setText, so the view keeps its earlier text.
     */
    private void updateViewsByCardType() {
        switch (cardType) {
            case 1001:
            case 1002:
            case 1006: {
                myInfoLayout.setVisibility(View.VISIBLE);
                String avatar = attendCardInfo.avatar;
                String name = attendCardInfo.name;
                String schoolName = attendCardInfo.school_name;
                String className = attendCardInfo.class_name;

                if (!TextUtils.isEmpty(avatar)) {
                    AvatarLoader.displayAvatar(avatar, avatarView);
                }
                if (!TextUtils.isEmpty(name)) {
                    userNameView.setText(name);
                }
                // For 1001 the school and class are joined only when both are non-empty. For
                // example, school "A" and class "B" give "A · B". Otherwise schoolNameView is left
                // as it was.
                if (cardType == 1001) {
                    if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(className)) {
                        schoolNameView.setText(schoolName + " · " + className);
                    }
                    initTitleBar(R.string.attendance_card_title, true);
                } else {
                    if (!TextUtils.isEmpty(schoolName)) {
                        schoolNameView.setText(schoolName);
                    }
                    initTitleBar(R.string.attendance_card_title, true);
                }
                break;
            }
            case 1003:
            case 1004:
            case 1005:
                otherInfoLayout.setVisibility(View.VISIBLE);

                // 1004 labels the block with the teacher name string, and 1003 and 1005 use the
                // child name string.
                if (cardType == 1004) {
                    infoTitleView.setText(getString(R.string.teacher2_name));
                } else {
                    infoTitleView.setText(getString(R.string.kid_name));
                }
                // className and studentName here are the fields, taken from attendCardInfo or from
                // the picked child. An empty one hides its view.
                if (!TextUtils.isEmpty(className)) {
                    classNameView.setText(className);
                } else {
                    classNameView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(studentName)) {
                    nameView.setText(studentName);
                } else {
                    nameView.setVisibility(View.GONE);
                }
                initTitleBar(R.string.attendance_card_title, true);
                break;
        }

        // 1001, 1003 and 1005 show the child-card tips, and 1002, 1004 and 1006 show the
        // other-card tips.
        switch (cardType) {
            case 1001:
            case 1003:
            case 1005:
                bindCardTipsView.setText(getString(R.string.bind_child_card_tips));
                break;
            case 1002:
            case 1004:
            case 1006:
                bindCardTipsView.setText(getString(R.string.bind_other_card_tips));
                break;
        }
    }

    /**
     * True while the tips line is visible and the manual input row is hidden, which is the
     * starting state. onClick flips it on each tap of the input toggle, and scanning resets it to
     * true.
     */
    private boolean inputExpanded = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int type = requestCode;
        if (type == this.cardType) {

            String card = null;
            if (data != null) {
                card = data.getStringExtra("card");
            }
            // Only a non-null card number reaches the confirmation dialog.
            if (null != card) {
                card = card.replace(" ", "");
                confirmBindCard(card);
            }
        } else if (type == childRequestCode) {
            if (data != null && data.getSerializableExtra("childInfo") != null) {
                // Takes the picked child's id, class and name, which the 1003 to 1005 header and
                // requests read, then redraws and reloads.
                userInfo = (UserInfo) data.getSerializableExtra("childInfo");
                childId = userInfo.child_id;
                className = userInfo.class_name;
                studentName = userInfo.name;
                updateViewsByCardType();
                loadCardList(true);
            }
        }
    }

    /**
     * 绑定刷卡
     */
    public void bindCard(final String aCard) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        {
            showLoadingFrame(LOADING_FRAME_POST);
            // 绑定刷卡卡号
            BindCardRequest bindCardRequest = new BindCardRequest();
            bindCardRequest.cardNo = aCard;
            bindCardRequest.schoolId = attendCardInfo.schoolId;
            bindCardRequest.operatorId = attendCardInfo.operatorId;

            switch (cardType) {
                case 1001:
                    bindCardRequest.personId = attendCardInfo.personId;
                    bindCardRequest.type = 1;
                    break;
                case 1002:
                    bindCardRequest.personId = App.getUserInfo().user_id;
                    bindCardRequest.type = 0;
                    break;
                case 1003:
                    bindCardRequest.personId = childId;
                    bindCardRequest.type = 1;
                    break;
                case 1004:
                    bindCardRequest.personId = teacherId;
                    bindCardRequest.type = 0;
                    break;
                case 1005:
                    bindCardRequest.personId = childId;
                    bindCardRequest.type = 1;
                    break;
                case 1006:
                    bindCardRequest.personId = App.getUserInfo().user_id;
                    bindCardRequest.type = 2;
                    break;
            }

            // 绑定刷卡信息
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ATTEND_BIND_CARD, bindCardRequest, BindCardResult.class,
                    new ResponseCallback<BindCardResult>() {

                        @SuppressWarnings("ConstantConditions")
                        @Override
                        public void requestSucceed(BindCardResult result) {
                            dismissLoadingFrame();
                            // A non-null result triggers a quiet reload. Failure only removes the
                            // loading frame and leaves the lists as they are.
                            if (result != null) {
                                loadCardList(false);
                                // Shows the title at once, before the reload returns. The reload
                                // then sets its visibility from the real list size.
                                if (alreadyBindTitleView.getVisibility() == View.GONE) {
                                    alreadyBindTitleView.setVisibility(View.VISIBLE);
                                }
                                showBindSuccess(getString(R.string.tie_card_suc));
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object error) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * When App.getCacheSize() returns 1, opens GeTieCardSucFrg. Otherwise shows a one-button
     * dialog with an empty title and the given tip. Both dialog callbacks are empty, so the dialog
     * only informs.
     */
    public void showBindSuccess(String tip) {
        if (App.getCacheSize() == 1) {
            ActivityLauncher.startActivity(mContext, GeTieCardSucFrg.class);
        } else {
            OnlyYesDialog.newInstance("", tip, getString(R.string.i_know), new OkCancelListener() {
                @Override
                public void ok() {
                }

                @Override
                public void cancel() {

                }
            }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_scan_bind_card:
                // At most 4 bound cards are allowed, counted from bindAdapter, which reflects the
                // last loaded list. Manual binding and recovery check the same limit.
                if (bindAdapter.getCount() >= 4) {
                    Toast.makeText(mContext, R.string.bind_card_out, Toast.LENGTH_SHORT).show();
                } else {
                    // Scanning first collapses an open manual input row, putting the tips back.
                    if (!inputExpanded) {
                        bindCardTipsView.setVisibility(View.VISIBLE);
                        inputBindLayout.setVisibility(View.GONE);
                        inputExpanded = true;
                    }
                    // cardType is passed as the request code, which is how onActivityResult
                    // recognises the scan result.
                    AttendCardManageFrg.this.startActivityForResult(
                            new Intent(mContext, CaptureActivity.class), cardType);
                }
                break;
            case R.id.ll_input_card:
                // Switches between the tips line and the manual input row, then flips
                // inputExpanded to match.
                if (inputExpanded) {
                    bindCardTipsView.setVisibility(View.GONE);
                    inputBindLayout.setVisibility(View.VISIBLE);
                } else {
                    bindCardTipsView.setVisibility(View.VISIBLE);
                    inputBindLayout.setVisibility(View.GONE);
                }
                inputExpanded = !inputExpanded;
                break;
            case R.id.tv_bind_button:
                // The text holds the spaces the watcher inserted. They are removed only after the
                // empty and limit checks, just before confirmation.
                String card = inputCardEditText.getText().toString();

                if (TextUtils.isEmpty(card)) {
                    Toast.makeText(mContext, R.string.tie_card_hint, Toast.LENGTH_SHORT).show();
                } else if (bindAdapter.getCount() >= 4) {
                    Toast.makeText(mContext, R.string.bind_card_out, Toast.LENGTH_SHORT).show();
                } else {
                    card = card.replace(" ", "");
                    confirmBindCard(card);
                }
                break;
            // The picker activity is looked up by class name at run time. If loading fails, the
            // stack trace is printed and the click has no other effect. A picked child comes back
            // to onActivityResult under childRequestCode.
            case R.id.btn_right_btn:
                try {
                    Class<?> AttendChangeChildsAct = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.parent.act.AttendChangeChildsAct");
                    Intent intent = new Intent(mContext, AttendChangeChildsAct);
                    startActivityForResult(intent, childRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows the space-free card number as the dialog message. bindCard runs only on OK, and cancel
     * does nothing.
     */
    public void confirmBindCard(final String card) {
        YesNoDialogV2.newInstance(getString(R.string.reconfirm_card_dialog_title), card, getString(net.torritra.utils.R.string.cancel),
                getString(R.string.ok), Gravity.CENTER, new OkCancelListener() {
                    @Override
                    public void ok() {
                        bindCard(card);
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    @Override
    public void onLossClick(int position) {
        // position indexes the bound list. The message shows the holder's name and the card number
        // grouped by four, and OK submits operatorType 1.
        final CardItem cardItem = bindAdapter.getCard(position);
        YesNoDialogV2.newInstance(getString(R.string.tips), String.format(getString(R.string.loss_tips),
                cardItem.personName, TextCheckUtils.groupByFour(cardItem.cardNo)), getString(net.torritra.utils.R.string.cancel), getString(R.string.ok),
                Gravity.LEFT, new OkCancelListener() {
                    @Override
                    public void ok() {
                        submitLossOrRecover(cardItem, position, 1);//挂失
                    }

                    @Override
                    public void cancel() {

                    }
                }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
    }

    @Override
    public void onRecoverClick(int position) {
        // position indexes the lost list. Recovery is refused while 4 cards are already bound, and
        // OK submits operatorType 2.
        final CardItem cardItem = lossAdapter.getCard(position);
        if (bindAdapter.getCount() >= 4) {
            Toast.makeText(mContext, R.string.bind_card_out, Toast.LENGTH_SHORT).show();
        } else {
            YesNoDialogV2.newInstance(getString(R.string.tips), String.format(getString(R.string.recover_tips),
                    cardItem.personName, TextCheckUtils.groupByFour(cardItem.cardNo)), getString(net.torritra.utils.R.string.cancel),
                    getString(R.string.ok), Gravity.CENTER, new OkCancelListener() {
                        @Override
                        public void ok() {
                            submitLossOrRecover(cardItem, position, 2);//恢复
                        }

                        @Override
                        public void cancel() {

                        }
                    }).showDialog(getFragmentManager(), "reconfirm_card_dialog");
        }
    }

    @Override
    public void onItemClick(int type, int position) {

    }

    /**
     * Loss and recovery share one request and one endpoint, told apart by operatorType (1 for
     * loss, 2 for recovery, as the callers pass). The operator is the logged-in user, not
     * attendCardInfo.operatorId as in bindCard. The school comes from the card itself. The person
     * and type follow the same cardType mapping as bindCard.
     */
    private void submitLossOrRecover(final CardItem cardItem, final int position, final int operatorType) {
        showLoadingFrame(LOADING_FRAME_POST);
        LossOrRecoverRequest lossOrRecoverRequest = new LossOrRecoverRequest();
        lossOrRecoverRequest.operatorId = App.getUserInfo().user_id;
        lossOrRecoverRequest.cardNo = cardItem.cardNo;
        lossOrRecoverRequest.operatorType = operatorType;
        lossOrRecoverRequest.schoolId = cardItem.schoolId;
        switch (cardType) {
            case 1001:
                lossOrRecoverRequest.personId = attendCardInfo.personId;
                lossOrRecoverRequest.type = 1;
                break;
            case 1002:
                lossOrRecoverRequest.personId = App.getUserInfo().user_id;
                lossOrRecoverRequest.type = 0;
                break;
            case 1003:
                lossOrRecoverRequest.personId = childId;
                lossOrRecoverRequest.type = 1;
                break;
            case 1004:
                lossOrRecoverRequest.personId = teacherId;
                lossOrRecoverRequest.type = 0;
                break;
            case 1005:
                lossOrRecoverRequest.personId = childId;
                lossOrRecoverRequest.type = 1;
                break;
            case 1006:
                lossOrRecoverRequest.personId = App.getUserInfo().user_id;
                lossOrRecoverRequest.type = 2;
                break;
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ATTEND_LOSS,
                lossOrRecoverRequest, LossOrRecoverResult.class,
                new ResponseCallback<LossOrRecoverResult>() {
                    @Override
                    public void requestSucceed(LossOrRecoverResult result) throws Exception {
                        Logger.log(logTag, "ATTEND_LOSS requestSucceed result: " + result);
                        dismissLoadingFrame();

                        // A non-null result reloads the lists quietly, so the card appears in its
                        // new list. Failure only removes the loading frame.
                        if (result != null) {
                            loadCardList(false);
                        }

                    }

                    @Override
                    public void requestFailed(int errorCode, Object error) {
                        Logger.log(logTag, "ATTEND_LOSS requestFailed errorCode: " + errorCode + "; error: " + error);
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadCardList(true);
    }

    /**
     * Called after every list response, success or failure, including loads not started by a pull.
     * This way the pull-down header never stays in its refreshing state.
     */
    private void finishRefresh() {
        refreshView.onHeaderRefreshComplete("");
    }


}
