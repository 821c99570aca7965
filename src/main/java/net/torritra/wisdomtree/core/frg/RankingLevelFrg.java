/*
 * Shows a level ranking list in a fragment set up by a RankingBundle passed as JSON through
 * buildArguments. initView reads the bundle, binds the list and column headers, hides the summary
 * line, and sets the title and labels from the bundle's type. It calls loadRanking at once when
 * loadingdata is set; loadIfEmpty can trigger the load later. loadRanking always posts to
 * ApiUrls.LEVEL_RANKING for the first ten rows of the user's class, whatever the type, and the
 * success callback fills the adapter and picks a summary text from the user's rank and score
 * difference.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.RankingLevelAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.bundle.RankingBundle;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RankingLevelResult;
import net.torritra.wisdomtree.net.bean.RankingRequest;

public class RankingLevelFrg extends BaseFrg {

    private ListView listView;

    private RankingLevelAdapter adapter;

    private TextView rankText;

    private RankingBundle rankingBundle;

    private static Gson gson = new Gson();

    private TextView rankNameView;
    private TextView rankScoreView;

    /**
     * Stores the bundle under "gson" in a BundleParamsBean whose string form goes under
     * "json_params", the form initView parses back with the same keys.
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
        return R.layout.act_ranking;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With no params or an unparseable bundle, the views stay unbound and nothing loads;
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

            listView = (ListView) findViewById(R.id.ranking_listview);
            rankText = (TextView) findViewById(R.id.you_rank_and_score);
            adapter = new RankingLevelAdapter(mContext);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);

            rankNameView = (TextView) findViewById(R.id.rank_name);
            rankScoreView = (TextView) findViewById(R.id.rank_score);
            // Hidden until a response arrives; onSuccess decides whether to show it.
            rankText.setVisibility(View.GONE);

            // Types 1, 2, 3, 5 and 6 each set their own title. Types 2, 3 and 6 relabel the name
            // column, and type 5 relabels the score column. Any other type keeps the layout
            // defaults and sets no title.
            if (rankingBundle.type == 1) {
                initTitleBar(R.string.class_star, true);
            } else if (rankingBundle.type == 2) {
                initTitleBar(R.string.best_teachers, true);
                rankNameView.setText(R.string.teacher_name_for_ranking);
            } else if (rankingBundle.type == 3) {
                initTitleBar(R.string.class_rank, true);
                rankNameView.setText(R.string.class_name_for_ranking);
            } else if (rankingBundle.type == 5) {
                initTitleBar(R.string.level_rank, true);
                rankScoreView.setText(R.string.level);
            } else if (rankingBundle.type == 6) {
                initTitleBar(R.string.star_parent, true);
                rankNameView.setText(R.string.parent_name_for_ranking);
            }
            if (rankingBundle.loadingdata) {
                loadRanking();
            }
        }
    }

    /**
     * Fetches only while the adapter exists and is empty, so repeated calls stop refetching once
     * rows have arrived.
     */
    public void loadIfEmpty() {
        if (adapter != null && adapter.getCount() == 0) {
            loadRanking();
        }
    }

    /**
     * Returns early when the login check fails; otherwise it shows the loading frame that both
     * callbacks close.
     */
    private void loadRanking() {
        UserSessionManager sessionManager = UserSessionManager.getInstance();
        if (!sessionManager.checkLoginNotify(mContext, true)) {
            return;
        }
        showLoadingFrame(LOADING_NAVBAR_LOADING);
        RankingRequest request = new RankingRequest();
        // class_id and user_id come straight from the cached user info; no school_id or request
        // type is set.
        request.class_id = App.getUserInfo().class_id;
        request.user_id = App.getUserInfo().user_id;
        request.page = 1;
        request.page_size = 10;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.LEVEL_RANKING, request, RankingLevelResult.class,
                new ResponseCallback<RankingLevelResult>() {

                    @Override
                    public void onSuccess(final RankingLevelResult rankingResult) {
                        dismissLoadingFrame();
                        // A null result only closes the loading frame and leaves the list as it
                        // was.
                        if (rankingResult != null) {
                            adapter.setData(rankingResult.list);
                            adapter.notifyDataSetChanged();
                            // Here a cache size of 2 hides the summary; no separate rank zone
                            // exists in this layout.
                            if (App.getCacheSize() == 2) {
                                rankText.setVisibility(View.GONE);
                            } else {
                                rankText.setVisibility(View.VISIBLE);
                                // Branches are tried in order, as in the class-star list but
                                // without a teacher case. Rank 2 with diff 0 fails the first three
                                // tests and lands on type7. Rank 6 with diff 0 reaches the
                                // clickable type6 text. A negative diff with rank 0 matches
                                // nothing and leaves the text unchanged.
                                if (0 == rankingResult.score_diff && 0 == rankingResult.current_raking) {
                                    rankText.setText(Html.fromHtml(getString(R.string.my_ranking_type3)));
                                } else if (rankingResult.score_diff > 0 && rankingResult.current_raking > 0) {
                                    rankText.setText(Html.fromHtml(String.format(getString(R.string.my_ranking_type1), rankingResult.current_raking, rankingResult.score_diff)));
                                } else if (rankingResult.score_diff > 0 && 0 == rankingResult.current_raking) {
                                    rankText.setText(Html.fromHtml(getString(R.string.my_ranking_type4)));
                                } else if (rankingResult.current_raking > 0) {
                                    if (1 == rankingResult.current_raking) {
                                        rankText.setText(Html.fromHtml(getString(R.string.my_ranking_type5)));
                                    } else {
                                        if (rankingResult.current_raking <= 3) {
                                            rankText.setText(Html.fromHtml(getString(R.string.my_ranking_type7, rankingResult.current_raking)));
                                        } else {
                                            // Converting to a plain string removes the markup, so
                                            // the indexes found below line up with the visible
                                            // characters.
                                            String type6String = Html.fromHtml(String.format(getString(R.string.my_ranking_type6), rankingResult.current_raking)).toString();
                                            int memberStartIndex = -1;
                                            if (-1 != type6String.indexOf(getString(R.string.become_member))) {
                                                // One past the match start, so the span covers four
                                                // characters from the match: a match at index 8
                                                // gives memberStartIndex 9 and a span from 8 to 12.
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
                                                    // Applied on every draw of the span: link colour,
                                                    // underline and no shadow.
                                                    ds.setColor(getResources().getColor(R.color.color_4865B5));
                                                    ds.setUnderlineText(true);
                                                    ds.clearShadowLayer();
                                                }
                                            };
                                            spanString.setSpan(clickableSpan, memberStartIndex - 1,
                                                    memberStartIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            rankText.setText(spanString);
                                            // Without LinkMovementMethod the TextView would not
                                            // pass taps to the ClickableSpan.
                                            rankText.setMovementMethod(LinkMovementMethod.getInstance());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A failure only closes the loading frame; earlier rows and text stay on
                    // screen.
                    @Override
                    public void onFailure(int statusCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }
}
