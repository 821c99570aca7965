/*
 * Binds each Data item of a timeline list into a recycled row view and wires the row's praise,
 * comment, share, delete and media actions to server requests. getView inflates or reuses the row,
 * fills the age labels, text, link card, picture grid or video thumbnail, and then calls
 * bindPraise, bindComments and more to build the praise and comment summaries and attach their
 * click handlers. Those handlers send requests through HttpRequester and, in the callbacks, change
 * the same Data object and call notifyDataSetChanged, so the next getView pass redraws from the
 * changed fields. viewMode picks the flavor: mode 1 uses the diary requests and the praise_user
 * list, mode 2 uses the dynamic/circle requests and the is_praise flag. expandedStates keeps each
 * position's folded or expanded text state across view recycling.
 */
package com.torvetia.publicmodule.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;
import com.torvetia.publicmodule.diary.dialog.MoreOptionDialog;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.b.StringPickListener;
import com.torvetia.publicmodule.module.bean.req.CircleCommentAddReq;
import com.torvetia.publicmodule.module.bean.req.CommentDeleteReq;
import com.torvetia.publicmodule.module.bean.req.CommentReq;
import com.torvetia.publicmodule.module.bean.req.DiaryDeleteReq;
import com.torvetia.publicmodule.module.bean.req.DiaryPraiseReq;
import com.torvetia.publicmodule.module.bean.req.DynamicCollectReq;
import com.torvetia.publicmodule.module.bean.req.DynamicCommentDeleteReq;
import com.torvetia.publicmodule.module.bean.req.DynamicDeleteReq;
import com.torvetia.publicmodule.module.bean.req.DynamicPraiseReq;
import com.torvetia.publicmodule.module.bean.req.DynamicReportReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleSubjectDetailRep;
import com.torvetia.publicmodule.module.bean.req.rep.Comment;
import com.torvetia.publicmodule.module.bean.req.rep.CommentRep;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.DiaryDeleteRep;
import com.torvetia.publicmodule.module.bean.req.rep.DiaryPraiseRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicCollectRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicCommentDeleteRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicDeleteRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicPraiseRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicReportRep;
import com.torvetia.publicmodule.module.bean.req.rep.ShareGrouthRep;
import com.torvetia.publicmodule.module.bean.req.rep.ShareGrouthReq;
import com.torvetia.publicmodule.module.helper.UserNameClickSpan;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.module.dialog.ReplyDialog;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;
import com.torvetia.publicmodule.mycircle.frg.DynamicDetailsFrg;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.ClipboardHelper;
import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.ImageGridAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * Relies on the inherited context, getItem, getCount, getData and notifyDataSetChanged; all row
 * state lives in the Data items, so the handlers below change the item and ask for a redraw rather
 * than editing views directly.
 */
public class TimelineAdapter extends BaseListAdapter<Data> {
    /**
     * Holds the most recent share dialog built in an onShare success callback; each successful
     * share response replaces it with a new dialog.
     */
    private ShareTetradDialog shareDialog;
    private OnCommentClickListener commentClickListener;
    private OnDataChangedListener refreshListener;
    private OnContentClickListener itemClickListener;
    /**
     * Starts at 1; only the five-argument constructor overwrites it, so the listener-only
     * constructor always binds rows in mode 1.
     */
    private int viewMode = 1;
    private boolean isMember = true;
    /**
     * Reassigned on every getView call, so after binding it points at whichever row was bound
     * last; bindPraise, bindComments and more take their own holder parameter for that reason.
     */
    public ViewHolder holder;
    /**
     * Scratch value rewritten by bindPraise for each mode 1 row just before it sets the praise
     * icon; it is shared by all rows, so it only describes the row currently being bound.
     */
    public boolean hasPraised = false;
    public boolean isExpanded = false;

    /**
     * Drives the visibility of moreText in getView and is handed to CommentAdapter.configure for
     * the nested comment list.
     */
    public boolean showComments = true;
    /**
     * -1 means "not given": praise, cancel-praise and comment requests then send the current
     * user's style instead of this value.
     */
    private int source = -1;
    /**
     * Keyed by list position, not by item: 6 marks a folded text and 300 an expanded one, and a
     * missing key means the row has not yet been measured as long.
     */
    public HashMap<Integer, Integer> expandedStates = new HashMap<Integer, Integer>();
    /**
     * Compared against "im", "grow", "dt" and "dtzy" to choose which analytics event name a click
     * reports; any other value, including null, reports nothing.
     */
    public String pageSource;
    /**
     * When true the content is set in full with no fold toggle and no layout listener.
     */
    public boolean simpleMode;

    /**
     * Timeline constructor: stores the mode, comment visibility, source and simple-mode flag and
     * uses the default row layout, which setLayoutRes can later replace.
     */
    public TimelineAdapter(Context context, int view_mode,
                           boolean showComments, int source_type,boolean simpleMode) {
        super(context);
        this.viewMode = view_mode;
        this.showComments = showComments;
        this.layoutRes = R.layout.item_grow_timeline;
        this.source = source_type;
        this.simpleMode = simpleMode;
        // Loaded once and shared by every row; startAnimation on a praise icon replays this same
        // Animation object.
        praiseAnim = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
    }

    /**
     * Listener-only constructor: viewMode stays 1, showComments true, source -1 and simpleMode
     * false; the listener receives taps on the last grid cell of large picture sets.
     */
    public TimelineAdapter(Context context, ViewPositionListener picActionListener) {
        super(context);
        this.layoutRes = R.layout.item_grow_timeline;
        praiseAnim = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
        this.picActionListener = picActionListener;
    }

