/*
 * Shows another user's home page, passed in as a serialized UserInfo extra, in two swipeable tabs:
 * a NewsDynamicFrg feed and a BaByDiaryFrg diary, both built from one shared argument bundle. When
 * the signed-in user's own profile is flagged as incomplete, page setup and loading of their
 * special-care list wait until they accept ImprovePersonalDataDialog. The feed fragment reports
 * through isFriend whether the two users are friends and whether this user is specially cared for,
 * and that decides whether the title's more button shows. That button opens HomePageMoreOption,
 * whose callbacks toggle special care, with a limit of ten checked against the loaded list, or
 * delete the friend and close the page.
 */
package com.torvetia.publicmodule.diary.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.Frg.BaByDiaryFrg;
import com.torvetia.publicmodule.diary.Frg.NewsDynamicFrg;
import com.torvetia.publicmodule.diary.adapter.DiaryFragmentAdapter;
import com.torvetia.publicmodule.diary.dialog.HomePageMoreOption;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareRep;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareReq;
import com.torvetia.publicmodule.im.bean.SpecialCareRep;
import com.torvetia.publicmodule.im.bean.SpecialCareReq;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.DeleteFriendReq;
import com.torvetia.publicmodule.module.bean.req.rep.DeleteFriendRep;
import com.torvetia.publicmodule.module.dialog.ImprovePersonalDataDialog;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class ParentHomePageAct extends BaseFragAct implements NewsDynamicFrg.FriendStateListener {

    private ImageView iv_title_left;
    private ImageView iv_title_right;
    private TextView tv_activity_tab;
    private TextView tv_diary_tab;
    private View activity_tab;
    private View diary_tab;
    private ViewPager view_pager;
    private DiaryFragmentAdapter pagerAdapter;

    /**
     * The pager index last styled; it starts at 0, the pager's first page.
     */
    private int currentPosition;
    private UserInfo userInfo;
    private String type;
    /**
     * Both of these are set by isFriend, where 1 means a friend or specially cared for. isFavorite
     * is also flipped after a successful toggle.
     */
    private int isfreiend;// 1:是朋友
    private int isFavorite;// 1:是特别关注
    /**
     * Stays null until getFriends succeeds, and the ten-entry limit check is skipped while it is
     * null.
     */
    public SpecialCareRep friendList; // 好友列表
    /**
     * Kept so that onPageSelected can call showChooseBabyHint on it.
     */
    BaByDiaryFrg diaryFrg = null;

    @Override
    public int contentView() {
        return R.layout.act_parent_home_page;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        tv_activity_tab = (TextView) findViewById(R.id.tv_activity_tab);
        tv_diary_tab = (TextView) findViewById(R.id.tv_diary_tab);
        activity_tab = findViewById(R.id.activity_tab);
        diary_tab = findViewById(R.id.diary_tab);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        tv_activity_tab.setOnClickListener(this);
        tv_diary_tab.setOnClickListener(this);

        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // Without a userInfo extra nothing below runs: no fragments, no adapter and no friend-list
        // request.
        if (userInfo != null) {
            type = getIntent().getStringExtra("type");

            // 1：育儿金囊，2：热门话题
            int mapping = getIntent().getIntExtra("mapping", 0);
            // Only mapping values 1 and 2 report a load event; 0, the default, and any other value
            // report nothing.
            if (mapping != 0) {
                if (mapping == 1) {
                    StatReporter.getInstance()
                            .reportEvent("LeYuan_YuErJinNang_ NeiRongXiangQing_ HuiFuYeMian_ GeRenZhuYe_ P_ load",
                                    "load");
                }
                if (mapping == 2) {
                    StatReporter.getInstance().reportEvent("LeYuan_ ReMenHuaTi_ GeRenZhuYe_ P_ load",
                            "load");
                }
            }

            // 检测是否有必填字段是否完整
            if (App.getUserInfo().user_add_info == 1 || App.getUserInfo().jump2page == 4) {
                ImprovePersonalDataDialog.newInstance(App.getUserInfo().jump2page == 4 ? 2 : 1,
                        new OkCancelListener() {
                            @Override
                            public void ok() {
                                initViews();
                                getFriends();
                            }

                            @Override
                            public void cancel() {
                            }
                        }).show(getSupportFragmentManager(), "ImprovePersonalDataDialog");
            } else {
                initViews();
                getFriends();
            }
        }
    }

    private void getFriends() {
        // Asks for the signed-in user's favorite list and stores it for onCareClicked's limit
        // check. A failed request is ignored, so friendList stays null.
        SpecialCareReq req = new SpecialCareReq();
        req.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.listFavoriteUrl, req, SpecialCareRep.class,
                new ResponseCallback<SpecialCareRep>() {
                    @Override
                    public void requestSucceed(SpecialCareRep friendList) {
                        ParentHomePageAct.this.friendList = friendList;
                    }

                    @Override
                    public void requestFailed(int errorType, Object responseCallbackObject) {

                    }
                });
    }

    private void initViews() {
        // Both fragments get the same args bundle, holding "user" and, when present, "type". The
        // feed fragment gets this activity as its listener so it can call isFriend.
        ArrayList<Fragment> fragments = new ArrayList<>();
        NewsDynamicFrg frg = new NewsDynamicFrg();
        Bundle args = new Bundle();
        args.putSerializable("user", userInfo);
        if (type != null) {
            args.putString("type", type);
        }
        frg.setListener(this);
        frg.setArguments(args);
        fragments.add(frg);
        diaryFrg = new BaByDiaryFrg();
        diaryFrg.setArguments(args);
        fragments.add(diaryFrg);
        pagerAdapter = new DiaryFragmentAdapter(getSupportFragmentManager(), fragments);
        view_pager.setAdapter(pagerAdapter);

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the same page again is ignored. The diary hint shows each time page 1
                // becomes selected, but not on first load.
                if (position != currentPosition) {
                    setTabStyle(position);
                    currentPosition = position;
                    if (position == 1) {
                        diaryFrg.showChooseBabyHint();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setTabStyle(int position) {
        // 0 highlights the activity tab and any other value the diary tab. The underlines use
        // INVISIBLE, so both keep their space in the layout.
        if (position == 0) {
            tv_activity_tab.setTextColor(getResources().getColor(R.color.color_28d19d));
            tv_diary_tab.setTextColor(getResources().getColor(R.color.color_666666));
            diary_tab.setVisibility(View.INVISIBLE);
            activity_tab.setVisibility(View.VISIBLE);
        } else {
            tv_diary_tab.setTextColor(getResources().getColor(R.color.color_28d19d));
            tv_activity_tab.setTextColor(getResources().getColor(R.color.color_666666));
            diary_tab.setVisibility(View.VISIBLE);
            activity_tab.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            // The back arrow finishes directly, with no result set.
            finish();
        } else if (id == R.id.iv_title_right) {
            // The dialog receives the isFavorite value that is current at the moment it opens.
            HomePageMoreOption.newInstance(mContext, userInfo, isFavorite, new HomePageMoreOption.HomePageOptionListener() {
                        @Override
                        public void onCareClicked() {
                            // 特别关注和取消特别关注
                            if (isFavorite == 0 && friendList != null && friendList.favorite_list.size() >= 10) {
                                // The notice has only a confirm button and both callbacks are
                                // empty, so it just informs and no request is sent.
                                NoticeTwoButtonDialog.showWithoutCancel(mContext, "提示",
                                        getString(R.string.max_special_care_num_hint),
                                        getString(R.string.confirm), true,
                                        new NoticeTwoButtonDialog.CancelOkCallback() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onOk() {
                                            }
                                        }).show(getFragmentManager(), "");
                            } else if (isFavorite == 0) {
                                // Setting and cancelling share one request type and URL, told
                                // apart by favorite: 1 adds and 0 removes.
                                CancelSpecialCareReq careReq = new CancelSpecialCareReq();
                                careReq.user_id = App.getUserInfo().user_id;
                                careReq.to_user_id = userInfo.user_id;
                                careReq.favorite = 1;
                                HttpRequester.getInstance().sendJson(mContext, CircleUrls.setOrCancelFavoriteUrl,
                                        careReq, CancelSpecialCareRep.class,
                                        new ResponseCallback<CancelSpecialCareRep>() {
                                            @Override
                                            public void requestSucceed(CancelSpecialCareRep careRep) {
                                                Toast.makeText(mContext, careRep.message, Toast.LENGTH_SHORT)
                                                        .show();
                                                // The state flips only on success. friendList is not
                                                // reloaded, so later limit checks still count the
                                                // list as it was first loaded.
                                                isFavorite = 1; // 特别关注后更改状态以便更多按钮点击跳转逻辑
                                            }

                                            @Override
                                            public void requestFailed(int errorType, Object responseCallbackObject) {

                                            }
                                        });
                            } else {
                                CancelSpecialCareReq careReq = new CancelSpecialCareReq();
                                careReq.user_id = App.getUserInfo().user_id;
                                careReq.to_user_id = userInfo.user_id;
                                careReq.favorite = 0;
                                HttpRequester.getInstance().sendJson(mContext, CircleUrls.setOrCancelFavoriteUrl,
                                        careReq, CancelSpecialCareRep.class,
                                        new ResponseCallback<CancelSpecialCareRep>() {
                                            @Override
                                            public void requestSucceed(CancelSpecialCareRep careRep) {
                                                Toast.makeText(mContext, careRep.message, Toast.LENGTH_SHORT)
                                                        .show();
                                                isFavorite = 0; // 取消特别关注后更改状态以及更多按钮点击跳转逻辑
                                            }

                                            @Override
                                            public void requestFailed(int errorType, Object responseCallbackObject) {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onDeleteClicked() {
                            // 删除好友
                            NoticeTwoButtonDialog
                                    .show(
                                            mContext,
                                            "提示",
                                            getResources().getString(R.string.delete_frends_notice, userInfo
                                                    .getNickname()), getResources().getString(R.string.cancel),
                                            getResources().getString(R.string.ok), new NoticeTwoButtonDialog.CancelOkCallback() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onOk() {
                                                    // Asks to remove the follow between the signed-in
                                                    // user (user_id) and the profile user (from_uid),
                                                    // after confirmation in a dialog whose text includes
                                                    // userInfo's nickname.
                                                    DeleteFriendReq addFriendReq = new DeleteFriendReq();
                                                    addFriendReq.user_id = App.getUserInfo().user_id;
                                                    addFriendReq.from_uid = userInfo.user_id;
                                                    HttpRequester.getInstance().sendJson(mContext, CircleUrls.delUserFollowUrl,
                                                            addFriendReq, DeleteFriendRep.class,
                                                            new ResponseCallback<DeleteFriendRep>() {
                                                                @Override
                                                                public void requestSucceed(DeleteFriendRep reqDes) throws Exception {
                                                                    // On a non-null response the server's message is
                                                                    // shown and this page finishes. A failed request
                                                                    // leaves the page open with no feedback.
                                                                    if (reqDes != null) {
                                                                        Toast.makeText(mContext, reqDes.message, Toast.LENGTH_SHORT).show();
                                                                        finish();
                                                                    }
                                                                }

                                                                @Override
                                                                public void requestFailed(int errorType, Object responseCallbackObject) {

                                                                }
                                                            }, true);
                                                }
                                            }).show(getFragmentManager(), "");
                        }
                    }
            ).show(getFragmentManager(), "");
        } else if (id == R.id.tv_activity_tab) {
            // Tab taps only move the pager; styling and the diary hint follow from onPageSelected.
            view_pager.setCurrentItem(0);
        } else if (id == R.id.tv_diary_tab) {
            view_pager.setCurrentItem(1);
        }
    }

    @Override
    public void isFriend(int result, int isFavorite) {
        isfreiend = result;
        this.isFavorite = isFavorite;

        if (userInfo.user_id == App.getUserInfo().user_id) {
            iv_title_right.setVisibility(View.INVISIBLE);
        } else {
            if (isfreiend == 1) {
                iv_title_right.setVisibility(View.VISIBLE);
            } else {
                iv_title_right.setVisibility(View.INVISIBLE);
            }
        }

    }
}
