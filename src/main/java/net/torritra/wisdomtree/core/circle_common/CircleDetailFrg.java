/*
 * Shows one circle article at the top of a ListView, with a footer that holds two tabs: the
 * article's first-level comments and the users who liked it. initView reads the article ids,
 * either from a JSON "params" string or from a passed article, then starts loadArticle,
 * loadComments and loadPraises. Each response stops the pull-to-refresh and fills the matching
 * adapter. updateCommentEmpty and updatePraiseEmpty then use currentTab to choose which
 * RecyclerView, or the empty placeholder, is visible. Publishing, praising and deleting go through
 * dialogs and helpers that call back into this fragment's listener methods, which patch the local
 * lists and counters instead of reloading.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.MTextView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleResult;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleShareRequest;
import net.torritra.wisdomtree.core.circle_common.adapter.CircleArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.actions.AudioPlayClickListener;
import net.torritra.wisdomtree.core.circle_common.actions.CircleDeleteHelper;
import net.torritra.wisdomtree.core.circle_common.actions.CirclePraiseHelper;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.listener.CommentPublishListener;
import net.torritra.wisdomtree.core.circle_common.listener.DeleteListener;
import net.torritra.wisdomtree.core.circle_common.listener.OnArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7ArticleTopResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraisesRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraisesResult;
import net.torritra.wisdomtree.core.circle_common.widget.PopuLayout;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its own click listener, pull-to-refresh listener and callback target for
 * the comment dialog, the praise helper and the delete helper. Every result from those
 * collaborators arrives in the overridden listener methods near the end of the class.
 */
