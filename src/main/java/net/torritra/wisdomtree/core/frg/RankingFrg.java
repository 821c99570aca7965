/*
 * Shows a ranking list in a fragment set up by a RankingBundle that arrives as JSON in the
 * arguments built by buildArguments. initView reads that bundle, binds the list, header and menu
 * views, and sets title and column labels from the bundle's type. It calls loadRanking at once
 * when loadingdata is set; loadIfEmpty can trigger the load later. loadRanking requests the first
 * ten rows from the URL chosen by getRankUrl, and its success callback fills the adapter, keeps
 * grade_url for the member button, and either fills the user's own rank zone through showMyRanking
 * or writes a summary line. updateVipState restyles the name and member button from the cached
 * user info on each resume.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.RankingAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.dialog.BaseShadowDialog;
import net.torritra.wisdomtree.core.dialog.RankingDetailShadowDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RankingRequest;
import net.torritra.wisdomtree.net.bean.RankingResult;

public class RankingFrg extends BaseFrg {

    private ListView listView;

    private RankingAdapter adapter;

    /**
     * Parsed from the arguments in initView; loadRanking, getRankUrl and the success callback all
     * read its type, so it must be set before any of them runs.
     */
    private RankingBundle rankingBundle;

    private TextView myRankText;

    private TextView rankNameView;

    /**
     * Set from the last successful response; until one arrives it is null, and the member button
     * then only closes the menu and records the click.
     */
    private String gradeUrl;

    /**
     * Header zone for the user's own rank; only showMyRanking makes it visible.
     */
    View rankZone;

    TextView rank;

    TextView userScore;

    AvatarView avatar;

    Button purchaseVipButton;

    Button inviteButton;

    /**
     * Flips menuLayout open and shut in onClick; the member and invite buttons close it again
     * before acting.
     */
    TextView menuToggle;

    LinearLayout menuLayout;

    TextView userName;

    TextView userTip;

    /**
     * Wraps the bundle under the key "gson" in a BundleParamsBean and stores its string form under
     * "json_params"; initView reads it back through BundleParamsBean.getParamsBean and the same
     * "gson" key, so both keys must stay in step. mContext is not used.
     */
    public static Bundle buildArguments(Context mContext, RankingBundle bundle) {
        Bundle args = new Bundle();
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("gson", bundle);
        args.putString("json_params", paramsBean.toString());
        return args;
    }

    @Override
    public int contentView() {
        return R.layout.fragment_class_star_rank;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With no params or an unparseable bundle, every view field stays null and nothing loads;
        // loadIfEmpty then does nothing because adapter is still null.
        Bundle bundle = getArguments();
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
        if (paramsBean != null) {
            rankingBundle = (RankingBundle) paramsBean.getObjectParam("gson", RankingBundle.class);
            if (rankingBundle == null) {
                return;
            }

            if (!rankingBundle.showTitle) {
                dismissTitleBar(true);
            }

            rankZone = findViewById(R.id.user_rank_show_zone);
            rank = (TextView) findViewById(R.id.user_rank);
            userScore = (TextView) findViewById(R.id.user_score);
            avatar = (AvatarView) findViewById(R.id.user_avatar);
            userName = (TextView) findViewById(R.id.user_name);
            userTip = (TextView) findViewById(R.id.user_context_tip);
            purchaseVipButton = (Button) findViewById(R.id.purchase_vip);
            inviteButton = (Button) findViewById(R.id.btn_invite);
            menuToggle = (TextView) findViewById(R.id.tv_show_menu);
            menuLayout = (LinearLayout) findViewById(R.id.ll_menu_layout);

            // The fragment itself listens for clicks; onClick routes by view id and hands any
            // other id to BaseFrg.
            inviteButton.setOnClickListener(this);
            purchaseVipButton.setOnClickListener(this);
            menuToggle.setOnClickListener(this);

            listView = (ListView) findViewById(R.id.ranking_listview);
            listView.setDividerHeight(0);
            myRankText = (TextView) findViewById(R.id.you_rank_and_score);
            // The adapter receives the same type value that picks the title here and the URL in
            // getRankUrl.
            adapter = new RankingAdapter(mContext, rankingBundle.type);
            listView.setAdapter(adapter);
            rankNameView = (TextView) findViewById(R.id.rank_name);

            // Types 1 and 4 share the student labels, and type 2 uses the teacher labels. Any
            // other type keeps the layout's default labels and sets no title.
            if (rankingBundle.type == 1 || rankingBundle.type == 4) {
                initTitleBar(R.string.month_class_star, true);
                rankNameView.setText(R.string.stu_name);
                TextView rankScoreView = (TextView) findViewById(R.id.rank_score);
                rankScoreView.setText(R.string.grow_up_v2);
                // The detail shadow dialog appears only when App.getCacheSize() is 1 and the
                // "gp_shadow_ranking_DETAIL" key has not yet been marked shown; showShadow
                // receives the same key.
                if (App.getCacheSize() == 1 && !(BaseShadowDialog.hasShown(mContext, "gp_shadow_ranking_DETAIL"))) {
                    if (rankScoreView != null) {
                        RankingDetailShadowDialog shadowDialog = new RankingDetailShadowDialog(mContext, rankScoreView);
                        shadowDialog.showShadow(getFragmentManager(), "gp_shadow_ranking_DETAIL");
                    }
                }
            } else if (rankingBundle.type == 2) {
                initTitleBar(R.string.best_teachers, true);
                rankNameView.setText(R.string.teacher_name_for_ranking);
            }
            if (rankingBundle.loadingdata) {
                loadRanking();
            }
        }
    }

    /**
     * Fetches only when the adapter exists and holds no rows, so repeated calls refetch only while
     * the list is still empty.
     */
    public void loadIfEmpty() {
        if (adapter != null && adapter.getCount() == 0) {
            loadRanking();
        }
    }

    /**
     * Returns early when the login check fails (checkLoginNotify is called with true); otherwise
     * it shows the nav-bar loading frame, which both callbacks dismiss.
     */
    private void loadRanking() {
        UserSessionManager sessionManager = UserSessionManager.getInstance();
        if (!sessionManager.checkLoginNotify(mContext, true)) {
            return;
        }

        showLoadingFrame(LOADING_NAVBAR_LOADING);
        RankingRequest request = new RankingRequest();
        // -1 means the current user's own class
        request.class_id = (rankingBundle.class_id == -1) ? App.getUserInfo().class_id : rankingBundle.class_id;
        request.school_id = App.getUserInfo().school_id;
        request.type = 1;
        request.user_id = App.getUserInfo().user_id;
        // Only the first page of ten rows is requested; no later page is ever fetched.
        request.page = 1;
        request.page_size = 10;
        HttpRequester.getInstance().sendJson(mContext, getRankUrl(), request, RankingResult.class,
                new ResponseCallback<RankingResult>() {

                    @Override
                    public void onSuccess(final RankingResult rankingResult) {
                        dismissLoadingFrame();
                        // Kept for the member button in onClick; each later response replaces it.
                        gradeUrl = rankingResult.grade_url;
                        adapter.setData(rankingResult.list);
                        adapter.notifyDataSetChanged();
                        // Type 4 hides the summary line. Otherwise a cache size of 1 fills the
                        // rank zone instead, and any other size writes one of several summary
                        // strings chosen from current_raking and score_diff.
                        if (rankingBundle.type == 4) {
                            myRankText.setVisibility(View.GONE);
                        } else if (App.getCacheSize() == 1) {
                            showMyRanking(rankingResult);
                        } else {
                            myRankText.setVisibility(View.VISIBLE);
                            // Branches are tried in order. Both zero gives type3. A positive diff
                            // and a positive rank give type1 filled with both values; rank 4 with
                            // diff 12, for example, fills both placeholders. A positive diff with
                            // rank 0 gives type4. A positive rank with no positive diff reaches
                            // the nested cases. A negative diff with rank 0 matches none and
                            // leaves the text as it was.
                            if (0 == rankingResult.score_diff && 0 == rankingResult.current_raking) {
                                myRankText.setText(Html.fromHtml(getString(R.string.my_ranking_type3)));
                            } else if (rankingResult.score_diff > 0 && rankingResult.current_raking > 0) {
                                myRankText.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type1), rankingResult.current_raking, rankingResult.score_diff)));
                            } else if (rankingResult.score_diff > 0 && 0 == rankingResult.current_raking) {
                                myRankText.setText(Html.fromHtml(getString(R.string.my_ranking_type4)));
                            } else if (rankingResult.current_raking > 0) {
                                // Rank 1 gets type5. For type 2, any higher rank gets type2. For
                                // other types, ranks 2 and 3 get type7, and rank 4 or more gets
                                // the clickable type6 text.
                                if (1 == rankingResult.current_raking) {
                                    myRankText.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type5))));
                                } else {
                                    if (2 == rankingBundle.type) {
                                        myRankText.setText(Html.fromHtml(getString(R.string.my_ranking_type2, rankingResult.current_raking)));
                                    } else {
                                        if (rankingResult.current_raking <= 3) {
                                            myRankText.setText(Html.fromHtml(getString(R.string.my_ranking_type7, rankingResult.current_raking)));
                                        } else {
                                            // fromHtml(...).toString() drops the markup, so the
                                            // indexes below count the plain characters that are
                                            // actually shown.
                                            String type6String = Html.fromHtml(String.format(getString(R.string.my_ranking_type6), rankingResult.current_raking)).toString();
                                            int memberStartIndex = -1;
                                            // memberStartIndex is one past the match, so the span
                                            // runs from the match start to four characters after
                                            // it; a match at index 10 gives memberStartIndex 11
                                            // and a span from 10 to 14.
                                            if (-1 != type6String.indexOf(getString(R.string.become_member))) {
                                                memberStartIndex = type6String.indexOf(getString(R.string.become_member)) + 1;
                                            }
                                            SpannableString spanString = new SpannableString(type6String);
                                            ClickableSpan clickableSpan = new ClickableSpan() {
                                                @Override
                                                public void onClick(View view) {
                                                    ActionDispatcher.getInstance().dispatch(mContext, 13, null);
                                                }

                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    super.updateDrawState(ds);
                                                    // The link colour, underline and cleared shadow are
                                                    // applied every time the span is drawn.
                                                    ds.setColor(getResources().getColor(R.color.color_56ae88));
                                                    ds.setUnderlineText(true);
                                                    ds.clearShadowLayer();
                                                }
                                            };
                                            spanString.setSpan(clickableSpan, memberStartIndex - 1,
                                                    memberStartIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            myRankText.setText(spanString);
                                            // LinkMovementMethod is what delivers taps to the
                                            // ClickableSpan; without it the text only looks like a
                                            // link.
                                            myRankText.setMovementMethod(LinkMovementMethod.getInstance());
                                        }
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Object error) {
                        // A failure only closes the loading frame; the list and summary keep
                        // whatever they showed before.
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * Maps types 1, 2 and 4 to their API constants and returns null for any other type;
     * loadRanking passes the result straight to sendJson.
     */
    public String getRankUrl() {
        if (rankingBundle.type == 1) {
            return ApiUrls.CLASS_STAR_RANKING;
        } else if (rankingBundle.type == 2) {
            return ApiUrls.TEACHER_RANKING;
        } else if (rankingBundle.type == 4) {
            return ApiUrls.CLASS_STAR_RANKING_BROWSE;
        }
        return null;
    }

    /**
     * Both action buttons close the menu and send click tracking before dispatching; the toggle
     * switches menuLayout between GONE and VISIBLE.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.purchase_vip) {
            menuLayout.setVisibility(View.GONE);
            StatReporter.getInstance().reportEventSimple("JZ_DongTai_BJZX_JS", "click");
            SCHelperUtil.getInstance()
                    .track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                            "加速-开通会员", "本月排行榜");
            // With no grade_url received yet, the click is tracked but nothing opens. Otherwise
            // the web page gets the URL and the current is_member flag, empty year, month and num,
            // and viptype "privilege".
            if (!TextUtils.isEmpty(gradeUrl)) {
                BundleParamsBean shareParamsBean = new BundleParamsBean();
                shareParamsBean.addParam("web_url", gradeUrl);
                shareParamsBean.addParam("is_member", App.getUserInfo().is_member);
                shareParamsBean.addParam("year", "");
                shareParamsBean.addParam("month", "");
                shareParamsBean.addParam("num", "");
                shareParamsBean.addParam("viptype", "privilege");
                ActionDispatcher.getInstance().dispatch(mContext, 15,
                        shareParamsBean);
            }
        } else if (viewId == R.id.btn_invite) {
            menuLayout.setVisibility(View.GONE);
            SCHelperUtil.getInstance()
                    .track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                            "加速-邀请家人", "本月排行榜");
            ActionDispatcher.getInstance().dispatch(mContext, 6, null);
        } else if (viewId == R.id.tv_show_menu) {
            if (menuLayout.getVisibility() == View.GONE) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }
        } else {
            super.onClick(v);
        }
    }


    // 我的排名区域
    private void showMyRanking(RankingResult rankingResult) {
        // Reached only when the cache size is 1 and the type is not 4. It hides the summary line
        // and shows the rank zone, but does nothing when no user info is cached.
        if (App.getUserInfo() != null) {
            myRankText.setVisibility(View.GONE);
            rankZone.setVisibility(View.VISIBLE);
            // Ranks 1 to 3 show a medal drawable above the text; any other rank clears the
            // drawables and shows the number, so rank 7 becomes "7".
            if (rankingResult.current_raking == 1) {
                rank.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_class_star_first, 0, 0); // 第一名
            } else if (rankingResult.current_raking == 2) {
                rank.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_class_star_second, 0, 0);// 第二名
            } else if (rankingResult.current_raking == 3) {
                rank.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_class_star_third, 0, 0);// 第三名
            } else {
                rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rank.setText(rankingResult.current_raking + "");
            }
            // Sex "2" picks the female default head when the avatar URL is empty; any other value
            // picks the male one. A non-empty avatar loads the same way in both branches.
            if (App.getUserInfo() != null && "2".equals(App.getUserInfo().sex)) {
                if (TextUtils.isEmpty(rankingResult.avatar)) {
                    avatar.setImageResource(R.drawable.icon_default_feman_head);
                } else {
                    AvatarLoader.displayAvatar(rankingResult.avatar, avatar, 0);
                }
            } else {
                if (TextUtils.isEmpty(rankingResult.avatar)) {
                    avatar.setImageResource(R.drawable.icon_default_man_head);
                } else {
                    AvatarLoader.displayAvatar(rankingResult.avatar, avatar, 0);
                }
            }
            userName.setText(App.getUserInfo().name);
            userScore.setText(rankingResult.child_month_score + "");
            // Runs here as well as in onResume, so the name colour and button label match
            // membership as soon as the zone fills.
            updateVipState();
        }
    }

    /**
     * Refreshes the membership styling each time the fragment resumes, so a change to is_member
     * made elsewhere shows without reloading the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateVipState();
    }

    /**
     * An is_member value of 1 sets the renew label, a highlight colour on the name and a member
     * badge on the avatar; any other value sets the join label and the plain name colour.
     */
    public void updateVipState() {
        if (App.getUserInfo() != null) {
            if (1 == App.getUserInfo().is_member) {
                purchaseVipButton.setText("续费会员");
                userName.setTextColor(getResources().getColor(R.color.color_ff6666));
                avatar.setMemberIconRes(R.drawable.icon_member_in_class_star);
            } else {
                userName.setTextColor(getResources().getColor(R.color.color_333333));
                purchaseVipButton.setText("开通会员");
            }
        }

    }

}