    public void setItemClickListener(OnContentClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Handed to ImageGridAdapter2 and checked in the grid tap handler, where the value 1 turns off
     * the hand-off to picActionListener.
     */
    int circleType;

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    /**
     * Read by the share option: "diary" shares through ShareHelper with a KindergartenShareRq, any
     * other value asks the server for a share link first.
     */
    public String listType;

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * Receives the tapped view, the row position and the constant 5 when the ninth cell of a set
     * with more than nine pictures is tapped.
     */
    ViewPositionListener picActionListener;

    public void setRefreshListener(OnDataChangedListener listener) {
        this.refreshListener = listener;
    }

    public void setCommentClickListener(OnCommentClickListener listener) {
        this.commentClickListener = listener;
    }

    /**
     * The layout must contain every id looked up in getView, including both ViewStubs, because
     * inflation calls findViewById and inflate on them with no null checks.
     */
    public int layoutRes;

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Caches the row's child views; getView stores one instance as the row's tag and reads it back
     * for recycled rows, so findViewById runs only once per row.
     */
    public class ViewHolder {

        public TextView yearText;
        public TextView monthText;
        public TextView dayText;
        public ImageView avatar;
        public TextView callText;
        public TextView timeText;
        public MTextView contentText;
        public TextView commentText;
        public TextView commentDetailsText;
        public TextView praiseCountText;
        public TextView moreText;
        public LinearLayout commentLayout;
        public LinearLayout timelineLayout;
        public LinearLayout commentListLayout;
        public LinearLayout extraLayout;
        public InternalListView commentList;
        /**
         * 更多 点击区域
         */
        public TextView morePostText;
        /**
         * 喜欢文字
         */
        public TextView likeText;
        /**
         * 喜欢图标
         */
        public ImageView praiseIcon;
        public ImageView lineLongIcon;
        public ImageView lineShortIcon;
        public TextView fromText;
        public InternalGridView gridImage;// 日志图片
        public ImageView lockIcon;// 上锁
        public TextView sendAgainText;// 重新发送
        public LinearLayout optionBar;
        public ImageView secretIcon;// 不公开

        /**
         * 评论
         */
        public LinearLayout commentQueLayout;
        /**
         * 更多
         */
        public LinearLayout moreQueLayout;
        /**
         * 点赞区域
         */
        public LinearLayout praiseQueLayout;

        public View videoThumbnailLayout;
        public View articleShareLayout;// 圈子文章分享类型
        public ImageView shareImage;
        public TextView shareTitle;

        // 子类（成长日记、好友日记）切换显示的区域
        public View headerView;
        /**
         * headerView, footerView, avatarContainer, tagView, findMoreDivider and findMoreArrow are
         * aliases that getView points at timelineLayout, optionBar, avatar, lockIcon,
         * lineShortIcon and lineLongIcon.
         */
        public View footerView;
        public View avatarContainer;
        public View tagView;
        public LinearLayout findMoreLayout;
        public View findMoreDivider;
        public View findMoreArrow;
    }

    /**
     * Assigned in both constructors before any row is bound, so the praise handler can start it
     * without a null check.
     */
    private Animation praiseAnim;

    /**
     * Binds one row: reuse or inflate the view, fill date, age and text, pick the link, picture or
     * video block from itemType, set the comment and option bar visibility, then hand praise,
     * comments and the more menu to the helper methods.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1 is text, 2 pictures, 3 video (see getItemViewType); it decides which media block shows
        // and is passed minus one to the dynamic details screen.
        final int itemType = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent; all later lookups use ids from layoutRes.
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            holder.yearText = (TextView) convertView.findViewById(R.id.tv_timeline_year);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_timeline_month);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_timeline_day);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.callText = (TextView) convertView.findViewById(R.id.tv_call);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content);
            holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.commentDetailsText = (TextView) convertView.findViewById(R.id.tv_comment_details);
            holder.praiseCountText = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.moreText = (TextView) convertView.findViewById(R.id.tv_more);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.timelineLayout = (LinearLayout) convertView.findViewById(R.id.ll_timeline);
            holder.commentListLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_list);
            holder.commentList = (InternalListView) convertView.findViewById(R.id.lv_comment);
            holder.morePostText = (TextView) convertView.findViewById(R.id.more_post_tv);
            holder.likeText = (TextView) convertView.findViewById(R.id.tv_like);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.lineLongIcon = (ImageView) convertView.findViewById(R.id.iv_line_long);
            holder.lineShortIcon = (ImageView) convertView.findViewById(R.id.iv_line_short);
            holder.fromText = (TextView) convertView.findViewById(R.id.tv_from);
            // Both stubs are inflated for every new row, whatever its type, so a recycled row can
            // show the grid or the video block later; a stub cannot be inflated twice, which is
            // why this only happens for new rows.
            ViewStub stubPic = (ViewStub) convertView.findViewById(R.id.vs_pic_thumb);
            stubPic.inflate();
            ViewStub stubVideo = (ViewStub) convertView.findViewById(R.id.vs_video);
            stubVideo.inflate();
            holder.videoThumbnailLayout = convertView.findViewById(R.id.video_thumbnail_layout);
            holder.gridImage = (InternalGridView) convertView.findViewById(R.id.gv_image);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
            holder.sendAgainText = (TextView) convertView.findViewById(R.id.tv_send_again);
            holder.optionBar = (LinearLayout) convertView.findViewById(R.id.ll_option_bar);
            holder.secretIcon = (ImageView) convertView.findViewById(R.id.iv_secret);
            holder.commentQueLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_que);
            holder.moreQueLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_que);
            holder.praiseQueLayout = (LinearLayout) convertView.findViewById(R.id.ll_praise_que);
            holder.articleShareLayout = convertView.findViewById(R.id.layout_article_share);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.share_image);
            holder.shareTitle = (TextView) convertView.findViewById(R.id.share_title);
            // Alias assignments run once per new row; since they copy references, they stay valid
            // across recycling.
            holder.headerView = holder.timelineLayout;
            holder.footerView = holder.optionBar;
            holder.avatarContainer = holder.avatar;
            holder.tagView = holder.lockIcon;
            holder.findMoreLayout = (LinearLayout) convertView.findViewById(R.id.ll_find_more_friend);
            holder.findMoreDivider = holder.lineShortIcon;
            holder.findMoreArrow = holder.lineLongIcon;
            // Stored so the else branch can recover the holder for recycled views.
            convertView.setTag(holder);
        } else {
            // A recycled view still carries the previous row's text, visibility and listeners, so
            // each block below sets both the shown and the hidden state.
            holder = (ViewHolder) convertView.getTag();
        }

        // The same Data instance is captured by every listener created below, so callbacks change
        // the list item in place.
        final Data data = getItem(position);

        // Falls back to data.date when create_time is null; the age code below takes only the part
        // before the first space, so the value must contain a space between date and time.
        final String create_time = data.create_time != null ? data.create_time : data.date;
        if (data.from_user != null) {
            if (!TextUtils.isEmpty(data.from_user.birthday)) {
                // When the birthday is before the post day, the difference array holds years,
                // months and days since birth; e.g. {2, 3, 5} shows "2岁", "3个月", "5天".
                if (DateUtils.isEarlier(data.from_user.birthday, create_time.substring(0, create_time.indexOf(" ")))) {
                    int[] date = DateUtils.getDateDiff(data.from_user.birthday, create_time.substring(0, create_time.indexOf(" ")));
                    holder.yearText.setText(date[0] + "岁");
                    holder.monthText.setText(date[1] + "个月");
                    holder.dayText.setText(date[2] + "天");
                } else {
                    // Posts dated before the birthday reverse the arguments; under "出生前", a zero
                    // year shows months and days, e.g. {0, 4, 10} gives "4个月" and "10天", while {1,
                    // 2, 7} shows "1年" and "2个月" and drops the days.
                    int[] date = DateUtils.getDateDiff(create_time.substring(0, create_time.indexOf(" ")), data.from_user.birthday);
                    if (date[0] <= 0) {
                        holder.yearText.setText("出生前");
                        holder.monthText.setText(date[1] + "个月");
                        holder.dayText.setText(date[2] + "天");
                    } else {
                        holder.yearText.setText("出生前");
                        holder.monthText.setText(date[0] + "年");
                        holder.dayText.setText(date[1] + "个月");
                    }

                }
            }

        }
        // A non-empty circle name becomes a link that opens CircleDetailsFrg with the row's
        // circle_id; otherwise the label is hidden so a recycled row does not keep another
        // circle's name.
        if (!TextUtils.isEmpty(data.circle_name)) {
            holder.fromText.setText(data.circle_name);
            holder.fromText.setVisibility(View.VISIBLE);
            holder.fromText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BundleParamsBean paramsbean = new BundleParamsBean();
                    paramsbean.addParam("circle_id", data.circle_id);
                    ActivityLauncher.startActivityWithParams(context, (Class) (CircleDetailsFrg.class), paramsbean);
                }
            });
        } else {
            holder.fromText.setVisibility(View.GONE);
        }
        // Only set when from_user exists; a missing sender leaves the label untouched.
        if (data.from_user != null) {
            holder.callText.setText(data.from_user.call);
        }
        holder.callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.contentText.setLineSpacingDP(6);
        // Parses the create_time chosen above with the given full timestamp pattern; DateUtils2
        // produces the displayed form.
        holder.timeText.setText(DateUtils2.formatTime(create_time, "yyyy-MM-dd HH:mm:ss"));
        // Long press copies the raw content (without the keyword prefix added below) and returns
        // true, which consumes the press so the click listener does not also fire.
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardHelper.getInstance().copy(data.content, context);
                Toast.makeText(context, context.getString(R.string.text_copy_finish), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Content taps are forwarded only in mode 1 and only for a position still inside the list,
        // since the list can shrink while an old view is on screen.
        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMode == 1 && position >= 0 && position < getCount()
                        && itemClickListener != null) {
                    itemClickListener.onContentClick(position);
                }
            }
        });
        // The fold toggle is looked up on every bind rather than cached in the holder; the layout
        // listener and click handler below capture this reference.
        TextView showAllWeiboTextView = (TextView) convertView.findViewById(R.id.tv_show_all_weibo);
        if (!TextUtils.isEmpty(data.content)) {
            holder.contentText.setVisibility(View.VISIBLE);
            // Converts the two-character sequences backslash-n and backslash-r in stored content
            // into real newline and carriage-return characters.
            String contentString = data.content.replace("\\n", "\n").replace("\\r", "\r");
            float textHeight = holder.contentText.getTextSize();
            SpannableStringBuilder sp;
            try {
                // The keyword prefix comes from a formatted string resource parsed as HTML; if
                // formatting or parsing throws anything, the fallback joins keyword and content
                // with a single space as plain text.
                String text = context.getString(R.string.activities_content, data.keyword, "");
                sp = new SpannableStringBuilder(Html.fromHtml(text));
                sp.append(contentString);
            } catch (Throwable e) {
                sp = new SpannableStringBuilder(data.keyword+" "+contentString);
            }
            // Emoticon images are scaled to the content text size so they line up with the
            // surrounding letters.
            SpannableString spannableString = EmoticonSpanUtils.getEmoticonSpannable(context, sp, textHeight);

            final MTextView contentView = this.holder.contentText;
            //表情识别
            Spanned spanned;
            // Emoji parsing runs only when App.getCacheSize() returns 1 and the builder holds an
            // emoji; otherwise the emoticon spannable is shown as it is.
            if(App.getCacheSize()==1&&EmojiHelper.getInstance().hasEmoji(sp)){
                spanned = EmojiHelper.getInstance().parseEmoji(context, this.holder.contentText, spannableString);
            } else {
                spanned = spannableString;
            }
            if (simpleMode) {
                holder.contentText.setMText(spanned);
                showAllWeiboTextView.setVisibility(View.GONE);
            }else {
                // Runs after MTextView lays out the text: the toggle shows when the text is cut at
                // six lines, or when more than five lines are shown, which covers an expanded text
                // that is no longer ellipsized; e.g. eight lines folded, then expanded, keep the
                // toggle, while five lines hide it.
                holder.contentText.setMText(spanned, new MTextView.TextLayoutListener() {
                    @Override
                    public void onTextLayout(MTextView textView) {
                        boolean isEllipsized = textView.isEllipsized();
                        if (showAllWeiboTextView != null) {
                            if (isEllipsized && textView.getMaxLines() == 6) {
                                // Stores the folded value only for positions with no entry, so an
                                // expanded 300 is not reset when the layout listener fires again.
                                if (!expandedStates.containsKey(position)) {
                                    expandedStates.put(position, 6);
                                }
                                showAllWeiboTextView.setVisibility(View.VISIBLE);
                            } else {
                                if (textView.getCurTextLines() > 5) {
                                    if (!expandedStates.containsKey(position)) {
                                        expandedStates.put(position, 6);
                                    }
                                    showAllWeiboTextView.setVisibility(View.VISIBLE);
                                } else {
                                    showAllWeiboTextView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                },true);
                if (showAllWeiboTextView != null) {
                    // The toggle is only visible after the layout listener has stored an entry for
                    // this position, so get(position) returns a value here; each tap switches
                    // between six lines and unlimited lines and stores the new state.
                    showAllWeiboTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (expandedStates.get(position) == 6) {
                                contentView.setMaxLines(Integer.MAX_VALUE);
                                showAllWeiboTextView.setText("收起");
                                expandedStates.put(position, 300);//已展开
                            } else {
                                contentView.setMaxLines(6);
                                showAllWeiboTextView.setText("全文");
                                expandedStates.put(position, 6);//未展开
                            }
                            // Asks for a new measure pass so the changed line limit and toggle
                            // label take effect.
                            contentView.requestLayout();
                        }
                    });
                    // A recycled MTextView keeps the previous row's line limit, so the stored
                    // state, or six lines when there is none, is applied on every bind.
                    if (expandedStates.containsKey(position)) {
                        if (expandedStates.get(position) == 300) {
                            contentView.setMaxLines(Integer.MAX_VALUE);
                            showAllWeiboTextView.setText("收起");
                        } else {
                            contentView.setMaxLines(6);
                            showAllWeiboTextView.setText("全文");

                        }
                    } else {
                        contentView.setMaxLines(6);
                    }
                }
            }
        } else {
            // Empty content hides both the text and the toggle.
            holder.contentText.setVisibility(View.GONE);
            showAllWeiboTextView.setVisibility(View.GONE);
        }

        // A non-empty link_info turns the row into a shared-link card, and the picture and video
        // blocks are hidden whatever the item type.
        if (!TextUtils.isEmpty(data.link_info)) {
            // 普通消息布局不可见
            if (null != holder.gridImage && null != holder.videoThumbnailLayout) {
                holder.gridImage.setVisibility(View.GONE);
                holder.videoThumbnailLayout.setVisibility(View.GONE);
            }
            // Parse errors are printed and leave shareLinkInfo null, which hides the card rather
            // than failing the bind.
            TimeLineResult.ShareLinkInfo shareLinkInfo = null;
            try {
                shareLinkInfo = new Gson().fromJson(data.link_info,
                        TimeLineResult.ShareLinkInfo.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (shareLinkInfo == null) {
                holder.articleShareLayout.setVisibility(View.GONE);
            } else {
                holder.articleShareLayout.setVisibility(View.VISIBLE);
                holder.shareTitle.setText(shareLinkInfo.share_title);
                ImageLoaderHelper.displayImage(holder.shareImage,
                        shareLinkInfo.share_image_url,
                        ImageOptions.getInstance().getOptionsWithImage(
                                R.drawable.chat_face_normal));
                // Copied into a final local so the click listener can read it after this bind
                // returns.
                final TimeLineResult.ShareLinkInfo info = shareLinkInfo;
                holder.articleShareLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Nothing opens when the context is not an Activity; the article
                                // branch needs an Activity for startActivityForResultWithParams.
                                if (context instanceof Activity) {

                                    // Three routes: with both circle and article ids and
                                    // App.getCacheSize() == 1, the circle screen is loaded by
                                    // class name at runtime and any exception there is printed so
                                    // nothing opens; with non-zero articleId and commentType an
                                    // article page opens for result; otherwise a plain web page
                                    // opens.
                                    if(!TextUtils.isEmpty(info.circle_id)&&!TextUtils.isEmpty(info.article_id)&& App.getCacheSize()==1){
                                        BundleParamsBean paramsBean =new BundleParamsBean();
                                        CircleV7Article circleArticleBean = new CircleV7Article();
                                        circleArticleBean.circle_id=info.circle_id;
                                        circleArticleBean.article_id=info.article_id;
                                        paramsBean.addParam("params",circleArticleBean);
                                        paramsBean.addParam("jump_is_from_jpush", true);
                                        try {
                                            Class<?>  CircleClass=ClassLoaderUtil.loadClass("net.torritra.wisdomtree.parent.circle.CircleMainFrg");
                                            ActivityLauncher.startActivityWithParams(context, (Class) (CircleClass), paramsBean);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else if (info.articleId != 0
                                            && info.commentType != 0) {
                                        // 文章类型分享
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean
                                                .addParam("articleId",
                                                        info.articleId)
                                                .addParam("commentType",
                                                        info.commentType)
                                                .addParam("web_url", info.share_url)
                                                .addParam("web_title",
                                                        info.share_title);
                                        // commentType is sent both as a parameter and as the
                                        // request code, so the calling Activity sees it again in
                                        // onActivityResult.
                                        ActivityLauncher
                                                .startActivityForResultWithParams(
                                                        (Activity) context,
                                                        WebViewDetailArticleAct.class,
                                                        paramsBean,
                                                        info.commentType);
                                    } else {
                                        // 分享普通H5地址
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("web_url",info.share_url)
                                                .addParam("web_title",
                                                        info.share_title);
                                        ActivityLauncher.startActivityWithParams(context,WebViewDetailAct.class,paramsBean);
                                    }
                                }
                            }
                        });
            }
        } else {
            // Without a link card the item type alone decides which media block shows; every
            // branch sets both the grid and the video visibility because the row may be recycled.
            holder.articleShareLayout.setVisibility(View.GONE);
            if (itemType == 1) {
                holder.gridImage.setVisibility(View.GONE);
                holder.videoThumbnailLayout.setVisibility(View.GONE);
            }
            if (itemType == 2) {
                holder.gridImage.setVisibility(View.VISIBLE);
                holder.videoThumbnailLayout.setVisibility(View.GONE);
                // One to four pictures use two columns and any other count uses three; e.g. four
                // pictures fill a 2×2 grid and five spread over three columns.
                final int picCount = ListUtils.size(data.pics);
                if (picCount > 0 && picCount <= 4) {
                    holder.gridImage.setNumColumns(2);
                } else {
                    holder.gridImage.setNumColumns(3);
                }
                // A new grid adapter is built on every bind, so the grid always shows this row's
                // pictures even when the view is recycled.
                holder.gridImage.setAdapter(new ImageGridAdapter2(context,
                        data.pics, circleType));
                holder.gridImage
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int picIndex, long id) {
                                // With more than nine pictures, a tap on the ninth cell (index 8)
                                // goes to picActionListener with the row position, unless
                                // circleType is 1; every other tap opens the photo browser at the
                                // tapped index.
                                if (picCount > 9 && picIndex == 8
                                        && 1 != circleType) {
                                    if (picActionListener != null) {
                                        picActionListener.onViewPosition(view,
                                                position, 5);
                                    }
                                } else {
                                    Intent intent = new Intent(context,
                                            PhotoBrowserAct.class);
                                    intent.putExtra("pic_list",
                                            data.pics);
                                    intent.putExtra("mPosition",
                                            picIndex);
                                    // child_id falls back to -1 when the post has no sender, and
                                    // show_action is true only when App.getCacheSize() returns 3.
                                    intent.putExtra("child_id",
                                            data.from_user == null ? -1 :
                                                    data.from_user.child_id);
                                    intent.putExtra("show_action",
                                            App.getCacheSize() == 3);
                                    context.startActivity(intent);
                                }
                            }
                        });
            }
            if (itemType == 3) {
                holder.videoThumbnailLayout.setVisibility(View.VISIBLE);
                holder.gridImage.setVisibility(View.GONE);

                // Looked up on each bind because this view lives in the inflated video stub and is
                // not cached in the holder.
                ImageView thumbnailIv = (ImageView) convertView
                        .findViewById(R.id.video_thumbnail_iv);
                String videoPath;
                if (data.video_name.startsWith("file://")) {
                    videoPath = data.video_name;
                    thumbnailIv.setImageURI(Uri.parse("file://" + videoPath));
                } else {
                    videoPath = "http://" + data.bucket + "." + data.domain
                            + data.video_name;
                    String url = videoPath.replace(".mp4", ".jpg");
                    ImageLoader.getInstance().displayImage(url,
                            thumbnailIv,
                            ImageOptions.getInstance()
                                    .getOptionsWithResourceAndDisplayer(
                                            R.color.black,
                                            new SimpleBitmapDisplayer()));
                }
                // Final copy captured by the click listener and by the confirm callback inside it.
                final String videoPathFinal = videoPath;
                holder.videoThumbnailLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On a mobile connection (neither wifi nor no network) the user
                                // confirms first, and the warning text depends on
                                // DirectFlowManager; on wifi or with no network the preview opens
                                // at once.
                                if (NetworkUtils
                                        .getNetworkType(context) != NetworkUtils.NetworkType.wifi
                                        && NetworkUtils
                                        .getNetworkType(context) != NetworkUtils.NetworkType.noneNet) {
                                    String content;
                                    if (DirectFlowManager
                                            .isDirectFlowUser(context)) {
                                        content = context
                                                .getString(R.string.direct_play_video_warning);
                                    } else {
                                        content = context
                                                .getString(R.string.play_video_warning);
                                    }
                                    // The dialog is shown through the FragmentActivity's fragment
                                    // manager, so the context must be a FragmentActivity here.
                                    NoticeTwoButtonDialog.show(
                                            context,
                                            "提示",
                                            content,
                                            context.getString(R.string.no_play),
                                            context.getString(R.string.go_play),
                                            new NoticeTwoButtonDialog.CancelOkCallback() {
                                                @Override
                                                public void onOk() {
                                                    // The same parameters as the direct branch below:
                                                    // video path, content, the other flag, the thumbnail
                                                    // path derived with the same ".mp4" to ".jpg" swap,
                                                    // and child_id or -1.
                                                    BundleParamsBean paramsBean = new BundleParamsBean();
                                                    paramsBean
                                                            .addParam(
                                                                    "path",
                                                                    videoPathFinal)
                                                            .addParam(
                                                                    "content",
                                                                    data.content)
                                                            .addParam(
                                                                    "other",
                                                                    true)
                                                            .addParam(
                                                                    "video_thumbnail_path",
                                                                    videoPathFinal
                                                                            .replace(
                                                                                    ".mp4",
                                                                                    ".jpg"))
                                                            .addParam(
                                                                    "child_id",
                                                                    data.from_user == null ? -1 : data.from_user.child_id);
                                                    ActivityLauncher
                                                            .startActivityWithParams(
                                                                    context,
                                                                    CircleVideoPreviewFrg.class,
                                                                    paramsBean);
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            })
                                            .show(((FragmentActivity) context)
                                                    .getFragmentManager(), "");
                                } else {
                                    BundleParamsBean paramsBean = new BundleParamsBean();
                                    paramsBean
                                            .addParam(
                                                    "path",
                                                    videoPathFinal)
                                            .addParam(
                                                    "content",
                                                    data.content)
                                            .addParam(
                                                    "other",
                                                    true)
                                            .addParam(
                                                    "video_thumbnail_path",
                                                    videoPathFinal.replace(
                                                            ".mp4", ".jpg"))
                                            .addParam(
                                                    "child_id",
                                                    data.from_user == null ? -1 : data.from_user.child_id);
                                    ActivityLauncher.startActivityWithParams(
                                            context,
                                            CircleVideoPreviewFrg.class,
                                            paramsBean);
                                }
                            }
                        });
            }
        }

        // In mode 1 the comment area also holds the praise line, so it shows when either count is
        // non-zero; other modes show it only when there are comments.
        if (viewMode == 1) {
            if (data.comment_count == 0 && data.praise_count == 0) {
                holder.commentListLayout.setVisibility(View.GONE);
            } else {
                holder.commentListLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (data.comment_count == 0) {
                holder.commentListLayout.setVisibility(View.GONE);
            } else {
                holder.commentListLayout.setVisibility(View.VISIBLE);
            }
        }
        // Set again by bindPraise, which runs after this and decides the final praise-line
        // visibility.
        if (data.praise_count == 0) {
            holder.likeText.setVisibility(View.GONE);
        } else {
            holder.likeText.setVisibility(View.VISIBLE);
        }
        // The "more" link shows when there are over three comments and the server count exceeds
        // the local list; e.g. count 10 with 3 loaded shows it, count 10 with 4 loaded or count 3
        // does not.
        if (data.comment_count > 3
                && data.comment_count > data.comment_list.size()) {
            holder.morePostText.setVisibility(View.VISIBLE);
        } else {
            holder.morePostText.setVisibility(View.GONE);
        }
        if (data.comment_list.size() > 3) {
            holder.morePostText.setVisibility(View.GONE);
        }
        // moreText follows showComments alone; the data does not affect it.
        if (showComments) {
            holder.moreText.setVisibility(View.VISIBLE);
        } else {
            holder.moreText.setVisibility(View.GONE);
        }
        // Mode 1 shows the icon for private posts with the layout's drawable; other modes reuse
        // the same icon for pinned posts and set the pinned drawable.
        if (viewMode == 1) {
            if (data.issecret == 1) {
                holder.secretIcon.setVisibility(View.VISIBLE);
            } else {
                holder.secretIcon.setVisibility(View.GONE);
            }
        } else {
            if ( data.is_Top == 1) {
                holder.secretIcon.setVisibility(View.VISIBLE);
                holder.secretIcon.setImageResource(R.drawable.time_line_type_top);
            } else {
                holder.secretIcon.setVisibility(View.GONE);
            }
        }

        // Mode 1 opens diary details with the whole Data object and request code 11; other modes
        // open dynamic details with circle and subject ids parsed as ints, which need numeric
        // strings, and the item type shifted to 0 to 2.
        holder.morePostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMode == 1) {
                    Intent intent = new Intent(context,
                            DiaryDetailsAct.class);
                    intent.putExtra("data", data);
                    ((Activity) context).startActivityForResult(intent, 11);
                } else {
                    BundleParamsBean bundleParamsBean =new BundleParamsBean();
                    bundleParamsBean.addParam("isKeyboard",1);
                    bundleParamsBean.addParam("iCircle_id", Integer.parseInt(data.circle_id));
                    bundleParamsBean.addParam("iSubject_id", Integer.parseInt(data.subject_id));
                    bundleParamsBean.addParam("itemType",  itemType-1);
                    ActivityLauncher.startActivityWithParams(context, DynamicDetailsFrg.class,bundleParamsBean);
                }

            }
        });
        // Order matters: bindPraise overrides the like-line visibility set above and restores the
        // comment button before bindComments attaches its listeners.
        bindPraise(holder, data, position);
        bindComments(holder, data, position);
        more(holder, data);
        return convertView;
    }

    /**
     * Sets the praise icon and its tag, attaches the praise toggle, and builds the praise count
     * and liker names; the icon tag carries the toggle direction between taps.
     */
    private void bindPraise(final ViewHolder holder, final Data data, final int position) {
        // Mode 1 finds the current user in praise_user; the loop overwrites hasPraised on each
        // miss and stops at the first match, so it ends true only when the user is in the list.
        if (viewMode == 1) {
            int userId = App.getUserInfo().user_id;
            if (ListUtils.size(data.praise_user) != 0) {
                for (UserInfo userInfo : data.praise_user) {
                    if (userId == userInfo.user_id) {
                        hasPraised = true;
                        break;
                    } else {
                        hasPraised = false;
                    }
                }
            } else {
                hasPraised = false;
            }
            // Tag false means the next tap cancels the praise, tag true means the next tap
            // praises; the click handler reads this instead of the data.
            if (hasPraised) {// 已经点赞
                holder.praiseIcon.setImageResource(R.drawable.icon_like_on);
                holder.praiseIcon.setTag(false);
            } else {
                holder.praiseIcon.setImageResource(R.mipmap.icon_like);
                holder.praiseIcon.setTag(true);
            }
        } else if (viewMode == 2) {
            // Mode 2 trusts the server flag: 1 means already praised, anything else is treated as
            // not praised.
            if (data.is_praise == 1) {// 已经点赞
                holder.praiseIcon.setImageResource(R.drawable.icon_like_on);
                holder.praiseIcon.setTag(false);
            } else {
                holder.praiseIcon.setImageResource(R.mipmap.icon_like);
                holder.praiseIcon.setTag(true);
            }
        }
        // Rows with hidetoolbar == 1 cannot be praised or commented. Other rows get the comment
        // button back, because a recycled view keeps the previous row's settings.
        if (1 == data.hidetoolbar) {
            holder.praiseQueLayout.setClickable(false);
            holder.commentQueLayout.setVisibility(View.GONE);
        } else {
            holder.commentQueLayout.setVisibility(View.VISIBLE);
        }
        // setOnClickListener makes the view clickable again even on hidetoolbar rows, so the early
        // return at the top of onClick is what actually blocks the praise there.
        holder.praiseQueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == data.hidetoolbar) {
                    return;
                }
                // Each known pageSource reports its own praise-click event; other sources skip
                // reporting but still praise.
                if ("im".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BaoBaoRiJi_DZ", "click");
                } else if ("grow".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_BaoBaoRiJi_DZ", "click");
                } else if ("dt".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_BaoBaoRiJi_DZ", "click");
                } else if ("dtzy".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_GeRenZhuYe_DZ", "click");
                }

                // The icon, animation and tag change before the request is sent, so a second tap
                // during the request already goes to the cancel branch.
                if ((Boolean) holder.praiseIcon.getTag()) {// 点赞
                    holder.praiseIcon.setImageResource(R.drawable.icon_like_on);
                    holder.praiseIcon.startAnimation(praiseAnim);
                    holder.praiseIcon.setTag(false);
                    // Mode 1 counts the praise only once the server replies with a username: the
                    // count rises and the user is put first in praise_user, which is what later
                    // binds read to show the liked icon.
                    if (viewMode == 1) {
                        DiaryPraiseReq req = new DiaryPraiseReq();
                        req.user_id = App.getUserInfo().user_id;
                        req.status_id = data.id;
                        req.mongo_timeline_id = data.mongo_timeline_id;
                        req.timeline_school_id = data.timeline_school_id;
                        req.source = source == -1 ? App
                                .getUserInfo().style : source;
                        HttpRequester.getInstance().sendJson(context,
                                CircleUrls.savePraiseUrl, req,
                                DiaryPraiseRep.class,
                                new ResponseCallback<DiaryPraiseRep>() {
                                    @Override
                                    public void onSuccess(
                                            DiaryPraiseRep diaryPraiseRep) {
                                        // A success with an empty username changes nothing, so at
                                        // the next rebind the icon goes back to unliked because
                                        // praise_user still lacks the user.
                                        if (!TextUtils.isEmpty(diaryPraiseRep.username)) {
                                            data.praise_count++;
                                            UserInfo userInfo = new UserInfo();
                                            userInfo.username = diaryPraiseRep.username;
                                            userInfo.user_id = App.getUserInfo().user_id;
                                            userInfo.type = App
                                                    .getUserInfo().type;
                                            if (data.praise_user == null) {
                                                data.praise_user = new ArrayList<UserInfo>();
                                            }
                                            data.praise_user.add(0,
                                                    userInfo);
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Object error) {
                                    }
                                }, false);
                    } else {
                        // Mode 2 raises the count before sending and lowers it again in onFailure,
                        // so the number shows at once.
                        data.praise_count++;
                        DynamicPraiseReq dynamicPraiseReq = new DynamicPraiseReq();
                        dynamicPraiseReq.iUser_id = App
                                .getUserInfo().user_id;
                        dynamicPraiseReq.iCircle_id = Integer
                                .parseInt(data.circle_id);
                        dynamicPraiseReq.iMix_id = Integer
                                .parseInt(data.subject_id);
                        dynamicPraiseReq.iStyle = App
                                .getUserInfo().style;
                        dynamicPraiseReq.iFlag = 1;
                        HttpRequester.getInstance().sendJson(context,
                                CircleUrls.dynamicPraiseUrl, dynamicPraiseReq,
                                DynamicPraiseRep.class,
                                new ResponseCallback<DynamicPraiseRep>() {
                                    @Override
                                    public void onSuccess(
                                            DynamicPraiseRep dynamicPraiseRep) {
                                        // Setting is_praise to 1 makes later binds keep the liked
                                        // icon and the cancel-direction tag.
                                        data.is_praise = 1;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Object error) {
                                        data.praise_count--;
                                        notifyDataSetChanged();
                                    }
                                }, false);
                    }

                } else {// 取消点赞
                    // The count never drops below zero; e.g. a count of 0 stays 0 while the icon
                    // still flips to the praise direction.
                    if (data.praise_count - 1 >= 0) {
                        data.praise_count--;
                    }
                    holder.praiseIcon.setTag(true);
                    // Mode 1 removes the first entry with the current user's id and redraws before
                    // sending; on failure an entry built from the local name and call is put back
                    // at the front.
                    if (viewMode == 1) {// 取消点赞
                        for (int i = 0; i < data.praise_user
                                .size(); i++) {
                            if (data.praise_user.get(i).user_id == App
                                    .getUserInfo().user_id) {
                                data.praise_user.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        DiaryPraiseReq cancelpraiseReq = new DiaryPraiseReq();
                        cancelpraiseReq.user_id = App.getUserInfo().user_id;
                        cancelpraiseReq.timeline_school_id = data.timeline_school_id;
                        cancelpraiseReq.status_id = data.id;
                        cancelpraiseReq.source = source == -1 ? App
                                .getUserInfo().style : source;
                        HttpRequester.getInstance().sendJson(context,
                                CircleUrls.cancelPraiseUrl, cancelpraiseReq,
                                DiaryPraiseRep.class,
                                new ResponseCallback<DiaryPraiseRep>() {
                                    @Override
                                    public void onSuccess(DiaryPraiseRep sendAgainRep) {
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Object error) {
                                        if (data.praise_user != null) {
                                            UserInfo userInfo = new UserInfo();
                                            // The restored entry uses name plus call, with call
                                            // left out when null, rather than a server username,
                                            // so mode 1 binds show that text for it.
                                            userInfo.username = App.getUserInfo()
                                                    .name
                                                    + (App.getUserInfo().call == null ? "" :
                                                    App.getUserInfo().call);

                                            userInfo.user_id = App
                                                    .getUserInfo().user_id;
                                            userInfo.type = App
                                                    .getUserInfo().type;
                                            data.praise_user.add(
                                                    0, userInfo);
                                        }
                                        notifyDataSetChanged();

                                    }
                                }, false);
                    } else {
                        // Mode 2 cancel sends the same request shape and iFlag as the praise
                        // branch; success stores 2, which bindPraise treats as not praised, and
                        // failure restores the count.
                        DynamicPraiseReq cancelPraiseReq = new DynamicPraiseReq();
                        cancelPraiseReq.iUser_id = App
                                .getUserInfo().user_id;
                        cancelPraiseReq.iCircle_id = Integer
                                .parseInt(data.circle_id);
                        cancelPraiseReq.iMix_id = Integer
                                .parseInt(data.subject_id);
                        cancelPraiseReq.iStyle = App
                                .getUserInfo().style;
                        cancelPraiseReq.iFlag = 1;
                        HttpRequester.getInstance().sendJson(context,
                                CircleUrls.dynamicPraiseUrl, cancelPraiseReq,
                                DynamicPraiseRep.class,
                                new ResponseCallback<DynamicPraiseRep>() {
                                    @Override
                                    public void onSuccess(
                                            DynamicPraiseRep praiseFeedback) {
                                        data.is_praise = 2;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Object error) {
                                        data.praise_count++;
                                        notifyDataSetChanged();

                                    }
                                });
                    }
                }
            }
        });

        // Counts above 10000 are shown in units of ten thousand with one decimal, e.g. 12345
        // becomes "1.2万"; exactly 10000 is shown as "10000", and zero shows "赞".
        String praisename = "";
        if (data.praise_count > 0) {
            if(data.praise_count>10000){
                float f=data.praise_count/10000f;
                DecimalFormat df = new DecimalFormat("#.#");
                holder.praiseCountText.setText(df.format(f)+"万");
            }else {
                holder.praiseCountText.setText(data.praise_count + "");
            }
        } else {
            holder.praiseCountText.setText("赞");
        }
        // With more than five likers only the first four names are joined, otherwise all of them;
        // e.g. seven likers give "A、B、C、D" and three give "A、B、C".
        int praiseUserLenght = ListUtils.size(data.praise_user);
        if (praiseUserLenght > 0 ) {
            holder.likeText.setVisibility(View.VISIBLE);
            for (int i = 0; i < praiseUserLenght; i++) {
                // The loop adds "、" after every name except the list's last, so stopping at index
                // 4 leaves a trailing separator that is cut here.
                if ((i == 4) && (praiseUserLenght > 5)) {
                    if (praisename.toString().endsWith("、")) {
                        praisename = praisename.substring(0, praisename.length() - 1);
                    }
                    break;
                }
                String name = data.praise_user.get(i).username;
                // In mode 1 an empty username falls back to name plus call, or name alone when
                // call is empty.
                if (viewMode == 1) {
                    if (TextUtils.isEmpty(name)) {
                        if (TextUtils.isEmpty(data.praise_user.get(i).call)) {
                            name = data.praise_user
                                    .get(i).name;
                        } else {
                            name = data.praise_user
                                    .get(i).name
                                    + data.praise_user
                                    .get(i).call;
                        }
                    }
                }
                // Concatenating a null name would put the text "null" into the list, so the
                // fallback above matters for mode 1 entries.
                praisename += name;
                if (i != data.praise_user.size() - 1) {
                    praisename += "、";
                }
            }

            // Mode 1 builds clickable name spans, and LinkMovementMethod is what lets a TextView
            // deliver taps to them; other modes get plain text with no spans.
            SpannableStringBuilder sp = null;
            if (praiseUserLenght > 5) {
                if (viewMode == 1) {
                    sp = buildPraiseText(4, praisename, data.praise_count, data);
                    holder.likeText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.likeText.setText(sp, TextView.BufferType.SPANNABLE);
                } else {
                    // The total shown after "等" comes from praise_count, not from the list size,
                    // so it can exceed the number of loaded likers.
                    holder.likeText.setText(praisename + "等" + data.praise_count
                            + "人已赞");
                }
            } else {
                if (viewMode == 1) {
                    sp = buildPraiseText(0, praisename, data.praise_count, data);
                    holder.likeText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.likeText.setText(sp, TextView.BufferType.SPANNABLE);
                } else {
                    holder.likeText.setText(praisename);
                }
            }
        }else {
            holder.likeText.setVisibility(View.GONE);
        }
        // Mode 2 hides the liker line whatever the list holds; there only the count next to the
        // icon is shown.
        if (viewMode == 2) {
            holder.likeText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置喜欢span点击效果
     *
     * @param type  0 小于等于5个喜欢，4 大于5个喜欢
     * @param name  喜欢列表的姓名串，用'、' 链接
     * @param count 总共喜欢数量
     */
    private SpannableStringBuilder buildPraiseText(int type, String name, int count, Data data) {
        // The "等N人已赞" suffix is appended after the names, so spans cover only the name part.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(name);
        if (type == 4) {
            ssb.append("等" + count + "人已赞");
        }
        // Splits the joined names back apart and puts a UserNameClickSpan on the i-th piece for
        // the i-th praise user; pieces beyond the list size get no span.
        String[] names = name.split("、");
        if (names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                if (i < ListUtils.size(data.praise_user)) {
                    int userId = data.praise_user.get(i).user_id;
                    String userName = data.praise_user.get(i).name;
                    String item = names[i];
                    // The span start comes from the piece's first occurrence in the joined string;
                    // e.g. in "Ann、Bo", "Bo" starts at 4 and spans 4 to 6.
                    int index = name.indexOf(item);
                    ssb.setSpan(new UserNameClickSpan(context, data.praise_user.get(i), 0), index, index + item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * Sets the comment count label, wires the two comment buttons, and fills or clears the nested
     * comment list with its tap and long-press handlers.
     */
    private void bindComments(final ViewHolder holder, final Data data, final int position) {

        if (data.comment_count > 0) {
            holder.commentText.setText(data.comment_count + "");
        } else {
            holder.commentText.setText("评论");
        }

        // The comment-bar tap reports an analytics event for known page sources and opens a reply
        // to the post itself (comment null).
        holder.commentQueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("im".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BaoBaoRiJi_HF", "click");
                } else if ("grow".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_BaoBaoRiJi_HF", "click");
                } else if ("dt".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_BaoBaoRiJi_HF", "click");
                } else if ("dtzy".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_GeRenZhuYe_HF", "click");
                }
                showCommentDialog(data, null, position);
            }
        });

        // The count label does the same as the comment bar, and it first gives the registered
        // listener the label view, for example so the host can scroll to it.
        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("im".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BaoBaoRiJi_HF", "click");
                } else if ("grow".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_BaoBaoRiJi_HF", "click");
                } else if ("dt".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_BaoBaoRiJi_HF", "click");
                } else if ("dtzy".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_GeRenZhuYe_HF", "click");
                }
                if (commentClickListener != null) {
                    commentClickListener.onCommentClick(holder.commentText);
                }
                showCommentDialog(data, null, position);
            }
        });

        // Only when the item carries local comments: a new CommentAdapter is built per bind, so
        // the nested list cannot keep another row's comments.
        if (ListUtils.size(data.comment_list) > 0) {
            holder.commentDetailsText.setVisibility(View.VISIBLE);
            holder.commentDetailsText.setText("已有" + data.comment_count
                    + "条评论");
            CommentAdapter adapter = new CommentAdapter(context, viewMode);
            holder.commentList.setAdapter(adapter);
            adapter.setData(data.comment_list);
            adapter.configure(viewMode, showComments, data.id, new CommentAdapter.SpanClickListener() {
            });

            // Tapping someone else's comment opens a reply to that comment; tapping one's own
            // comment does nothing.
            holder.commentList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int commentIndex, long id) {
                            if (data.comment_list.get(commentIndex).user_id != App
                                    .getUserInfo().user_id) {
                                if ("im".equals(pageSource)) {
                                    StatReporter.getInstance().reportEvent("XiaoXi_BanJiQunLiao_BaoBaoRiJi_HF", "click");
                                } else if ("grow".equals(pageSource)) {
                                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_BaoBaoRiJi_HF", "click");
                                } else if ("dt".equals(pageSource)) {
                                    StatReporter.getInstance().reportEvent("DongTai_DongTai_BaoBaoRiJi_HF", "click");
                                } else if ("dtzy".equals(pageSource)) {
                                    StatReporter.getInstance().reportEvent("DongTai_DongTai_GeRenZhuYe_HF", "click");
                                }
                                showCommentDialog(data,
                                        data.comment_list.get(commentIndex), position);
                            }
                        }
                    });
            holder.commentList
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        // This position parameter is the comment index and hides the row position
                        // of bindComments, so the copy, the delete request and the local removal
                        // below all act on the pressed comment.
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                                       View arg1, final int position, long arg3) {
                            // Another user's comment is copied to the clipboard; one's own comment
                            // asks for delete confirmation. Returning true consumes the press so
                            // no tap follows.
                            if (data.comment_list.get(position).user_id != App
                                    .getUserInfo().user_id) {

                                ClipboardManager cm = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(data.comment_list.get(position).comment_content);
                                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT)
                                        .show();
                            } else {

                                NoticeTwoButtonDialog
                                        .show(context,
                                                "提示",
                                                context.getResources()
                                                        .getString(
                                                                R.string.diary_comment_delete),
                                                context.getResources()
                                                        .getString(
                                                                R.string.cancel),
                                                context.getResources()
                                                        .getString(R.string.ok),
                                                new NoticeTwoButtonDialog.CancelOkCallback() {
                                                    @Override
                                                    public void onOk() {

                                                        // In mode 1 only comments whose id is not "-1" send
                                                        // a delete request; for "-1" confirming closes the
                                                        // dialog with no request and no local change.
                                                        if (viewMode == 1) {
                                                            // comment_id不等于-1的为后台保存了的评论
                                                            if (!data.comment_list
                                                                    .get(position).comment_id
                                                                    .equals("-1")) {
                                                                CommentDeleteReq commentDeleteReq = new CommentDeleteReq();
                                                                commentDeleteReq.user_id = App
                                                                        .getUserInfo().user_id;
                                                                commentDeleteReq.comment_id = data.comment_list
                                                                        .get(position).comment_id;
                                                                commentDeleteReq.mongo_comment_id = data.comment_list
                                                                        .get(position).mongo_comment_id;
                                                                commentDeleteReq.timeline_school_id = data.comment_list.get(position).timeline_school_id;
                                                                commentDeleteReq.status_id = data.id;
                                                                HttpRequester
                                                                        .getInstance()
                                                                        .sendJson(context,
                                                                                CircleUrls.deleteCommentUrl, commentDeleteReq,
                                                                                DiaryPraiseRep.class,
                                                                                new ResponseCallback<DiaryPraiseRep>() {
                                                                                    @Override
                                                                                    public void onSuccess(
                                                                                            DiaryPraiseRep cancelPraiseFeedback) {
                                                                                        // On a non-null reply the server message is shown,
                                                                                        // the count drops by one and the comment at the
                                                                                        // pressed index is removed before redrawing.
                                                                                        if (null != cancelPraiseFeedback) {
                                                                                            Toast.makeText(
                                                                                                    context,
                                                                                                    cancelPraiseFeedback.msg,
                                                                                                    Toast.LENGTH_SHORT)
                                                                                                    .show();
                                                                                            data.comment_count--;
                                                                                            data.comment_list
                                                                                                    .remove(position);
                                                                                            notifyDataSetChanged();
                                                                                        }

                                                                                    }

                                                                                    @Override
                                                                                    public void onFailure(
                                                                                            int statusCode,
                                                                                            Object error) {

                                                                                    }
                                                                                });
                                                            }
                                                        } else {
                                                            // Circle mode sends the tapped comment's id as
                                                            // iReply_id, shows the server message and removes
                                                            // the comment from the local list and count.
                                                            DynamicCommentDeleteReq dynamicCommentDeleteReq = new DynamicCommentDeleteReq();
                                                            dynamicCommentDeleteReq.iUser_id = App
                                                                    .getUserInfo().user_id;
                                                            // Unlike the other circle requests in this class,
                                                            // the circle and subject ids are sent here as the
                                                            // stored strings, not parsed to ints.
                                                            dynamicCommentDeleteReq.iCircle_id = data.circle_id;
                                                            dynamicCommentDeleteReq.iReply_id = data.comment_list
                                                                    .get(position).comment_id;
                                                            dynamicCommentDeleteReq.iSubject_id = data.subject_id;
                                                            dynamicCommentDeleteReq.iStyle = App
                                                                    .getUserInfo().style;
                                                            HttpRequester
                                                                    .getInstance()
                                                                    .sendJson(context,
                                                                            CircleUrls.deleteDynamicCommentUrl,
                                                                            dynamicCommentDeleteReq,
                                                                            DynamicCommentDeleteRep.class,
                                                                            new ResponseCallback<DynamicCommentDeleteRep>() {
                                                                                @Override
                                                                                public void onSuccess(
                                                                                        DynamicCommentDeleteRep dynamicCommentDeleteFeedback) {
                                                                                    if (null != dynamicCommentDeleteFeedback) {
                                                                                        Toast.makeText(
                                                                                                        context,
                                                                                                        dynamicCommentDeleteFeedback.msg,
                                                                                                        Toast.LENGTH_SHORT)
                                                                                                .show();
                                                                                        data.comment_count--;
                                                                                        data.comment_list
                                                                                                .remove(position);
                                                                                        notifyDataSetChanged();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(
                                                                                        int statusCode,
                                                                                        Object error) {
                                                                                }
                                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                }).show(((FragmentActivity) context).getFragmentManager(), "");
                            }
                            return true;
                        }
                    });

        } else {
            // No local comments: an adapter left on a recycled list is given this item's empty
            // data so old comments do not show.
            if (holder.commentList.getAdapter() != null) {
                ((CommentAdapter) holder.commentList.getAdapter()).setData(data.comment_list);
            }
            holder.commentDetailsText.setVisibility(View.GONE);
        }
        // Mode 2 never shows the "已有N条评论" line, even when comments exist.
        if (2 == viewMode) {
            holder.commentDetailsText.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the "more" button, which opens MoreOptionDialog with callbacks for private toggle,
     * share, delete, collect and report; each callback sends one request and updates the row on
     * success.
     */
    private void more(final ViewHolder holder, final Data data) {
        holder.moreQueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the "grow" and "dt" sources report this click; the button works for every
                // source.
                if ("grow".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_BaoBaoRiJi_GDGN", "click");
                } else if ("dt".equals(pageSource)) {
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_BaoBaoRiJi_GDGN", "click");
                }
                // Mode 2 shows the dialog only when isMember is set; otherwise it shows a toast.
                if (viewMode == 2) {// 圈子
                    if (!isMember) {
                        Toast.makeText(context, "您还不是本圈成员，加入后才能互动哦", Toast.LENGTH_SHORT).show();
                    } else {
                        MoreOptionDialog.newInstance(context, viewMode, data, new MoreOptionDialog.OptionListener() {
                            @Override
                            public void onSetPrivate() {
                                // 私密日志
                                DiaryDeleteReq diarySecretReq = new DiaryDeleteReq();
                                diarySecretReq.id = data.id;
                                diarySecretReq.user_id = App
                                        .getUserInfo().user_id;
                                diarySecretReq.mongo_timeline_id = data.mongo_timeline_id;
                                diarySecretReq.timeline_school_id = data.timeline_school_id;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.diarySecretUrl, diarySecretReq,
                                        DiaryDeleteRep.class,
                                        new ResponseCallback<DiaryDeleteRep>() {
                                            @Override
                                            public void onSuccess(DiaryDeleteRep privateFeedback) {
                                                if (null != privateFeedback) {
                                                    Toast.makeText(context, privateFeedback.msg, Toast.LENGTH_SHORT).show();
                                                    if (data.issecret == 0) {
                                                        data.issecret = 1;
                                                    } else {
                                                        data.issecret = 0;
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Object error) {
                                            }
                                        });
                            }

                            @Override
                            public void onShare() {
                                // "diary" lists share through ShareHelper; object_id is data.id
                                // parsed as an int, so it must be numeric.
                                if ("diary".equals(listType)) {
                                    KindergartenShareRq shareParamMap =
                                            new KindergartenShareRq();
                                    shareParamMap.mongo_timeline_id = data.mongo_timeline_id;
                                    shareParamMap.object_id = Integer
                                            .parseInt(data.id);
                                    // The share icon is the first picture's thumbnail, else the
                                    // video's derived thumbnail, else an empty string.
                                    if (data.pics != null && data.pics.size() > 0) {
                                        shareParamMap.icon = data.pics.get(0).thumb_pic;
                                    } else if (!TextUtils
                                            .isEmpty(data.video_name)) {
                                        // 视频地址如果是视频缩略图需要截取
                                        String videopath = "http://"
                                                + data.bucket + "."
                                                + data.domain + data.
                                                video_name;
                                        int index = data.video_name
                                                .lastIndexOf(".");
                                        // A dot past index 0 is required before using the derived
                                        // address; replace changes only ".mp4", so other
                                        // extensions leave the video address itself as the icon.
                                        if (index > 0) {
                                            String imgPath = videopath
                                                    .replace(".mp4", ".jpg");
                                            shareParamMap.icon = imgPath;
                                        }
                                    } else {
                                        shareParamMap.icon = "";
                                    }
                                    shareParamMap.shareType = "diary";
                                    shareParamMap.timeline_school_id = data
                                            .timeline_school_id;
                                    ShareHelper shareHelper = new ShareHelper(
                                            context);
                                    shareHelper.share(shareParamMap, "diary");
                                } else {
                                    // Other lists ask the server for a share link for this
                                    // journal; data.from_user must be present because its user_id
                                    // is read.
                                    ShareGrouthReq shareParamMap = new ShareGrouthReq();
                                    shareParamMap.user_id = data.from_user.user_id;
                                    shareParamMap.self_id = App
                                            .getUserInfo().user_id;
                                    shareParamMap.style = App
                                            .getUserInfo().style;
                                    shareParamMap.journal_id = data.id;
                                    HttpRequester.getInstance().sendJson(context,
                                            CircleUrls.shareGrowthUrl,
                                            shareParamMap,
                                            ShareGrouthRep.class,
                                            new ResponseCallback<ShareGrouthRep>() {
                                                @Override
                                                public void onSuccess(ShareGrouthRep rep) throws Exception {
                                                    if (null != rep) {
                                                        // A reply without a url shows "分享失败" and opens no
                                                        // share dialog.
                                                        if (TextUtils.isEmpty(rep.url)) {
                                                            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            final String shareTitle;
                                                            // Content longer than 10 characters is cut to its
                                                            // first 9 plus "..."; e.g. 12 characters give 9 plus
                                                            // "...", while exactly 10 falls through and is used
                                                            // whole. Empty content uses the resource title.
                                                            if (rep.content != null && rep.content.length() > 10) {
                                                                shareTitle = rep.user_name
                                                                        + rep.call + ":"
                                                                        + rep.content.substring(0, 9) + "...";
                                                            } else if (TextUtils.isEmpty(rep.content)) {
                                                                shareTitle = context.getString(R.string.diary_share_title, rep.user_name + rep.call,
                                                                        rep.user_name);
                                                            } else {
                                                                shareTitle = rep.user_name + rep.call + ":"
                                                                        + rep.content;
                                                            }
                                                            // The share listener builds one ShareBean per chosen
                                                            // platform from the server reply and the title
                                                            // computed above.
                                                            shareDialog = new ShareTetradDialog(context, new ShareTetradDialog.OnShareListener() {
                                                                @Override
                                                                public void onShare(String platform) {
                                                                    ShareBean shareBean = new ShareBean();
                                                                    shareBean.platform = platform;
                                                                    shareBean.title = shareTitle;
                                                                    shareBean.content = context.getString(R.string.diary_share_content, rep.user_name);
                                                                    shareBean.thumb_pic = rep.pics;
                                                                    shareBean.share_url = rep.url;
                                                                    com.torvetia.plugin.sharelibrary.ShareHelper.getInstance(context).share(context, shareBean);
                                                                }
                                                            });
                                                            // The dialog uses the support fragment manager, so
                                                            // the context must be a FragmentActivity.
                                                            shareDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(),
                                                                    "CommonShareDialog");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Object error) {

                                                }
                                            });
                                }
                            }

                            // Asks for confirmation first; the actual delete runs in onOk and
                            // picks the diary or dynamic request by viewMode.
                            @Override
                            public void onDelete() {
                                NoticeTwoButtonDialog.show(
                                        context,
                                        "提示",
                                        context.getResources().getString(
                                                R.string.diary_delete),
                                        context.getResources().getString(
                                                R.string.cancel),
                                        context.getResources().getString(
                                                R.string.ok),
                                        new NoticeTwoButtonDialog.CancelOkCallback() {
                                            @Override
                                            public void onOk() {
                                                if (viewMode == 1) {
                                                    DiaryDeleteReq diaryDeleteReq = new DiaryDeleteReq();
                                                    diaryDeleteReq.id = data.id;
                                                    diaryDeleteReq.mongo_timeline_id = data.mongo_timeline_id;
                                                    diaryDeleteReq.timeline_school_id = data.timeline_school_id;
                                                    diaryDeleteReq.user_id = App
                                                            .getUserInfo().user_id;
                                                    HttpRequester
                                                            .getInstance()
                                                            .sendJson(context,
                                                                    CircleUrls.deleteDiaryUrl,
                                                                    diaryDeleteReq,
                                                                    DiaryDeleteRep.class,
                                                                    new ResponseCallback<DiaryDeleteRep>() {
                                                                        @Override
                                                                        public void onSuccess(
                                                                                DiaryDeleteRep diaryDeleteFeedback) {
                                                                            Toast.makeText(
                                                                                    context,
                                                                                    diaryDeleteFeedback.msg,
                                                                                    Toast.LENGTH_SHORT)
                                                                                    .show();
                                                                            // Removes the captured item from the backing list,
                                                                            // redraws, and lets the host react through
                                                                            // refreshListener.
                                                                            getData().remove(data);
                                                                            notifyDataSetChanged();
                                                                            if (refreshListener != null) {
                                                                                refreshListener
                                                                                        .onDataChanged();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(
                                                                                int statusCode,
                                                                                Object error) {
                                                                        }
                                                                    });
                                                } else {
                                                    DynamicDeleteReq dynamicDeleteReq = new DynamicDeleteReq();
                                                    dynamicDeleteReq.iUser_id = App
                                                            .getUserInfo().user_id;
                                                    dynamicDeleteReq.iCircle_id = Integer
                                                            .parseInt(data.circle_id);
                                                    dynamicDeleteReq.iSubject_id = Integer
                                                            .parseInt(data.subject_id);
                                                    // iStyle is the constant 2 here, where the other
                                                    // dynamic requests send the user's style.
                                                    dynamicDeleteReq.iStyle = 2;

                                                    HttpRequester
                                                            .getInstance()
                                                            .sendJson(context,
                                                                    CircleUrls.deleteDynamicUrl,
                                                                    dynamicDeleteReq,
                                                                    DynamicDeleteRep.class,
                                                                    new ResponseCallback<DynamicDeleteRep>() {
                                                                        @Override
                                                                        public void onSuccess(
                                                                                DynamicDeleteRep dynamicDeleteFeedback) {

                                                                            // Only status 1 removes the item, but
                                                                            // refreshListener is called for every successful
                                                                            // reply.
                                                                            if (dynamicDeleteFeedback.status == 1) {
                                                                                getData()
                                                                                        .remove(
                                                                                                data);
                                                                                notifyDataSetChanged();
                                                                            }
                                                                            if (refreshListener != null) {
                                                                                refreshListener
                                                                                        .onDataChanged();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(
                                                                                int statusCode,
                                                                                Object error) {
                                                                        }
                                                                    });
                                                }

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        }).show(((FragmentActivity) context).getFragmentManager(), "");
                                // Runs as soon as the confirmation dialog is shown, before the
                                // user answers; the removal itself is redrawn in onSuccess.
                                notifyDataSetChanged();
                            }

                            // Sends a collect request with the circle and subject ids as ints; the
                            // server status becomes the new is_collect, and a non-empty message is
                            // toasted.
                            @Override
                            public void onCollect() {
                                // 加入收藏
                                DynamicCollectReq dynamicCollectReq = new DynamicCollectReq();
                                dynamicCollectReq.user_id = App.getUserInfo().user_id;
                                dynamicCollectReq.circle_id = Integer
                                        .parseInt(data.circle_id);
                                dynamicCollectReq.subject_id = Integer
                                        .parseInt(data.subject_id);
                                dynamicCollectReq.style = App
                                        .getUserInfo().style;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.collectDynamicUrl,
                                        dynamicCollectReq, DynamicCollectRep.class,
                                        new ResponseCallback<DynamicCollectRep>() {
                                            @Override
                                            public void onSuccess(DynamicCollectRep dynamicCollectRep) {
                                                if (!TextUtils.isEmpty(dynamicCollectRep.msg)) {
                                                    Toast.makeText(context,
                                                            dynamicCollectRep.msg,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                data.is_collect = dynamicCollectRep.status;
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Object error) {

                                            }
                                        });
                            }

                            // Reports the post with type 3, the circle id as type_id and the
                            // subject id as target_id, then shows the server message.
                            @Override
                            public void onReport() {
                                // 举报
                                DynamicReportReq dynamicReportReq = new DynamicReportReq();
                                dynamicReportReq.user_id = App
                                        .getUserInfo().user_id;
                                dynamicReportReq.type_id = Integer
                                        .parseInt(data.circle_id);
                                dynamicReportReq.target_id = Integer
                                        .parseInt(data.subject_id);
                                dynamicReportReq.type = 3;
                                dynamicReportReq.style = App
                                        .getUserInfo().style;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.reportDynamicUrl,
                                        dynamicReportReq,
                                        DynamicReportRep.class,
                                        new ResponseCallback<DynamicReportRep>() {
                                            @Override
                                            public void onSuccess(
                                                    DynamicReportRep dynamicReportFeedback) {
                                                Toast.makeText(context,
                                                        dynamicReportFeedback.msg,
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure(int statusCode,
                                                          Object error) {
                                            }
                                        });
                            }
                        }).show(((FragmentActivity) context).getFragmentManager(), "");
                    }
                } else {
                    // For modes other than 2 the dialog opens with no membership check and with
                    // callbacks matching the circle branch above.
                    MoreOptionDialog.newInstance(context, viewMode, data, new MoreOptionDialog.OptionListener() {
                        @Override
                        public void onSetPrivate() {
                            // 显示私密动态
                            DiaryDeleteReq diarySecretReq = new DiaryDeleteReq();
                            diarySecretReq.user_id = App
                                    .getUserInfo().user_id;
                            diarySecretReq.id = data.id;
                            diarySecretReq.mongo_timeline_id = data.mongo_timeline_id;
                            diarySecretReq.timeline_school_id = data.timeline_school_id;
                            HttpRequester.getInstance().sendJson(context,
                                    CircleUrls.diarySecretUrl, diarySecretReq,
                                    DiaryDeleteRep.class,
                                    new ResponseCallback<DiaryDeleteRep>() {
                                        @Override
                                        public void onSuccess(
                                                DiaryDeleteRep diaryDeleteFeedback) {
                                            if (null != diaryDeleteFeedback) {
                                                Toast.makeText(context,
                                                        diaryDeleteFeedback.msg,
                                                        Toast.LENGTH_SHORT).show();
                                                if (data.issecret == 0) {
                                                    data.issecret = 1;
                                                } else {
                                                    data.issecret = 0;
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode,
                                                      Object error) {
                                        }
                                    });
                        }

                        @Override
                        public void onShare() {
                            // Same share routing as above: "diary" lists build a
                            // KindergartenShareRq locally, other lists fetch a share url from the
                            // server.
                            if ("diary".equals(listType)) {
                                // 日志
                                KindergartenShareRq shareParamMap =
                                        new KindergartenShareRq();
                                shareParamMap.mongo_timeline_id = data.mongo_timeline_id;
                                shareParamMap.object_id = Integer
                                        .parseInt(data.id);
                                if (data.pics != null && data.pics.size() > 0) {
                                    shareParamMap.icon = data.pics.get(0).thumb_pic;
                                } else if (!TextUtils
                                        .isEmpty(data.video_name)) {
                                    // 视频地址如果是视频缩略图需要截取
                                    String videopath = "http://"
                                            + data.bucket + "."
                                            + data.domain
                                            + data.video_name;
                                    // The thumbnail is derived only when the video name has a dot
                                    // past index 0, matching the circle branch.
                                    int index = data.video_name
                                            .lastIndexOf(".");
                                    if (index > 0) {
                                        String imgPath = videopath
                                                .replace(".mp4", ".jpg");
                                        shareParamMap.icon = imgPath;
                                    }
                                } else {
                                    shareParamMap.icon = "";
                                }
                                shareParamMap.shareType = "diary";
                                shareParamMap.timeline_school_id = data
                                        .timeline_school_id;
                                ShareHelper shareHelper = new ShareHelper(
                                        context);
                                shareHelper.share(shareParamMap, "diary");
                            } else {
                                // from_user must be present here too, since its user_id is read
                                // before the request is sent.
                                ShareGrouthReq shareParamMap = new ShareGrouthReq();
                                shareParamMap.user_id = data.from_user.user_id;
                                shareParamMap.self_id = App.getUserInfo().user_id;
                                shareParamMap.style = App
                                        .getUserInfo().style;
                                shareParamMap.journal_id = data.id;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.shareGrowthUrl,
                                        shareParamMap,
                                        ShareGrouthRep.class,
                                        new ResponseCallback<ShareGrouthRep>() {
                                            @Override
                                            public void onSuccess(ShareGrouthRep rep) throws Exception {
                                                if (null != rep) {
                                                    if (TextUtils.isEmpty(rep.url)) {
                                                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        final String shareTitle;
                                                        // Same title rule: over 10 characters keeps the
                                                        // first 9 plus "...", empty content uses the
                                                        // resource title.
                                                        if (rep.content != null && rep.content.length() > 10) {
                                                            shareTitle = rep.user_name
                                                                    + rep.call + ":"
                                                                    + rep.content.substring(0, 9) + "...";
                                                        } else if (TextUtils.isEmpty(rep.content)) {
                                                            shareTitle = context.getString(R.string.diary_share_title, rep.user_name + rep.call,
                                                                    rep.user_name);
                                                        } else {
                                                            shareTitle = rep.user_name + rep.call + ":"
                                                                    + rep.content;
                                                        }
                                                        shareDialog = new ShareTetradDialog(context, new ShareTetradDialog.OnShareListener() {
                                                            @Override
                                                            public void onShare(String platform) {
                                                                ShareBean shareBean = new ShareBean();
                                                                shareBean.platform = platform;
                                                                shareBean.title = shareTitle;
                                                                shareBean.content = context.getString(R.string.diary_share_content, rep.user_name);
                                                                shareBean.thumb_pic = rep.pics;
                                                                shareBean.share_url = rep.url;
                                                                com.torvetia.plugin.sharelibrary.ShareHelper.getInstance(
                                                                        context).share(context,
                                                                        shareBean);
                                                            }
                                                        });
                                                        shareDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(),
                                                                "CommonShareDialog");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode,
                                                          Object error) {

                                            }
                                        });
                            }
                        }

                        // Same confirm-then-delete flow as the circle branch, with viewMode
                        // choosing the request inside onOk.
                        @Override
                        public void onDelete() {
                            NoticeTwoButtonDialog.show(
                                    context,
                                    "提示",
                                    context.getResources().getString(
                                            R.string.diary_delete),
                                    context.getResources().getString(
                                            R.string.cancel),
                                    context.getResources().getString(
                                            R.string.ok),
                                    new NoticeTwoButtonDialog.CancelOkCallback() {
                                        @Override
                                        public void onOk() {
                                            // The mode 1 delete removes the item and notifies
                                            // refreshListener after any success, with no status
                                            // check.
                                            if (viewMode == 1) {
                                                DiaryDeleteReq diaryDeleteReq = new DiaryDeleteReq();
                                                diaryDeleteReq.id = data.id;
                                                diaryDeleteReq.mongo_timeline_id = data.mongo_timeline_id;
                                                diaryDeleteReq.timeline_school_id = data.timeline_school_id;
                                                diaryDeleteReq.user_id = App
                                                        .getUserInfo().user_id;
                                                HttpRequester
                                                        .getInstance()
                                                        .sendJson(context,
                                                                CircleUrls.deleteDiaryUrl,
                                                                diaryDeleteReq,
                                                                DiaryDeleteRep.class,
                                                                new ResponseCallback<DiaryDeleteRep>() {
                                                                    @Override
                                                                    public void onSuccess(
                                                                            DiaryDeleteRep diaryDeleteFeedback) {
                                                                        Toast.makeText(
                                                                                context,
                                                                                diaryDeleteFeedback.msg,
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        getData()
                                                                                .remove(
                                                                                        data);
                                                                        notifyDataSetChanged();
                                                                        if (refreshListener != null) {
                                                                            refreshListener
                                                                                    .onDataChanged();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(
                                                                            int statusCode,
                                                                            Object error) {
                                                                    }
                                                                });
                                            } else {
                                                DynamicDeleteReq dynamicDeleteReq = new DynamicDeleteReq();
                                                dynamicDeleteReq.iUser_id = App
                                                        .getUserInfo().user_id;
                                                dynamicDeleteReq.iCircle_id = Integer
                                                        .parseInt(data.circle_id);
                                                dynamicDeleteReq.iSubject_id = Integer
                                                        .parseInt(data.subject_id);
                                                // Sends the constant 2 as iStyle, as the circle
                                                // branch does.
                                                dynamicDeleteReq.iStyle = 2;

                                                HttpRequester
                                                        .getInstance()
                                                        .sendJson(context,
                                                                CircleUrls.deleteDynamicUrl,
                                                                dynamicDeleteReq,
                                                                DynamicDeleteRep.class,
                                                                new ResponseCallback<DynamicDeleteRep>() {
                                                                    @Override
                                                                    public void onSuccess(
                                                                            DynamicDeleteRep dynamicDeleteFeedback) {

                                                                        // As above, only status 1 removes the item while
                                                                        // refreshListener runs for every successful reply.
                                                                        if (dynamicDeleteFeedback.status == 1) {
                                                                            getData()
                                                                                    .remove(
                                                                                            data);
                                                                            notifyDataSetChanged();
                                                                        }
                                                                        if (refreshListener != null) {
                                                                            refreshListener
                                                                                    .onDataChanged();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(
                                                                            int statusCode,
                                                                            Object error) {
                                                                    }
                                                                });
                                            }

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show(((FragmentActivity) context).getFragmentManager(), "");
                            // Redraws immediately after the dialog is shown; removal happens later
                            // in onSuccess.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCollect() {
                            // 加入收藏
                            DynamicCollectReq dynamicCollectReq = new DynamicCollectReq();
                            dynamicCollectReq.user_id = App.getUserInfo().user_id;
                            dynamicCollectReq.circle_id = Integer
                                    .parseInt(data.circle_id);
                            dynamicCollectReq.subject_id = Integer
                                    .parseInt(data.subject_id);
                            dynamicCollectReq.style = App
                                    .getUserInfo().style;
                            HttpRequester.getInstance().sendJson(context,
                                    CircleUrls.collectDynamicUrl,
                                    dynamicCollectReq,
                                    DynamicCollectRep.class,
                                    new ResponseCallback<DynamicCollectRep>() {
                                        @Override
                                        public void onSuccess(DynamicCollectRep dynamicCollectRep) {
                                            if (!TextUtils.isEmpty(dynamicCollectRep.msg)) {
                                                Toast.makeText(context,
                                                        dynamicCollectRep.msg,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            data.is_collect = dynamicCollectRep.status;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(int statusCode,
                                                      Object error) {

                                        }
                                    });
                        }

                        @Override
                        public void onReport() {
                            // 举报
                            DynamicReportReq dynamicReportReq = new DynamicReportReq();
                            dynamicReportReq.user_id = App
                                    .getUserInfo().user_id;
                            dynamicReportReq.type_id = Integer
                                    .parseInt(data.circle_id);
                            dynamicReportReq.target_id = Integer
                                    .parseInt(data.subject_id);
                            dynamicReportReq.type = 3;
                            dynamicReportReq.style = App
                                    .getUserInfo().style;
                            HttpRequester.getInstance().sendJson(context,
                                    CircleUrls.reportDynamicUrl,
                                    dynamicReportReq,
                                    DynamicReportRep.class,
                                    new ResponseCallback<DynamicReportRep>() {

                                        @Override
                                        public void onSuccess(
                                                DynamicReportRep dynamicReportFeedback) {
                                            Toast.makeText(context,
                                                    dynamicReportFeedback.msg,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(int statusCode,
                                                      Object error) {

                                        }
                                    });
                        }
                    }).show(((FragmentActivity) context).getFragmentManager(), "");
                }
            }
        });
    }

    /**
     * 适配器中弹出显示评论对话框
     *
     * @param comment 评论对象
     */
    private void showCommentDialog(final Data data, final Comment comment, final int position) {
        // Four cases: mode 1 or circle requests, each either replying to the post (comment null)
        // or to a given comment; the dialog gets the target's name, "" for the post, plus the
        // author's user id and data.id parsed as an int.
        if (viewMode == 1) {
            if (comment == null) {
                new ReplyDialog(
                        context,
                        R.style.comment_dialog,
                        "",
                        data.from_user.user_id,
                        Integer.parseInt(data.id),
                        new StringPickListener() {
                            @Override
                            public void onPicked(String text) {
                                // The request type is the constructor's source when given, else
                                // the user's style, the same rule as the praise requests.
                                CommentReq commentReq = new CommentReq();
                                commentReq.user_id = App.getUserInfo().user_id;
                                commentReq.comment = text;
                                commentReq.type = source == -1 ? App
                                        .getUserInfo().style : source;
                                commentReq.status_id = data.id;
                                commentReq.mongo_timeline_id = data.mongo_timeline_id;
                                commentReq.timeline_school_id = data.timeline_school_id;
                                commentReq.to_child_id = data.from_user.child_id;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.addCommentUrl, commentReq,
                                        CommentRep.class,
                                        new ResponseCallback<CommentRep>() {
                                            @Override
                                            public void onSuccess(CommentRep rep) {
                                                // Looks the item up again by position when the reply
                                                // arrives; a preview of exactly three comments drops
                                                // its oldest first, e.g. [a, b, c] with count 7
                                                // becomes [b, c, new] with count 8.
                                                Data data = getData().get(position);
                                                if (data.comment_list.size() == 3) {
                                                    data.comment_list.remove(0);
                                                }
                                                Comment comment = new Comment();
                                                comment.comment_id = String.valueOf(rep.id);
                                                comment.comment_content = rep.comments;
                                                comment.user_id = rep.user_id;
                                                comment.datetime = rep.datetime;
                                                comment.user_name = rep.user_name;
                                                data.comment_list.add(comment);
                                                data.comment_count++;
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(int statusCode,
                                                          Object error) {
                                            }
                                        });
                            }
                        }).show();
            } else {
                new ReplyDialog(
                        context,
                        R.style.comment_dialog,
                        comment.user_name,
                        data.from_user.user_id,
                        Integer.parseInt(data.id),
                        new StringPickListener() {

                            @Override
                            public void onPicked(String text) {
                                CommentReq commentReq = new CommentReq();
                                commentReq.user_id = App.getUserInfo().user_id;
                                // A reply to a comment also sends that comment's author as
                                // to_user_id and its id as comment_id.
                                commentReq.to_user_id = comment.user_id;
                                commentReq.comment = text;
                                commentReq.comment_id = comment.comment_id;
                                commentReq.type = source == -1 ? App
                                        .getUserInfo().style : source;
                                commentReq.status_id = data.id;
                                commentReq.mongo_timeline_id = data.mongo_timeline_id;
                                commentReq.timeline_school_id = data.timeline_school_id;
                                commentReq.to_child_id = data.from_user.child_id;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.addCommentUrl, commentReq,
                                        CommentRep.class,
                                        new ResponseCallback<CommentRep>() {
                                            @Override
                                            public void onSuccess(CommentRep rep) {
                                                Comment comment = new Comment();
                                                comment.comment_id = String.valueOf(rep.id);
                                                comment.comment_content = rep.comments;
                                                // The reply's author comes from from_user_id here,
                                                // and to_user_id arrives as a string that is parsed
                                                // to an int.
                                                comment.user_id = rep.from_user_id;
                                                comment.datetime = rep.datetime;
                                                comment.user_name = rep.user_name;
                                                comment.to_user_id = Integer
                                                        .parseInt(rep.to_user_id);
                                                comment.to_user_name = rep.to_user_name;
                                                Data data = getData().get(position);
                                                if (data.comment_list.size() == 3) {
                                                    data.comment_list.remove(0);
                                                }
                                                data.comment_list.add(comment);
                                                data.comment_count++;
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(int statusCode,
                                                          Object error) {
                                            }
                                        });
                            }
                        }).show();
            }
        } else {
            if (comment == null) {
                new ReplyDialog(
                        context,
                        R.style.comment_dialog,
                        "",
                        data.from_user.user_id,
                        Integer.parseInt(data.id),
                        new StringPickListener() {
                            @Override
                            public void onPicked(String text) {
                                // Circle comments on the post use iFlag 1 and the subject id as
                                // iMix_id.
                                CircleCommentAddReq commentReq = new CircleCommentAddReq();
                                commentReq.iUser_id = App.getUserInfo().user_id;
                                commentReq.iCircle_id = Integer
                                        .parseInt(data.circle_id);
                                commentReq.iMix_id = Integer
                                        .parseInt(data.subject_id);
                                commentReq.iFlag = 1;
                                commentReq.sContent = text;
                                commentReq.iStyle = App
                                        .getUserInfo().style;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.addCircleCommentUrl, commentReq,
                                        CircleSubjectDetailRep.CommentInfo.class,
                                        new ResponseCallback<CircleSubjectDetailRep.CommentInfo>() {
                                            @Override
                                            public void onSuccess(CircleSubjectDetailRep.CommentInfo info) {
                                                Comment comment = new Comment();
                                                comment.comment_id = info.comment_id;
                                                comment.comment_content = info.comment_content;
                                                // The circle reply returns user_id as a string,
                                                // which is parsed to an int for the Comment.
                                                comment.user_id = Integer.parseInt(info.user_id);
                                                comment.datetime = info.datetime;
                                                comment.user_name = info.user_name;
                                                Data data = getData().get(position);
                                                if (data.comment_list.size() == 3) {
                                                    data.comment_list.remove(0);
                                                }
                                                data.comment_list.add(comment);
                                                data.comment_count++;
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(int statusCode,
                                                          Object error) {
                                            }
                                        });
                            }
                        }).show();
            } else {
                new ReplyDialog(
                        context,
                        R.style.comment_dialog,
                        comment.user_name,
                        data.from_user.user_id,
                        Integer.parseInt(data.id),
                        new StringPickListener() {

                            @Override
                            public void onPicked(String text) {
                                // Circle replies to a comment use iFlag 2 and send data.id as
                                // iMix_id, where the post-level request sends subject_id.
                                CircleCommentAddReq commentReq = new CircleCommentAddReq();
                                commentReq.iUser_id = App.getUserInfo().user_id;
                                commentReq.iCircle_id = Integer
                                        .parseInt(data.circle_id);
                                commentReq.iMix_id = Integer
                                        .parseInt(data.id);
                                commentReq.iFlag = 2;
                                commentReq.sContent = text;
                                commentReq.iStyle = App
                                        .getUserInfo().style;
                                HttpRequester.getInstance().sendJson(context,
                                        CircleUrls.addCircleCommentUrl, commentReq,
                                        CircleSubjectDetailRep.CommentInfo.class,
                                        new ResponseCallback<CircleSubjectDetailRep.CommentInfo>() {
                                            @Override
                                            public void onSuccess(CircleSubjectDetailRep.CommentInfo info) {
                                                Comment comment = new Comment();
                                                comment.comment_id = info.comment_id;
                                                comment.comment_content = info.comment_content;
                                                comment.user_id = Integer.parseInt(info.user_id);
                                                comment.datetime = info.datetime;
                                                comment.user_name = info.user_name;
                                                // The target user id is read from info.to_user, so
                                                // the reply must carry a to_user object.
                                                comment.to_user_id = info.to_user.user_id;
                                                comment.to_user_name = info.to_user_name;
                                                Data data = getData().get(position);
                                                if (data.comment_list.size() == 3) {
                                                    data.comment_list.remove(0);
                                                }
                                                data.comment_list.add(comment);
                                                data.comment_count++;
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(int statusCode,
                                                          Object error) {
                                            }
                                        });
                            }
                        }).show();
            }
        }
    }

    /**
     * A video name wins over pictures, e.g. an item with both returns 3; with no video, a null or
     * empty picture list returns 1 and any picture returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        Data data = getItem(position);
        if (!TextUtils.isEmpty(data.video_name)) {
            // 视频
            return 3;
        }
        if (data.pics == null || data.pics.size() == 0) {
            // 文本
            return 1;
        } else {
            // 图片
            return 2;
        }
    }

    /**
     * Called after a delete request succeeds, so the host can refresh views that depend on the
     * list.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Receives the comment count label view just before the reply dialog opens.
     */
    public interface OnCommentClickListener {
        void onCommentClick(View v);
    }

    /**
     * Invoked only in mode 1 and only for a position inside the current list.
     */
    public interface OnContentClickListener {
        /**
         * 消息被点击
         */
        void onContentClick(int position);
    }
}