public class CircleDetailFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener
        , PullToRefreshView.OnFooterRefreshListener, ArticleActionListener, CommentPublishListener, DeleteListener, OnArticleDeleteListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    private View footerView;
    private TextView commentCountView, likeCountView;
    private ImageView tab1Icon, tab2Icon;
    private RecyclerView commentRecycler, likeRecycler;
    private CommentAdapter commentAdapter;
    private PraiseAdapter likeAdapter;
    private TextView commentWriteView;
    private ImageView expressionIcon;
    private ImageView likeIcon;
    /**
     * Set in showSortPopupWindow from the screen width minus the popup's width, then shifted left
     * before it is used as the drop-down x offset.
     */
    private int sortPopupXOffset;
    private ImageView shareIcon;
    /**
     * The article being shown. It is null when the screen was opened with a JSON "params" string,
     * until loadArticle succeeds. The share, write-comment, like and more-menu handlers do nothing
     * while it is null. A successful load replaces it with the server copy.
     */
    private CircleV7Article article;
    /**
     * Holds only the page from the latest comment response. The accumulated list belongs to
     * commentAdapter, which after a fresh load keeps this same list object.
     */
    private ArrayList<CircleV7CommentsResult.CircleV7Comment> comments;
    private ArrayList<CircleV7PraisesResult.CircleV7Praise> praises;
    private RelativeLayout commentLayout;
    private View replyInputView;
    private FrameLayout no_content_show;
    /**
     * The most recently created comment dialog. onActivityResult forwards photo-picker and audio
     * results to it, so results reach whichever dialog started the picker.
     */
    private CommentDialog commentDialog;
    private PopuLayout orderPop;
    private RelativeLayout titleLayout;
    private PopupWindow mPopupWindow;
    private WindowManager wManager;
    private LinearLayout footerLayout;
    private TextView sortTextView;
    /**
     * Always holds at most one element, the current article, because CircleArticleAdapter is
     * list-based but this screen shows a single post.
     */
    private ArrayList<CircleV7Article> articles = new ArrayList();
    private CircleArticleAdapter articleAdapter;
    /**
     * An empty cursor asks the server for the first page. onFooterRefresh sets each cursor to the
     * create_time_milli of the last loaded item before an append load.
     */
    private String circleId, articleId, commentCursor = "", praiseCursor = "";
    /**
     * 0 is the comments tab and 1 is the likes tab. The empty-state helpers read it, and
     * onFooterRefresh uses it to decide which list to page.
     */
    private int currentTab;
    /**
     * Position of the comment whose operations dialog was opened last, and -1 before any comment
     * row is tapped. The reply branch of publishComment and onCommentDeleteSuccess both rely on it
     * to find the row that triggered them.
     */
    private int selectedCommentIndex = -1;
    private ItemGridLayoutManager commentLayoutManager, likeLayoutManager;
    /**
     * Pin state passed to the article operations dialog. It starts from the "from_where" argument
     * and is overwritten after each successful pin or unpin call.
     */
    private int topState = 0;
    private boolean showComment = false;  // 帖子详情页面，是否直接拉起评论框
    private boolean showCircleName = false;
    /**
     * -1 means not yet known. When set, sharing uses this value instead of the article's own
     * circle_type.
     */
    public int circleType = -1;

    /**
     * Packs the article and the user role under the argument keys of this screen. initView reads
     * the article back under "circle_detial_article", so the spelling must stay identical on both
     * sides.
     */
    public static BundleParamsBean createParams(CircleV7Article article, int userRole) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("circle_user_role", userRole);
        paramsBean.addParam("circle_detial_article", article);
        return paramsBean;
    }


    /**
     * Same as createParams, plus "is_show_comment". When that flag is true, initView opens the
     * comment input dialog as soon as the view is set up.
     */
    public static BundleParamsBean createParamsWithComment(CircleV7Article article, int userRole, boolean isShowComment) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("is_show_comment", isShowComment);
        paramsBean.addParam("circle_user_role", userRole);
        paramsBean.addParam("circle_detial_article", article);
        return paramsBean;
    }

    @Override
    public int contentView() {
        return R.layout.frg_circle_detail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because showSortPopupWindow reads the display width from it every time the
        // sort popup opens.
        wManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * 圈子帖详情-一级评论列表
     */
    public void loadComments(boolean isAppend) {
        // Without a logged-in session no request is sent, so the adapter keeps whatever it held
        // before.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // A fresh load clears the cursor so the server returns the newest page. An append keeps
        // the cursor that onFooterRefresh has just copied from the last row.
        if (!isAppend) {
            commentCursor = "";
        }
        CircleV7CommentsRequest request = new CircleV7CommentsRequest();
        request.circle_id = circleId;
        request.article_id = articleId;
        request.create_time_milli = commentCursor;
        // Page size for both comment and praise requests. The footer cursor scheme assumes each
        // page continues strictly after the last item already loaded.
        request.size = 20;
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.commentList, request, CircleV7CommentsResult.class, new ResponseCallback<CircleV7CommentsResult>() {
            @Override
            public void requestSucceed(CircleV7CommentsResult data) throws Exception {
                // Called first so the refresh indicator stops even when the body is null or holds
                // no comments.
                finishRefresh();
                if (data != null && data.data != null) {
                    // A fresh load replaces the adapter's list with this page. An append adds the
                    // page to the end, and a null page leaves the adapter unchanged.
                    comments = data.data.comments;
                    if (!isAppend) {
                        commentAdapter.setComments(comments);
                    } else {
                        commentAdapter.appendComments(comments);
                    }
                    // Only has a visible effect while the comments tab is current. With the likes
                    // tab open, the new comments stay hidden until the user switches back.
                    updateCommentEmpty();
                }
            }

            @Override
            public void requestFailed(int errorType, Object responseObj) {
                finishRefresh();
            }
        }, false);
    }

    /**
     * Does nothing unless the comments tab is current, so a late comment response cannot hide the
     * likes list. Example: a fresh load that returns an empty list gives size 0, which shows
     * no_content_show and hides commentRecycler.
     */
    private void updateCommentEmpty() {
        if (currentTab == 0) {
            if (likeRecycler != null) {
                likeRecycler.setVisibility(View.GONE);
            }
            if (commentAdapter != null && ListUtils.size(commentAdapter.getComments()) > 0) {
                no_content_show.setVisibility(View.GONE);
                commentRecycler.setVisibility(View.VISIBLE);
            } else {
                no_content_show.setVisibility(View.VISIBLE);
                commentRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The mirror of updateCommentEmpty for the likes tab. It also redraws the praise rows, because
     * onPraiseLocalRefresh comes through here after the praise helper has worked on the adapter's
     * list.
     */
    private void updatePraiseEmpty() {
        if (currentTab == 1) {
            if (commentRecycler != null) {
                commentRecycler.setVisibility(View.GONE);
            }
            if (likeAdapter != null && ListUtils.size(likeAdapter.getPraises()) > 0) {
                no_content_show.setVisibility(View.GONE);
                likeRecycler.setVisibility(View.VISIBLE);
                likeAdapter.notifyDataSetChanged();
            } else {
                no_content_show.setVisibility(View.VISIBLE);
                likeRecycler.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 圈子帖详情-点赞列表
     */
    public void loadPraises(boolean isAppend, final int tab) {
        // Without a logged-in session no request is sent.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        CircleV7PraisesRequest request = new CircleV7PraisesRequest();
        request.circle_id = circleId;
        request.target_id = articleId;
        // Target type 0 matches the code this class passes to the praise helper for the article
        // itself, while comments use 1.
        request.type = 0;
        // The cursor is sent only for appends. A fresh load therefore always starts from the
        // newest praise, even though praiseCursor is never cleared.
        if (isAppend && !TextUtils.isEmpty(praiseCursor)) {
            request.create_time_milli = praiseCursor;
        }
        request.size = 20;
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.praiseList, request, CircleV7PraisesResult.class, new ResponseCallback<CircleV7PraisesResult>() {
            @Override
            public void requestSucceed(CircleV7PraisesResult data) throws Exception {
                finishRefresh();
                if (data != null && data.data != null) {
                    praises = data.data.praises;
                    if (!isAppend) {
                        likeAdapter.setPraises(praises);
                    } else {
                        likeAdapter.appendPraises(praises);
                    }
                    // initView passes tab 0, so the first praise response fills the adapter
                    // without changing visibility. onFooterRefresh passes currentTab, which is 1
                    // when the likes list is being paged.
                    if (tab == 1) {
                        updatePraiseEmpty();
                    }
                }
            }

            @Override
            public void requestFailed(int errorType, Object responseObj) {
                finishRefresh();
            }
        }, false);
    }

    /**
     * Every target routes to onClick below. It must run after initView has looked up all eight
     * views, or a null view would throw here.
     */
    private void bindClickListeners() {
        commentCountView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        commentWriteView.setOnClickListener(this);
        expressionIcon.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        sortTextView.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    /**
     * Adapter for the likers list. Stable ids are simply positions, so an id follows the row slot
     * rather than the praise it shows.
     */
    public class PraiseAdapter extends RecyclerView.Adapter {
        ArrayList<CircleV7PraisesResult.CircleV7Praise> praiseList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createPraiseHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindPraiseHolder((PraiseHolder) holder, i);
        }

        public PraiseAdapter() {
            setHasStableIds(true);
        }

        /**
         * Keeps the given list itself rather than a copy. A null page is allowed, because
         * getItemCount reports 0 for null.
         */
        void setPraises(ArrayList<CircleV7PraisesResult.CircleV7Praise> praises) {
            this.praiseList = praises;
            notifyDataSetChanged();
        }

        /**
         * A null page is ignored and no redraw is triggered. A null internal list is replaced
         * first so addAll has a target.
         */
        void appendPraises(ArrayList<CircleV7PraisesResult.CircleV7Praise> praises) {
            if (this.praiseList == null) {
                this.praiseList = new ArrayList<>();
            }
            if (praises != null) {
                this.praiseList.addAll(praises);
                notifyDataSetChanged();
            }
        }


        /**
         * Never returns null. The returned object is the adapter's live list, which the like
         * handler passes on to the praise helper.
         */
        public ArrayList<CircleV7PraisesResult.CircleV7Praise> getPraises() {
            if (this.praiseList == null) {
                this.praiseList = new ArrayList<>();
            }
            return this.praiseList;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        public PraiseHolder createPraiseHolder(ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_detail_like, parent, false);
            itemView.getLayoutParams();
            return new PraiseHolder(itemView);
        }

        public void bindPraiseHolder(PraiseHolder holder, int position) {
            // Passes the total size so the holder can hide the divider on the last row.
            holder.bind(praiseList.get(position), position, ListUtils.size(praiseList));
        }


        @Override
        public int getItemCount() {
            return praiseList != null ? praiseList.size() : 0;
        }
    }

    /**
     * Row for one liker. Tapping it opens that user's personal home page.
     */
    class PraiseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AvatarView avatarView;
        TextView nameView;
        View lineView;
        CircleV7PraisesResult.CircleV7Praise praise;
        int position;

        public PraiseHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            lineView = itemView.findViewById(R.id.v_line);
            itemView.setOnClickListener(this);
        }

        void bind(CircleV7PraisesResult.CircleV7Praise praise, int pos, int size) {
            this.praise = praise;
            this.position = pos;
            CircleV7Article.Author author = praise.author;
            if (author != null) {
                if (avatarView != null) {
                    // The member badge comes from is_vip only for author type 0. Any other type
                    // always gets 0.
                    if (author.type == 0) {
                        avatarView.setIsMember(author.is_vip);
                    } else {
                        avatarView.setIsMember(0);
                    }
                    String head = author.avatar;
                    int defaultRes = R.drawable.icon_parent_default;
                    // The avatar's tag remembers the URL loaded last. A recycled row that rebinds
                    // to the same URL skips the reload, and a different or first URL is loaded and
                    // then stored.
                    String oldHead = (String) avatarView.getTag();
                    if (oldHead == null || !TextUtils.equals(oldHead, head)) {
                        AvatarLoader.displayAvatar(head, avatarView, defaultRes);
                        avatarView.setTag(head);
                    }
                }
                if (nameView != null) {
                    // A type-0 author with is_vip equal to 1 gets the highlight name colour.
                    // Everyone else gets the normal colour.
                    if (author.type == 0 && author.is_vip == 1) {
                        nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff6666));
                    } else {
                        nameView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    }
                    nameView.setText(TextUtils.isEmpty(author.nick) ? "" : author.nick);
                }
            }
            // Hides the divider under the last row. Example: with 5 praises, the row at position 4
            // has no divider.
            if (pos == (size - 1)) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("user_info", praise.author);
            paramsBean.addParam("circle_id", circleId);
            // Before the article has loaded, the home page receives circle_type -1.
            paramsBean.addParam("circle_type", article == null ? -1 : article.circle_type);
            ActivityLauncher.startActivityWithParams(mContext, PersonalHomePageFrg.class, paramsBean);
        }
    }

    /**
     * Holds the first-level comments. Row taps are reported to actionListener, the fragment, as
     * numeric action codes: 4 for the avatar, 11 for praise and 12 for the reply block.
     */
    public class CommentAdapter extends RecyclerView.Adapter {
        ArrayList<CircleV7CommentsResult.CircleV7Comment> comments = new ArrayList<>();
        ArticleActionListener actionListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCommentHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindCommentHolder((CommentHolder) holder, i);
        }

        public CommentAdapter(ArticleActionListener listener) {
            this.actionListener = listener;
            setHasStableIds(true);
        }

        void setComments(ArrayList<CircleV7CommentsResult.CircleV7Comment> comments) {
            this.comments = comments;
            notifyDataSetChanged();
        }

        void appendComments(ArrayList<CircleV7CommentsResult.CircleV7Comment> comments) {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            }
            if (comments != null) {
                this.comments.addAll(comments);
                notifyDataSetChanged();
            }
        }


        public ArrayList<CircleV7CommentsResult.CircleV7Comment> getComments() {
            if (this.comments == null) {
                this.comments = new ArrayList<>();
            }
            return this.comments;
        }


        /**
         * Performs no bounds check. Callers pass positions taken from rows that are currently
         * bound.
         */
        public CircleV7CommentsResult.CircleV7Comment getComment(int position) {
            return this.comments.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Removes by index and redraws the whole list, so every later row shifts up by one
         * position.
         */
        public void removeComment(int position) {
            this.comments.remove(position);
            notifyDataSetChanged();
        }

        public CommentHolder createCommentHolder(ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_detail_comment, parent, false);
            itemView.getLayoutParams();
            return new CommentHolder(itemView);
        }

        public void bindCommentHolder(CommentHolder holder, int position) {
            // Hands the fragment's listener to each row so taps on the avatar, praise and reply
            // block reach onActionComment.
            holder.bindComment(comments.get(position), position, ListUtils.size(comments), actionListener);
        }


        @Override
        public int getItemCount() {
            return comments != null ? comments.size() : 0;
        }

    }

    /**
     * Row for one first-level comment: author, date, text, at most one picture, optional audio, up
     * to two reply previews and a praise button.
     */
    class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateView, nameView, lookMoreView, praiseCountView;
        MTextView weiboView, comment1View, comment2View;
        AvatarView avatarView;
        ImageView praiseIcon, singleImage;
        TextView longTagView;
        LinearLayout commentsLayout, praiseLayout;
        RelativeLayout singleLayout;
        View lineView;
        int position;
        CircleV7CommentsResult.CircleV7Comment comment;
        ArticleActionListener actionListener;
        ViewStub vs_audio;
        LinearLayout ll_audio_play;
        ImageView iv_audio_play;
        ProgressBar pb_audio_play;
        ProgressBar pb_audio_status;
        ImageView iv_wave1, iv_wave2;
        TextView tv_audio_duration;


        public CommentHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            lookMoreView = itemView.findViewById(R.id.tv_look_more);
            weiboView = itemView.findViewById(R.id.tv_weibo);
            commentsLayout = itemView.findViewById(R.id.ll_comments);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            comment1View = itemView.findViewById(R.id.tv_comment1);
            comment2View = itemView.findViewById(R.id.tv_comment2);
            praiseIcon = itemView.findViewById(R.id.iv_praise);
            praiseCountView = itemView.findViewById(R.id.tv_praise);
            singleImage = itemView.findViewById(R.id.iv_single);
            longTagView = itemView.findViewById(R.id.tv_long_tag);
            singleLayout = itemView.findViewById(R.id.rl_single);
            vs_audio = itemView.findViewById(R.id.vs_audio);
            // Inflated eagerly so the audio views looked up below exist. After inflation, the
            // ViewStub's setVisibility calls in bindComment apply to the inflated audio layout.
            vs_audio.inflate();
            lineView = itemView.findViewById(R.id.v_line);
            // 语音控件
            ll_audio_play = itemView.findViewById(R.id.ll_audio_play);
            iv_audio_play = itemView.findViewById(R.id.iv_audio_play);
            pb_audio_play = itemView.findViewById(R.id.pb_audio_play);
            pb_audio_status = itemView.findViewById(R.id.pb_audio_status);
            iv_wave1 = itemView.findViewById(R.id.iv_wave1);
            iv_wave2 = itemView.findViewById(R.id.iv_wave2);
            tv_audio_duration = itemView.findViewById(R.id.tv_audio_duration);
            // A tap anywhere on the row opens the operations dialog for that comment.
            itemView.setOnClickListener(this);
        }

        void bindComment(CircleV7CommentsResult.CircleV7Comment comment, int pos, int size, final ArticleActionListener listener) {
            actionListener = listener;
            this.comment = comment;
            this.position = pos;
            bindAuthor(comment.author, pos);
            if (dateView != null) {
                // The creation time is shown as a year/month/day date built from the pattern given
                // here.
                dateView.setText(DateUtils2.formatDate(this.comment.create_time, "yyyy年M月d日"));
            }
            if (praiseCountView != null) {
                praiseCountView.setText(this.comment.praises_num + "");
            }
            // The praise icon follows the comment's praised flag. Its count is refreshed after the
            // praise helper reports back through onPraiseLocalRefresh.
            if (this.comment.praised) {
                praiseIcon.setImageResource(R.drawable.icon_circle_like_on);
            } else {
                praiseIcon.setImageResource(R.drawable.icon_circle_like);
            }
            if (praiseLayout != null) {
                // A new listener is attached on every bind so it captures the current position. It
                // sends code 11, which onActionComment treats as a praise toggle.
                praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onActionComment(v, pos, 11);
                        }
                    }
                });
            }
            bindCommentContent(pos, this.comment);

            // The audio player is shown only when the comment has audio with a non-empty URL. The
            // player key joins the comment id and the position, for example "c1" at position 3
            // gives "c1_3".
            if (this.comment != null && this.comment.content != null
                    && this.comment.content.audio != null && !TextUtils.isEmpty(this.comment.content.audio.url)) {
                vs_audio.setVisibility(View.VISIBLE);
                ll_audio_play.setOnClickListener(new AudioPlayClickListener((Activity) mContext,
                        this.comment.content.audio,
                        iv_audio_play,
                        pb_audio_play,
                        pb_audio_status,
                        iv_wave1, iv_wave2,
                        tv_audio_duration,
                        this.comment.comment_id+"_"+pos, true));
            } else {
                vs_audio.setVisibility(View.GONE);
            }

            // Hides the divider under the last comment, the same way as the praise rows.
            if (pos == (size - 1)) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            showCommentOperations(position);
        }

        /**
         * Records the index before the dialog opens, because a reply published or a deletion
         * completed from it later looks the row up through selectedCommentIndex.
         */
        private void showCommentOperations(int position) {
            selectedCommentIndex = position;
            CircleV7CommentsResult.CircleV7Comment comment = commentAdapter.getComment(position);
            if (comment == null) {
                return;
            }
            // Dialog type 1 marks a comment target. The dialog builds the operation list from the
            // comment and its user_role. operate_type 1 replies, 2 reports, 3 deletes through
            // deleteComment and 4 deletes through deleteTarget.
            new CircleV7OperationDialog(mContext, 1, comment, comment.user_role, new CircleV7OperationDialog.OperationClickListener() {
                @Override
                public void onOperationSelected(View view, ArrayList<CircleV7Operation> operations, int position, int operateType) {
                    if (operations == null || ListUtils.size(operations) <= 0) {
                        return;
                    }
                    CircleV7Operation operation = operations.get(position);
                    if (operation == null) {
                        return;
                    }
                    switch (operation.operate_type) {
                        case 1: {
                            // Both parent_id and to_comment_id name this comment. Publish type 1
                            // makes publishComment insert the reply under the comment at
                            // selectedCommentIndex instead of adding a new top-level comment.
                            CircleV7CommentPublishRequest request = new CircleV7CommentPublishRequest();
                            request.circle_id = circleId;
                            request.article_id = articleId;
                            request.parent_id = comment.comment_id;
                            request.to_comment_id = comment.comment_id;
                            String name = comment.author == null ? "" : comment.author.nick;
                            commentDialog = new CommentDialog(mContext, name, request, 1, CircleDetailFrg.this);
                            commentDialog.setOnPicClickListener(new CommentDialog.OnPicClickListener() {
                                @Override
                                public void onClick(View v, int numPic, int clickType) {
                                    // Click type 0 opens the photo picker for the remaining slots.
                                    // For example, with a limit of 9 and 3 pictures already
                                    // attached, it asks for 6. When the limit is already reached,
                                    // only a toast is shown.
                                    if (clickType == 0) {
                                        if (PhotoSelectActivity.maxSelectCount == numPic) {
                                            Toast.makeText(mContext, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                                            intent.putExtra("num", PhotoSelectActivity.maxSelectCount - numPic);
                                            // Started from the activity with request code 186.
                                            // This fragment's onActivityResult passes any result
                                            // it receives on to the dialog.
                                            getActivity().startActivityForResult(intent, 186);
                                        }
                                    } else if (clickType == 1) {
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        ActivityLauncher.startActivityForResultWithParams(mContext, CircleAudioFrg.class, paramsBean,
                                                1100);
                                    }
                                }
                            });
                            commentDialog.show();
                            break;
                        }
                        case 2: {
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("circle_id", circleId);
                            bundleParamsBean.addParam("target_id", comment.comment_id);
                            bundleParamsBean.addParam("create_time", comment.create_time);
                            // target_type 1 marks a comment report. The article report in onClick
                            // uses 0.
                            bundleParamsBean.addParam("target_type", 1);
                            ActivityLauncher.startActivityWithParams(mContext, CircleV7ReportFrg.class, bundleParamsBean);
                            break;
                        }
                        case 3: {
                            // operate_type 3 maps to a plain comment delete (mode 0), and 4 below
                            // maps to the target-delete call (mode 1).
                            deleteComment(comment.comment_id, comment.create_time, 0);
                            break;
                        }
                        case 4: {
                            deleteComment(comment.comment_id, comment.create_time, 1);
                            break;
                        }
                    }
                }
            }).show(((FragmentActivity) mContext).getFragmentManager(), "show_comment_operations");
        }

        /**
         * Builds the comment body: the text goes into a format resource, is parsed as HTML, gets
         * emoji highlighting, then gets emoticon spans. The body view is hidden when the result is
         * empty. Any picture and the reply previews are bound afterwards.
         */
        private void bindCommentContent(final int position, final CircleV7CommentsResult.CircleV7Comment comment) {
            if (comment.content != null) {
                String content = String.format(mContext.getString(R.string.ge_reply_comment_format4), comment.content.text);
                Spanned span = Html.fromHtml(content);
                if (EmojiHelper.getInstance().needsHighlight(span)) {
                    span = EmojiHelper.getInstance().highlight(mContext, weiboView, span, R.color.color_28d19d);
                }
                weiboView.setLineSpacingDP(6);
                float textSize = weiboView.getTextSize();
                // Emoticon images are sized from the view's current text size, so they match the
                // surrounding text.
                SpannableString spannableString = EmoticonSpanUtils.toSpannable(mContext, span, textSize);
                if (!TextUtils.isEmpty(spannableString)) {
                    weiboView.setVisibility(View.VISIBLE);
                    weiboView.setMText(spannableString);
                } else {
                    weiboView.setVisibility(View.GONE);
                }

                // Only the first picture is shown in the row. A tap still passes the whole list to
                // the photo browser.
                final ArrayList<CircleV7Article.Pic> pics = comment.content.pics;
                if (pics != null && ListUtils.size(pics) > 0) {
                    singleLayout.setVisibility(View.VISIBLE);
                    CircleV7Article.Pic showPic = pics.get(0);
                    if (showPic != null) {
                        int defaultRes = R.drawable.circle_bg_default_1_1;
                        // The size info list holds an image URL at index 0, a size code at index
                        // 1, and four pixel sizes at indexes 2 to 5, which are parsed into
                        // fixWidth.
                        ArrayList<String> sizeInfos = ImageUtils2.getSizeInfo(showPic.url_with_px, mContext);
                        String sizeCode = sizeInfos.get(1);
                        int[] fixWidth = new int[4];
                        for (int idx = 0; idx < 4; idx++) {
                            fixWidth[idx] = Integer.parseInt(sizeInfos.get(idx + 2));
                        }
                        // 按尺寸代码决定图片大小和占位图
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) singleImage.getLayoutParams();
                        // The size code picks the box and the placeholder. Code 0 gives a square
                        // of fixWidth[0]. Codes 1 and 2 use fixWidth[1] wide by fixWidth[0] high,
                        // and code 3 uses fixWidth[3] wide. Codes 4 and 5 use fixWidth[0] wide by
                        // fixWidth[1] high, and code 6 uses fixWidth[2] high. Any other code keeps
                        // whatever size the params already held.
                        if (sizeCode.equals(ImageUtils2.sizeCodes[0])) {
                            defaultRes = R.drawable.circle_bg_default_1_1;
                            rlp.width = fixWidth[0];
                            rlp.height = fixWidth[0];
                        } else if (sizeCode.equals(ImageUtils2.sizeCodes[1])
                                || sizeCode.equals(ImageUtils2.sizeCodes[2])) {
                            defaultRes = R.drawable.circle_bg_default_3_4;
                            rlp.width = fixWidth[1];
                            rlp.height = fixWidth[0];
                        } else if (sizeCode.equals(ImageUtils2.sizeCodes[3])) {
                            defaultRes = R.drawable.circle_bg_default_3_4;
                            rlp.width = fixWidth[3];
                            rlp.height = fixWidth[0];
                        } else if (sizeCode.equals(ImageUtils2.sizeCodes[4])
                                || sizeCode.equals(ImageUtils2.sizeCodes[5])) {
                            defaultRes = R.drawable.circle_bg_default_4_3;
                            rlp.width = fixWidth[0];
                            rlp.height = fixWidth[1];
                        } else if (sizeCode.equals(ImageUtils2.sizeCodes[6])) {
                            defaultRes = R.drawable.circle_bg_default_4_3;
                            rlp.width = fixWidth[0];
                            rlp.height = fixWidth[2];
                        }
                        singleImage.setLayoutParams(rlp);
                        // The URL from the size info is preferred. The picture's thumbnail is used
                        // only when that URL is empty.
                        if (!TextUtils.isEmpty(sizeInfos.get(0))) {
                            ImageLoaderHelper.displayImage(singleImage, sizeInfos.get(0), ImageOptions.getInstance().getOptionsWithImage(defaultRes));
                        } else {
                            ImageLoaderHelper.displayImage(singleImage, showPic.thumb, ImageOptions.getInstance().getOptionsWithImage(defaultRes));
                        }
                        // The long-image tag is shown only for size codes 1 and 4.
                        if (sizeCode.equals(ImageUtils2.sizeCodes[1]) || sizeCode.equals(ImageUtils2.sizeCodes[4])) {
                            longTagView.setVisibility(View.VISIBLE);
                        } else {
                            longTagView.setVisibility(View.GONE);
                        }
                        singleImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CircleV7PhotoBrowserAct.class);
                                intent.putExtra("pic_list", pics);
                                intent.putExtra("position", 0);
                                intent.putExtra("show_action", true);
                                intent.putExtra("article_id", articleId);
                                mContext.startActivity(intent);
                            }
                        });

                        // Copies the image's final width and height to its container so the
                        // container wraps the picture exactly.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) singleImage.getLayoutParams();
                        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) singleLayout.getLayoutParams();
                        lparams.width = layoutParams.width;
                        lparams.height = layoutParams.height;
                        singleLayout.setLayoutParams(lparams);
                    } else {
                        singleLayout.setVisibility(View.GONE);
                    }
                } else {
                    singleLayout.setVisibility(View.GONE);
                }
            }

            bindSubComments(position, comment);
        }

        /**
         * The preview block is shown only when the reply list is non-empty and comments_num is
         * above 0. One preview gives one line. More than two total replies gives two lines plus a
         * "more" label with the total. Otherwise two lines are shown without the label. Example: 5
         * total replies with 2 previews shows both lines and a label built from "5".
         */
        private void bindSubComments(final int position, CircleV7CommentsResult.CircleV7Comment comment) {
            // The top comment's author id, or 0 when it has no author. bindSubComment uses it to
            // drop the reply target name when a reply answers that author.
            int author_id = comment.author != null ? comment.author.id : 0;
            int commentSize = ListUtils.size(comment.comments);
            int commentNum = comment.comments_num;
            if (comment.comments != null && commentSize > 0 && commentNum > 0) {
                commentsLayout.setVisibility(View.VISIBLE);
                commentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onActionComment(v, position, 12);
                        }
                    }
                });
                // With exactly one preview this branch wins even when comments_num is larger, so
                // no "more" label is shown.
                if (commentSize < 2 && commentSize > 0) {
                    lookMoreView.setVisibility(View.GONE);
                    CircleV7CommentsResult.CircleV7CommentLv2 comment1 = comment.comments.get(0);
                    comment2View.setVisibility(View.GONE);
                    bindSubComment(comment1View, comment1, author_id);
                } else if (commentNum > 2) {
                    lookMoreView.setVisibility(View.VISIBLE);
                    lookMoreView.setText(String.format(mContext.getString(R.string.ge_more_comment), commentNum + ""));
                    CircleV7CommentsResult.CircleV7CommentLv2 comment1 = comment.comments.get(0);
                    bindSubComment(comment1View, comment1, author_id);
                    CircleV7CommentsResult.CircleV7CommentLv2 comment2 = comment.comments.get(1);
                    bindSubComment(comment2View, comment2, author_id);
                } else {
                    lookMoreView.setVisibility(View.GONE);
                    CircleV7CommentsResult.CircleV7CommentLv2 comment1 = comment.comments.get(0);
                    bindSubComment(comment1View, comment1, author_id);
                    CircleV7CommentsResult.CircleV7CommentLv2 comment2 = comment.comments.get(1);
                    bindSubComment(comment2View, comment2, author_id);
                }
            } else {
                commentsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * A picture adds one media prefix and audio replaces it with another, so a reply with both
         * shows only the audio prefix. The prefix goes in front of the reply text, and the line is
         * capped at 3 lines.
         */
        private void bindSubComment(MTextView textView, CircleV7CommentsResult.CircleV7CommentLv2 comment, int author_id) {
            if (comment != null) {
                textView.setVisibility(View.VISIBLE);
                String toUserName = comment.to_user_nick;
                String userName = comment.author_nick;
                int toUserId = comment.to_user_id;

                if (comment.content == null) {
                    textView.setVisibility(View.GONE);
                    return;
                }
                String media = "";
                if (comment.content.pics != null && ListUtils.size(comment.content.pics) > 0) {
                    media = "[图片]";
                }
                if (comment.content.audio != null && !TextUtils.isEmpty(comment.content.audio.url)) {
                    media = "[语音]";
                }

                Spanned span;
                // The short format, with the author name only, is used when the reply targets the
                // top comment's author or has no target (id 0). Example: top author 7 and
                // to_user_id 7 gives the short format, while to_user_id 9 also shows the target's
                // nick.
                if (author_id == toUserId || toUserId == 0) {
                    span = Html.fromHtml(String.format(mContext.getString(R.string.ge_reply_comment_format), userName, media+ comment.content.text));
                } else {
                    span = Html.fromHtml(String.format(mContext.getString(R.string.ge_reply_comment_format2), userName, toUserName, media+ comment.content.text));
                }
                if (EmojiHelper.getInstance().needsHighlight(span)) {
                    span = EmojiHelper.getInstance().highlight(mContext, textView, span, R.color.color_28d19d);
                }
                textView.setLineSpacingDP(6);
                float textSize = textView.getTextSize();
                SpannableString spannableString = EmoticonSpanUtils.toSpannable(mContext, span, textSize);
                textView.getTag();
                textView.setMText(spannableString == null ? "" : spannableString);
                textView.setMaxLines(3);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the avatar, badge and name the same way as PraiseHolder.bind. Here an avatar tap
         * reports code 4, which opens the author's home page.
         */
        private void bindAuthor(CircleV7Article.Author author, final int position) {
            if (author != null) {
                if (avatarView != null) {
                    if (author.type == 0) {
                        avatarView.setIsMember(author.is_vip);
                    } else {
                        avatarView.setIsMember(0);
                    }
                    if (author.type == 1) {
                    }
                    String head = author.avatar;
                    int defaultRes = R.drawable.icon_parent_default;
                    String oldHead = (String) avatarView.getTag();
                    if (oldHead == null || !TextUtils.equals(oldHead, head)) {
                        AvatarLoader.displayAvatar(head, avatarView, defaultRes);
                        avatarView.setTag(head);
                    }
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onActionComment(v, position, 4);
                            }
                        }
                    });
                }
                if (nameView != null) {
                    if (author.type == 0 && author.is_vip == 1) {
                        nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff6666));
                    } else {
                        nameView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    }
                    nameView.setText(TextUtils.isEmpty(author.nick) ? "" : author.nick);
                }
            }
        }
    }

    private void showCommentDialog() {
        // This request carries only the circle and article ids. The reply path in
        // showCommentOperations also fills parent_id and to_comment_id.
        CircleV7CommentPublishRequest request = new CircleV7CommentPublishRequest();
        request.circle_id = circleId;
        request.article_id = articleId;
        commentDialog = new CommentDialog(mContext, "", request, this);
        // Handles photo and audio clicks the same way as the reply dialog: picker request code 186
        // limited to the free slots, and recorder request code 1100.
        commentDialog.setOnPicClickListener(new CommentDialog.OnPicClickListener() {
            @Override
            public void onClick(View v, int hasPics, int clickType) {
                if (clickType == 0) {
                    int numLimit = PhotoSelectActivity.maxSelectCount;
                    if (numLimit == hasPics) {
                        Toast.makeText(mContext, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                        intent.putExtra("num", numLimit - hasPics);
                        getActivity().startActivityForResult(intent, 186);
                    }
                } else if (clickType == 1) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    ActivityLauncher.startActivityForResultWithParams(mContext, CircleAudioFrg.class, paramsBean,
                            1100);
                }
            }
        });
        commentDialog.show();
    }

    /**
     * 圈子帖-置顶/取消置顶
     */
    private void setArticleTop(final CircleV7Article article, final int top) {
        // Without a logged-in session no request is sent.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        CircleV7ArticleTopRequest request = new CircleV7ArticleTopRequest();
        request.circle_id = article.circle_id;
        request.article_id = article.article_id;
        // top is 1 to pin and 0 to unpin. onClick passes 1 for operation 0 and 0 for operation 5.
        request.top = top;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.articleTop, request, CircleV7ArticleTopResult.class, new ResponseCallback<CircleV7ArticleTopResult>() {
            @Override
            public void requestSucceed(CircleV7ArticleTopResult data) throws Exception {
                // On success, topState mirrors the new state so the next operations dialog offers
                // the opposite action. RESULT_OK is set on the activity so the opening screen gets
                // a result. Failures show nothing.
                if (data != null) {
                    if (top == 0) {
                        topState = 0;
                        Toast.makeText(mContext, getString(R.string.circle_v7_un_top_success), Toast.LENGTH_SHORT).show();
                    } else {
                        topState = 1;
                        Toast.makeText(mContext, R.string.circle_v7_top_success, Toast.LENGTH_SHORT).show();
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                }
            }

            @Override
            public void requestFailed(int errorType, Object responseObj) {

            }
        });
    }

    /**
     * Asks for confirmation first. Mode 1 calls deleteTarget with target type 1 and the comment's
     * timestamp, and any other mode calls deleteComment. On success the helper calls back
     * onCommentDeleteSuccess.
     */
    private void deleteComment(final String commentId, final String timestamp, final int operateType) {
        YesNoDialogV2.newInstance(null, getString(R.string.circle_comment_delete_tip), new OkCancelListener() {
            @Override
            public void ok() {
                if (operateType == 1) {
                    CircleDeleteHelper.getInstance().deleteTarget(mContext, circleId, commentId, 1
                            , timestamp, CircleDetailFrg.this);
                } else {
                    CircleDeleteHelper.getInstance().deleteComment(mContext, circleId, commentId, CircleDetailFrg.this);
                }
            }

            @Override
            public void cancel() {

            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_comment_v7");
    }

    /**
     * The article counterpart of deleteComment: mode 1 calls deleteTarget with target type 0 and
     * the article's create_time. A successful delete reaches onArticleDeleteSuccess, which closes
     * the screen.
     */
    private void deleteArticle(final CircleV7Article article, final int operateType) {
        YesNoDialogV2.newInstance(null, getString(R.string.circle_article_delete_tip), new OkCancelListener() {
            @Override
            public void ok() {
                if (operateType == 1) {
                    CircleDeleteHelper.getInstance().deleteTarget(mContext, circleId, articleId, 0
                            , article.create_time, CircleDetailFrg.this);
                } else {
                    CircleDeleteHelper.getInstance().deleteArticle(mContext, circleId, article, CircleDetailFrg.this);
                }
            }

            @Override
            public void cancel() {

            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_article_v7");
    }

    /**
     * Rebuilds the two sort labels and a new container on every call. The PopupWindow itself is
     * created only on the first call, with that call's container as its content. Calling again
     * while it is showing closes it.
     */
    private void showSortPopup() {
        orderPop = new PopuLayout(mContext);
        sortItems.clear();
        sortItems.add("按热度");
        sortItems.add("按时间");
        orderPop.setItems(sortItems);

        orderPop.setOnSelectListener(new PopuLayout.OnSelectListener() {
            @Override
            public void onSelect(int id, String ordersortStr) {
                dismissSortPopup();
                // Choosing an item closes the popup and copies the chosen label into the sort text
                // view.
                sortTextView.setText(sortItems.get(id));
                switch (id) {
                    case 0:
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });
        titleLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.addView(orderPop, layoutParams);
        titleLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

        // 创建一个PopuWidow对象
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(titleLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(false);
            // 设置允许在外点击消失
            mPopupWindow.setOutsideTouchable(true);
            // 设置背景
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!mPopupWindow.isShowing()) {
            showSortPopupWindow();
        } else {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Removes the down arrow while the popup is open, and the dismiss listener puts it back.
     * getWidth returns the construction width, WRAP_CONTENT (-2). On a 1080-pixel-wide screen the
     * x offset is therefore 1080 + 2 - 260 = 822 pixels, and the popup is raised by 20dp.
     */
    private void showSortPopupWindow() {
        sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        sortTextView.setCompoundDrawablePadding(8);
        sortPopupXOffset = wManager.getDefaultDisplay().getWidth() - mPopupWindow.getWidth();
        mPopupWindow.showAsDropDown(footerLayout, sortPopupXOffset - 260, DensityUtils.dip2px(mContext, -20.0f));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                sortTextView.setCompoundDrawablePadding(8);
            }
        });
    }

    /**
     * Restores the arrow even when the popup was not showing, so the label always ends up with its
     * closed look.
     */
    private void dismissSortPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        sortTextView.setCompoundDrawablePadding(8);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // All setup below happens only when arguments could be parsed. Without them, no views are
        // looked up and nothing is loaded.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            String params = paramsBean.getStrParam("params");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObj = new JSONObject(params);
                    // getString throws when a key is missing. The exception is caught and logged,
                    // leaving that id null.
                    circleId = jsonObj.getString("circle_id");
                    articleId = jsonObj.getString("article_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The object form supplies the full article plus flags, so the page can render
                // before loadArticle returns.
                article = (CircleV7Article) paramsBean.getObjectParam("circle_detial_article", CircleV7Article.class);
                topState = paramsBean.getIntParam("from_where");
                showComment = paramsBean.getBooleanParam("is_show_comment");
                showCircleName = paramsBean.getBooleanParam("is_show_circle_name");
                if (article != null) {
                    circleId = article.circle_id;
                    articleId = article.article_id;
                    circleType = article.circle_type;
                }
            }

            initTitleBar("详情", true);
            refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
            listView = (ListView) findViewById(R.id.listView);
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setOnFooterRefreshListener(this);
            refreshView.setRefreshHeaderState(false);
            commentWriteView = (TextView) findViewById(R.id.tv_write_comment);
            expressionIcon = (ImageView) findViewById(R.id.iv_expression);
            commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
            likeIcon = (ImageView) findViewById(R.id.iv_like);
            replyInputView = findViewById(R.id.reply_input);
            shareIcon = (ImageView) findViewById(R.id.iv_share);
            // Inflated with no parent and attached as the ListView footer, so both tabs scroll
            // below the article row. Every view in the tab area is looked up from this footer, not
            // from the fragment layout.
            footerView = LayoutInflater.from(mContext).inflate(R.layout.frg_circle_detail_footer, null);
            no_content_show = (FrameLayout) footerView.findViewById(R.id.no_content_show);
            footerLayout = (LinearLayout) footerView.findViewById(R.id.ll_footer);
            commentCountView = (TextView) footerView.findViewById(R.id.tv_comment);
            likeCountView = (TextView) footerView.findViewById(R.id.tv_like);
            sortTextView = footerView.findViewById(R.id.tv_order);
            tab1Icon = footerView.findViewById(R.id.iv_tab1);
            tab2Icon = footerView.findViewById(R.id.iv_tab2);
            // Both counters show 0 until refreshArticleInfo receives an article.
            commentCountView.setText(getString(R.string.ge_circle_base_comment, "0"));
            likeCountView.setText(getString(R.string.ge_circle_base_like, "0"));
            commentRecycler = footerView.findViewById(R.id.comment_listview);
            likeRecycler = (RecyclerView) footerView.findViewById(R.id.like_listview);
            commentLayoutManager = new ItemGridLayoutManager(mContext, 1);
            commentRecycler.setLayoutManager(commentLayoutManager);
            commentRecycler.setHasFixedSize(true);
            commentAdapter = new CommentAdapter(this);
            commentRecycler.setAdapter(commentAdapter);
            // Nested scrolling is off so the inner lists scroll together with the outer ListView
            // instead of on their own.
            commentRecycler.setNestedScrollingEnabled(false);

            likeLayoutManager = new ItemGridLayoutManager(mContext, 1);
            likeRecycler.setLayoutManager(likeLayoutManager);
            likeRecycler.setHasFixedSize(true);
            likeAdapter = new PraiseAdapter();
            likeRecycler.setAdapter(likeAdapter);
            likeRecycler.setNestedScrollingEnabled(false);

            // Added before setAdapter, which older Android versions require for ListView footers.
            listView.addFooterView(footerView);
            articleAdapter = new CircleArticleAdapter(mContext, this, showCircleName);
            articleAdapter.setSpecialCircle(circleType == 99);
            articleAdapter.setListType(1);
            listView.setAdapter(articleAdapter);

            // A passed article is drawn at once. loadArticle then replaces it with the server
            // copy.
            if (article != null) {
                updateArticle(article);
                refreshArticleInfo(article);
            }
            loadArticle();
            bindClickListeners();
            // Runs before the loads so currentTab is 0 when the first responses arrive and the
            // comments tab decides visibility.
            switchTab(0, true);
            loadComments(false);
            // Tab argument 0 lets the first praise page fill the adapter without toggling any
            // visibility.
            loadPraises(false, 0);

            if (showComment) {
                showCommentDialog();
            }

            // Records a page-browse analytics event for this screen.
            SCHelperUtil.getInstance().track_app_browse(mContext, "圈子详情页", "", "", "", "");
        }
    }


    /**
     * The title bar gets the more button unless the article is in circle type 7 and its role
     * allows none of block, delete or top. Example: all three flags false with type 7 gives a
     * plain title. When the role is null, only the plain title is set and the list is not
     * replaced.
     */
    private void updateArticle(CircleV7Article article) {
        if (articles == null || article == null || article.role == null) {
            initTitleBar("详情", true);
        } else {
            if (!article.role.canBlock && !article.role.canDel
                    && !article.role.canTop && article.circle_type == 7) {
                initTitleBar("详情", true);
            } else {
                initTitleBar("详情", true, R.drawable.icon_attendance_more);
            }
            articles.clear();
            articles.add(article);
        }
        if (articleAdapter != null) {
            articleAdapter.setArticles(articles);
        }
    }

    /**
     * 圈子帖-详情
     */
    private void loadArticle() {
        // Also runs on pull-down refresh. A successful response replaces the stored article, so
        // later praise and comment counts change the server copy.
        CircleV7ArticleRequest request = new CircleV7ArticleRequest();
        request.circle_id = circleId;
        request.article_id = articleId;
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.articleView, request, CircleV7ArticleResult.class, new ResponseCallback<CircleV7ArticleResult>() {
            @Override
            public void requestSucceed(CircleV7ArticleResult data) throws Exception {
                finishRefresh();
                if (data != null && data.data != null) {
                    CircleDetailFrg.this.article = data.data;
                    updateArticle(data.data);
                    refreshArticleInfo(data.data);
                }
            }

            @Override
            public void requestFailed(int errorType, Object responseObj) {
                finishRefresh();
                // For error type 103, a non-cancelable dialog shows the server message when it is
                // a String. Either button closes the activity.
                if (errorType == 103) {
                    OnlyYesDialog dialog = OnlyYesDialog.newInstanceWithGravity("", responseObj instanceof String ? (String) responseObj : "", Gravity.CENTER, "确定", new OkCancelListener() {
                        @Override
                        public void ok() {
                            getActivity().finish();
                        }

                        @Override
                        public void cancel() {
                            getActivity().finish();
                        }
                    });
                    dialog.setDialogCancelable(false);
                    dialog.showDialog(getFragmentManager(), "article_deleted_tip");
                }
            }
        }, false);
    }

    private void refreshArticleInfo(CircleV7Article article) {
        // Guards against responses that arrive after the fragment is detached, since getString
        // needs an attached fragment.
        if (!isAdded() || article == null) {
            return;
        }
        commentCountView.setText(getString(R.string.ge_circle_base_comment, article.comments_num + ""));
        likeCountView.setText(getString(R.string.ge_circle_base_like, article.praises_num + ""));
        if (article.praised) {
            likeIcon.setImageResource(R.drawable.icon_circledetails_like_on);
        } else {
            likeIcon.setImageResource(R.drawable.icon_circledetails_like);
        }
        // The share icon is only toggled when role data is present. Without role data it keeps its
        // previous visibility.
        if (article.role != null) {
            if (!article.role.canShare) {
                shareIcon.setVisibility(View.GONE);
            } else {
                shareIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * currentTab is updated even when the fragment is not attached. The empty-state helper picks
     * the visible list for the chosen tab, and the other tab's list is always hidden.
     */
    private void switchTab(int tab, boolean isFromLoadArticle) {
        currentTab = tab;
        if (isAdded()) {
            if (tab == 0) {
                updateCommentEmpty();
                commentCountView.setTextColor(getResources().getColor(R.color.color_28d19d));
                likeCountView.setTextColor(getResources().getColor(R.color.color_666666));
                tab1Icon.setVisibility(View.VISIBLE);
                tab2Icon.setVisibility(View.INVISIBLE);
                likeRecycler.setVisibility(View.GONE);
            } else if (tab == 1) {
                updatePraiseEmpty();
                commentCountView.setTextColor(getResources().getColor(R.color.color_666666));
                likeCountView.setTextColor(getResources().getColor(R.color.color_28d19d));
                tab1Icon.setVisibility(View.INVISIBLE);
                tab2Icon.setVisibility(View.VISIBLE);
                commentRecycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView psv) {
        loadArticle();
    }

    public void finishRefresh() {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // The base class is called first, so its own click handling, such as title bar buttons,
        // still runs.
        super.onClick(v);
        int id = v.getId();
        // The title bar's more button opens the article operations dialog (type 0) with the
        // current pin state. Operation 0 pins, 5 unpins, 2 reports with target_type 0, 3 deletes,
        // and 4 deletes through deleteTarget.
        if (id == R.id.btn_right) {
            if (article != null) {
                new CircleV7OperationDialog(mContext, 0
                        , topState, article, article.user_role, new CircleV7OperationDialog.OperationClickListener() {
                    @Override
                    public void onOperationSelected(View view, ArrayList<CircleV7Operation> operations, int position, int operateType) {
                        if (operations == null || ListUtils.size(operations) <= 0) {
                            return;
                        }
                        CircleV7Operation operation = operations.get(position);
                        if (operation == null) {
                            return;
                        }
                        switch (operation.operate_type) {
                            case 5: {
                                setArticleTop(article, 0);
                                break;
                            }
                            case 4: {
                                deleteArticle(article, 1);
                                break;
                            }
                            case 3: {
                                deleteArticle(article, 0);
                                break;
                            }
                            case 2: {
                                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                bundleParamsBean.addParam("circle_id", circleId);
                                bundleParamsBean.addParam("target_id", articleId);
                                bundleParamsBean.addParam("create_time", article.create_time);
                                bundleParamsBean.addParam("target_type", 0);
                                ActivityLauncher.startActivityWithParams(mContext, CircleV7ReportFrg.class, bundleParamsBean);
                                break;
                            }
                            case 0: {
                                setArticleTop(article, 1);
                                break;
                            }
                        }
                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "show_detail_operations");
            }
        } else if (id == R.id.tv_comment) {
            switchTab(0, false);
        } else if (id == R.id.tv_like) {
            switchTab(1, false);
        } else if (id == R.id.tv_write_comment) {
            if (article != null) {
                showCommentDialog();
            }
        } else if (id == R.id.rl_comment) {
            switchTab(0, false);
            // Opens the comments tab and scrolls to list position 1, the footer row right after
            // the single article.
            listView.setSelection(1);
        } else if (id == R.id.iv_like) {
            // The praise helper gets the adapter's live praise list and reports back through
            // onPraiseLocalRefresh with click type 0. The bounce animation plays only when
            // praising, not when unpraising.
            if (article != null) {
                if (article.praised) {
                    CirclePraiseHelper.getInstance().unpraise(mContext, likeIcon, article, likeAdapter.getPraises()
                            , circleId, articleId, 0, this);
                } else {
                    CirclePraiseHelper.getInstance().praise(mContext, likeIcon, article, likeAdapter.getPraises()
                            , circleId, articleId, 0, this);
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.btn_paraise);
                    likeIcon.startAnimation(anim);
                }
            }
        } else if (id == R.id.tv_order) {
            showSortPopup();
        } else if (id == R.id.iv_share) {
            if (article != null) {
                ShareHelper mShareHelper = new ShareHelper(mContext);
                CircleV7Article circleV7Article = article;
                CircleV7ArticleShareRequest request = new CircleV7ArticleShareRequest();
                request.circle_id = circleV7Article.circle_id;
                request.article_id = circleV7Article.article_id;
                request.circle_name = circleV7Article.circle_name;
                // The circle type saved in initView takes priority. The article's own type is used
                // only while the field is still -1.
                if(circleType!=-1){
                    request.circle_type = circleType;
                }else{
                    request.circle_type = circleV7Article.circle_type;
                }
                mShareHelper.share(request, circleV7Article);
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView psv) {
        // Pages the comments list when it is visible or the comments tab is current, and the likes
        // list otherwise. The cursor becomes the last loaded item's create_time_milli. Example:
        // after 20 comments, the 20th comment's value asks for the next page. An empty list leaves
        // the cursor unchanged.
        if (commentRecycler.getVisibility() == View.VISIBLE || currentTab == 0) {
            ArrayList<CircleV7CommentsResult.CircleV7Comment> comments = commentAdapter.getComments();
            if (comments != null && ListUtils.size(comments) > 0) {
                CircleV7CommentsResult.CircleV7Comment comment = comments.get(ListUtils.size(comments) - 1);
                if (comment != null) {
                    commentCursor = comment.create_time_milli;
                }
            }
            loadComments(true);
        } else if (likeRecycler.getVisibility() == View.VISIBLE || currentTab == 1) {
            ArrayList<CircleV7PraisesResult.CircleV7Praise> praises = likeAdapter.getPraises();
            if (praises != null && ListUtils.size(praises) > 0) {
                CircleV7PraisesResult.CircleV7Praise praise = praises.get(ListUtils.size(praises) - 1);
                if (praise != null) {
                    praiseCursor = praise.create_time_milli;
                }
            }
            loadPraises(true, currentTab);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared audio player so playback does not continue once the page is no longer
        // in front.
        if (AudioPlayClickListener.currentPlayer != null) {
            AudioPlayClickListener.currentPlayer.stop();
        }
    }

    /**
     * Initialised when the instance is constructed, whatever its position in the class, so it
     * exists before showSortPopup first clears it.
     */
    private List<String> sortItems = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo-picker and audio-recorder results go to the last created comment dialog, which
        // owns the attachments. With no dialog created yet, the results are ignored.
        if (commentDialog != null) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActionArticle(View view, int position, int actionType) {
        // The position refers to the article adapter, which holds only the current article. Code 4
        // opens the author's home page, and code 13 hands the article to ActionDispatcher with
        // type 1.
        CircleV7Article article = articleAdapter.getItem(position);
        switch (actionType) {
            case 4: {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user_info", article.author);
                paramsBean.addParam("circle_id", article.circle_id);
                paramsBean.addParam("circle_type", article.circle_type);
                ActivityLauncher.startActivityWithParams(mContext, PersonalHomePageFrg.class, paramsBean);
                break;
            }
            case 13: {
                ActionDispatcher.getInstance().dispatch(mContext, 1, article);
                break;
            }
        }
    }

    @Override
    public void onActionComment(View view, int position, int actionType) {
        // Codes come from CommentHolder: 4 from the avatar, 11 from the praise area and 12 from
        // the reply block. A missing comment ends the call.
        CircleV7CommentsResult.CircleV7Comment comment = commentAdapter.getComment(position);
        if (comment == null) {
            return;
        }
        switch (actionType) {
            case 4: {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user_info", comment.author);
                paramsBean.addParam("circle_id", circleId);
                paramsBean.addParam("circle_type", article == null ? -1 : article.circle_type);
                ActivityLauncher.startActivityWithParams(mContext, PersonalHomePageFrg.class, paramsBean);
                break;
            }
            case 11: {
                if (comment.praised) {
                    // Comments pass no praise list and use type 1. The helper's callback then
                    // arrives as click type 1 in onPraiseLocalRefresh, which redraws the comment
                    // rows.
                    CirclePraiseHelper.getInstance().unpraise(mContext, view, comment, null
                            , circleId, comment.comment_id, 1, this);
                } else {
                    CirclePraiseHelper.getInstance().praise(mContext, view, comment, null
                            , circleId, comment.comment_id, 1, this);
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.btn_paraise);
                    // The view here is the praise layout that was clicked, so the icon to animate
                    // is looked up inside it.
                    ImageView praiseIcon = view.findViewById(R.id.iv_praise);
                    praiseIcon.startAnimation(anim);
                }
                break;
            }
            case 12: {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("circle_id", circleId);
                paramsBean.addParam("article_id", articleId);
                paramsBean.addParam("comment_id", comment.comment_id);
                paramsBean.addParam("comment", comment);
                // The reply block opens the comment's detail screen, passing both the ids and the
                // comment object.
                ActivityLauncher.startActivityWithParams(mContext, CommentDetailFrg.class, paramsBean);
                break;
            }
        }
    }

    @Override
    public void onPraiseLocalRefresh(int clickType) {
        // Counters are redrawn from the article first. Then only the list whose item changed is
        // refreshed: 0 for the article's likes and 1 for a comment.
        refreshArticleInfo(article);
        if (clickType == 0) {
            likeAdapter.notifyDataSetChanged();
            updatePraiseEmpty();
        } else if (clickType == 1) {
            commentAdapter.notifyDataSetChanged();
            updateCommentEmpty();
        }
    }

    @Override
    public void onPublishStart() {
        // Shows the blocking loading frame while the comment dialog sends its content.
        showLoadingFrame(LOADING_FRAME_POST);
    }

    @Override
    public void onPublishFinish() {
        dismissLoadingFrame();
        Toast.makeText(mContext, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void publishComment(CircleV7CommentPublishRequest request, final int publishType) {
        // Publish type 0 adds a top-level comment at the head of the list and increases the
        // article's comment count. Type 1 builds a reply preview from the response, puts it first
        // in the selected comment's previews and raises that comment's reply count. Example: 2
        // previews with comments_num 2 become 3 and 3, so the row then shows the "more" label.
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.addComment, request, CircleV7CommentPublishResult.class, new ResponseCallback<CircleV7CommentPublishResult>() {
            @Override
            public void requestSucceed(CircleV7CommentPublishResult data) throws Exception {
                // Stops any playing audio before the rows are redrawn.
                if (AudioPlayClickListener.currentPlayer != null) {
                    AudioPlayClickListener.currentPlayer.stop();
                }

                if (commentDialog != null) {
                    // The draft is cleared only after a successful response, so a failed send
                    // keeps the user's text.
                    commentDialog.clearDraft();
                }
                dismissLoadingFrame();
                if (data != null && data.data != null) {
                    ArrayList<CircleV7CommentsResult.CircleV7Comment> comments = commentAdapter.getComments();
                    if (comments != null) {
                        if (publishType == 0) {
                            comments.add(0, data.data);
                            commentAdapter.notifyDataSetChanged();
                            if (article.comments == null) {
                                article.comments = new ArrayList<>();
                            }
                            article.comments_num++;
                            refreshArticleInfo(article);
                        } else if (publishType == 1) {
                            // selectedCommentIndex was set when this comment's operations dialog
                            // opened, before the reply dialog was shown.
                            CircleV7CommentsResult.CircleV7Comment lv1Comment = comments.get(selectedCommentIndex);
                            if (lv1Comment != null) {
                                lv1Comment.comments_num++;
                                CircleV7CommentsResult.CircleV7CommentLv2 lv2Comment = new CircleV7CommentsResult.CircleV7CommentLv2();
                                CircleV7Article.Author author = data.data.author;
                                CircleV7Article.Content content = data.data.content;
                                if (author != null) {
                                    lv2Comment.author_id = author.id;
                                    lv2Comment.author_nick = author.nick;
                                }
                                if (content != null) {
                                    lv2Comment.content = content;
                                }
                                lv2Comment.to_user_id = data.data.to_user_id;
                                lv2Comment.to_user_nick = data.data.to_user_nick;
                                if (lv1Comment.comments == null) {
                                    lv1Comment.comments = new ArrayList<>();
                                }
                                lv1Comment.comments.add(0, lv2Comment);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs after either publish type, so the placeholder disappears as soon as the
                    // first comment is added.
                    updateCommentEmpty();
                }
            }

            @Override
            public void requestFailed(int errorType, Object responseObj) {
                dismissLoadingFrame();
                Toast.makeText(mContext, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onArticleDeleteSuccess() {
        // RESULT_OK lets the opening screen know the article is gone before this activity closes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onCommentDeleteSuccess() {
        // Decreases the count and removes the row at selectedCommentIndex, the comment whose
        // operations dialog started the deletion.
        article.comments_num--;
        refreshArticleInfo(article);
        commentAdapter.removeComment(selectedCommentIndex);
        updateCommentEmpty();
        if (AudioPlayClickListener.currentPlayer != null) {
            AudioPlayClickListener.currentPlayer.stop();
        }
    }
}
