/*
 * Binds each garden notice row in a list adapter. A row shows the author's name and avatar, the
 * notice text with emoji spans, either one sized image or an image grid, praise and comment
 * counts, the creation date, the publishing range, and read-status actions that depend on the
 * current tab. The hosting screen sets the tab type, mode and pending tip, then supplies notices.
 * getView reads those fields while binding and hands the name, avatar and action parts to private
 * helpers. The pending tip is shared state that a deferred popup consumes once, and click handlers
 * open detail or read-status fragments through ActivityLauncher with a BundleParamsBean and record
 * tip flags in CacheUtils.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.frg.GardenNoticeDetailFrg;
import net.torritra.wisdomtree.core.frg.GardenNoticeListFrg;
import net.torritra.wisdomtree.core.frg.NopticeReadClassDetailStatusFrg;
import net.torritra.wisdomtree.core.frg.NoticeReadClassStatusFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.NoticePopup;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Rows are recycled, so every bind path sets visibility, text, listeners and background explicitly
 * instead of relying on what a reused row already shows.
 */
public class GardenNoticeListAdapter extends BaseListAdapter {

    /**
     * Starts as an empty list so getCount and getView work before setNotices is called; setNotices
     * swaps the reference instead of copying, so the adapter reads the caller's list.
     */
    private List<GardenNoticeListPullResult.NoticeMsgDetail> notices = new ArrayList<GardenNoticeListPullResult.NoticeMsgDetail>();
    private Context context;
    private NoticePopup tipView;
    /**
     * Type of the row being bound, written at the start of each getView call and read later in the
     * same call; being a field, it only holds the most recent row's type.
     */
    private int currentViewType;
    /**
     * A value of 0 lets unread notices on the pull tab get the highlighted background and unread
     * icon; any other value keeps the plain white background.
     */
    private int mode = 0;
    // 1: 收到通告页首条提示, 2: 发出通告页首条提示
    private int pendingTip = -1;
    /**
     * Compared against "push", "pull" and "all" in bindActions; any other value, including the
     * initial empty string, leaves the action area in its reset state, which is hidden.
     */
    private String tabType = "";

    /**
     * The context is kept for inflating rows, reading colors and launching fragments from click
     * handlers.
     */
    public GardenNoticeListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * pendingTip 1 asks for the first-row tip popup on the pull tab, 2 asks for it on the push
     * tab, and -1 means none. The popup code resets it to -1 when the popup shows, so each request
     * fires once. Setting it does not rebind rows; it takes effect the next time position 0 is
     * bound.
     */
    public void setPendingTip(int pendingTip) {
        this.pendingTip = pendingTip;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the live list, so changes the caller makes reach the screen only after a
     * data-set-changed notification.
     */
    public List<GardenNoticeListPullResult.NoticeMsgDetail> getNotices() {
        return notices;
    }

    public void setNotices(List<GardenNoticeListPullResult.NoticeMsgDetail> notices) {
        this.notices = notices;
        // Notifying right after the swap redraws the list with the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(notices);
    }

    /**
     * Plain indexed access; position must lie between 0 and getCount() - 1.
     */
    public GardenNoticeListPullResult.NoticeMsgDetail getNotice(int position) {
        return notices.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getNotice(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids follow positions, not notices, so the same id can refer to a different notice after
        // the data changes.
        return i;
    }

    /**
     * Type 1 is returned only when the notice has at least one big picture; getView uses it to
     * show or hide the image area, while the small pictures are what get displayed. For example,
     * bigPics of length 3 gives 1, and a null content gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 文字, 1 文字 + 图
        GardenNoticeListPullResult.NoticeMsgDetail noticeMsgDetail = getNotice(position);
        if (noticeMsgDetail != null && noticeMsgDetail.content != null && noticeMsgDetail.content.bigPics != null && noticeMsgDetail.content.bigPics.length > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept in the field because the image branch further down reads it.
        currentViewType = getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            // Both view types inflate the same row layout, with a null parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_garden_notice_list, null);
            holder = new ViewHolder(convertView);
            holder.photoThumbStub = (ViewStub) convertView.findViewById(R.id.time_line_photo_thumb);
            // Inflating the stub once per new row makes the image views available to every row.
            // After inflation, the stub's setVisibility is forwarded to the inflated view, which
            // is why photoThumbStub can still show or hide the image area on reused rows.
            holder.photoThumbStub.inflate();
            convertView.setTag(holder);
        } else {
            // Reused row: the holder stored as the tag spares the view lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        if (this.notices != null && this.notices.size() > 0) {
            final GardenNoticeListPullResult.NoticeMsgDetail detail = getNotice(position);
            // A null notice or missing current-user info hides the row with GONE instead of
            // removing it, so the position still counts in getCount.
            if (detail == null) {// view gone
                convertView.setVisibility(View.GONE);
            } else if (App.getUserInfo() == null) { // 用户信息获取异常
                convertView.setVisibility(View.GONE);
            } else { // view visible
                // Only the first row shows the top divider.
                if (position == 0) {
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                }
                // The bottom divider is hidden when the list holds one notice or none.
                if (position == getCount() || getCount() <= 1) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                convertView.setVisibility(View.VISIBLE);
                GardenNoticeListPullResult.GardenNoticeContent content = detail.content;
                final GardenNoticeListPullResult.NoticeAuthor author = detail.author;
                // A notice without an author is hidden, so bindAuthorName and bindAvatar below are
                // reached only with an author.
                if (author == null) { // view gone
                    convertView.setVisibility(View.GONE);
                } else { // view visible
                    String text = "";
                    if (content != null)
                        text = content.text;
                    if (!TextUtils.isEmpty(text)) {
                        // Turns escaped sequences in the text into real control characters, then
                        // carriage returns into line feeds. For example, a literal backslash-r
                        // backslash-n pair becomes CR LF, and then CR becomes LF, giving two line
                        // feeds.
                        text = text.replace("\\n", "\n");
                        text = text.replace("\\r", "\r");
                        text = text.replace("\r", "\n");
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                        // spanned starts as the builder itself and is replaced only when emoji are
                        // found, so buildSpanned gets the text with any emoji replacements already
                        // applied.
                        Spanned spanned = spannableBuilder;
                        // The view's text size is passed to buildSpanned so emoticon spans match
                        // the surrounding text.
                        float textSize = holder.contentText.getTextSize();
                        spannableBuilder.append(text);

                        // 表情处理
                        if (EmojiHelper.getInstance().containsEmoji(spanned)) {
                            spanned = EmojiHelper.getInstance().replaceEmoji(context, holder.contentText, spanned);
                        }

                        holder.contentText.setVisibility(View.VISIBLE);
                        // The preview is capped at four lines; the empty layout listener only
                        // satisfies the setMText signature.
                        holder.contentText.setMaxLines(4);
                        holder.contentText.setMText(EmoticonSpanUtils.buildSpanned(context, spanned, textSize), new MTextView.TextLayoutListener() {

                            @Override
                            public void onTextLayout(MTextView tv) {
                            }
                        }, false);
                        // Keeps the normalized plain text as the view's tag, separate from the
                        // spanned text on screen.
                        holder.contentText.setTag(text);
                    } else {
                        holder.contentText.setVisibility(View.GONE);
                    }
                    // Name, avatar and actions are bound after the text; bindActions resets the
                    // action views first so a reused row does not keep another notice's state.
                    bindAuthorName(holder, author);
                    bindAvatar(holder, author);
                    bindActions(holder, detail, position);
                    if (currentViewType == 1) { // photo thumb
                        // The image area is shown only for type 1 rows and hidden otherwise.
                        holder.photoThumbStub.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.v_gv);
                        LinearLayout ll_gv = (LinearLayout) convertView.findViewById(R.id.ll_gv);
                        InternalGridView gv_image = (InternalGridView) convertView.findViewById(R.id.gv_image);

                        ImageView iv_single = (ImageView) convertView.findViewById(R.id.iv_single);
                        TextView tv_long_tag = (TextView) convertView.findViewById(R.id.tv_long_tag);
                        RelativeLayout rl_single = (RelativeLayout) convertView.findViewById(R.id.rl_single);

                        // Exactly one small picture gets a single ImageView sized from its size
                        // info; any other count uses the grid.
                        if (detail.content.smallPics.length == 1) {// 图片是一张的处理

                            ll_gv.setVisibility(View.GONE);
                            rl_single.setVisibility(View.VISIBLE);

                            int errorDefaultRes = R.drawable.circle_bg_default_1_1;
                            String size = detail.content.smallPics[0];
                            // From the size info, index 0 is an alternate image source used when
                            // non-empty, index 1 is a size tag compared with
                            // ImageUtils2.sizeCodes, and indexes 2 to 5 are parsed into integers
                            // used as pixel dimensions. parseInt throws if any of those is not
                            // numeric.
                            ArrayList<String> sizeInfo = ImageUtils2.getSizeInfo(size, this.context);
                            String sizeTag = sizeInfo.get(1); // 此图片的标签
                            int imgA = Integer.parseInt(sizeInfo.get(2));
                            int imgB = Integer.parseInt(sizeInfo.get(3));
                            int imgC = Integer.parseInt(sizeInfo.get(4));
                            int imgD = Integer.parseInt(sizeInfo.get(5));

                            RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) iv_single.getLayoutParams();

                            // Each tag picks a width and height from those dimensions and a
                            // placeholder of matching aspect. For example, a tag equal to
                            // sizeCodes[4] sets width imgA, height imgB and the 4:3 placeholder. A
                            // tag matching none keeps the 1:1 placeholder and leaves the params as
                            // they were, which on a reused row is the previous image's size.
                            if (sizeTag.equals(ImageUtils2.sizeCodes[0])) { // 1_1
                                temp.width = imgA;
                                temp.height = imgA;
                                errorDefaultRes = R.drawable.circle_bg_default_1_1;
                            } else if (sizeTag.equals(ImageUtils2.sizeCodes[1]) || sizeTag.equals(ImageUtils2.sizeCodes[2])) { // 3_4
                                temp.width = imgB;
                                temp.height = imgA;
                                errorDefaultRes = R.drawable.circle_bg_default_3_4;
                            } else if (sizeTag.equals(ImageUtils2.sizeCodes[3])) { // 3_4
                                temp.width = imgD;
                                temp.height = imgA;
                                errorDefaultRes = R.drawable.circle_bg_default_3_4;
                            } else if (sizeTag.equals(ImageUtils2.sizeCodes[4]) || sizeTag.equals(ImageUtils2.sizeCodes[5])) { // 4_3
                                temp.width = imgA;
                                temp.height = imgB;
                                errorDefaultRes = R.drawable.circle_bg_default_4_3;
                            } else if (sizeTag.equals(ImageUtils2.sizeCodes[6])) { // 4_3
                                temp.width = imgA;
                                temp.height = imgC;
                                errorDefaultRes = R.drawable.circle_bg_default_4_3;
                            }

                            // The params are applied before loading so the ImageView already has
                            // its final size when the loader fills it.
                            iv_single.setLayoutParams(temp);
                            // Prefers the source from the size info and falls back to the raw
                            // smallPics entry when that is empty.
                            if (!TextUtils.isEmpty(sizeInfo.get(0))) {
                                ImageLoaderHelper.displayImage(iv_single, sizeInfo.get(0), ImageOptions.getInstance().getOptionsWithImage(
                                        errorDefaultRes));
                            } else {
                                ImageLoaderHelper.displayImage(iv_single, detail.content.smallPics[0], ImageOptions.getInstance().getOptionsWithImage(
                                        errorDefaultRes));
                            }

                            // The long-image label shows only for sizeCodes[1] or sizeCodes[4],
                            // although [2] and [5] share their size branches.
                            if (sizeTag.equals(ImageUtils2.sizeCodes[1]) || sizeTag.equals(ImageUtils2.sizeCodes[4])) { // 长图标签
                                tv_long_tag.setVisibility(View.VISIBLE);
                            } else {
                                tv_long_tag.setVisibility(View.GONE);

                            }

                            // 设置 RelativeLayout 里 ImageView 的大小
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) iv_single.getLayoutParams();
                            // The wrapper gets the image's width and height so it matches the
                            // image instead of keeping its layout size or a previous row's size.
                            FrameLayout.LayoutParams rlParam = (FrameLayout.LayoutParams) rl_single.getLayoutParams();
                            rlParam.width = param.width;
                            rlParam.height = param.height;
                            rl_single.setLayoutParams(rlParam);

                        } else {

                            rl_single.setVisibility(View.GONE);
                            ll_gv.setVisibility(View.VISIBLE);

                            // The listener is replaced on every bind so it captures this row's
                            // notice and author. It ignores which cell was tapped and opens the
                            // notice detail, with tag "push" when the current user wrote the
                            // notice and an empty string otherwise.
                            gv_image.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                    bundleParamsBean.addParam("noticeId", detail.noticeId);
                                    bundleParamsBean.addParam("tag", App.getUserInfo().user_id == author.id ? "push" : "");
                                    ActivityLauncher.startActivityWithParams(context, GardenNoticeDetailFrg.class, bundleParamsBean);
                                }
                            });

                            // The first bind creates the grid adapter. Reused rows keep theirs and
                            // swap the pictures, and requestLayout makes the grid measure again
                            // because the picture count can differ. The casts rely on this being
                            // the only place that sets the grid's adapter.
                            if (gv_image.getAdapter() == null) {
                                gv_image.setAdapter(new TimelineImageAdapter(context, detail.content.smallPics));
                            } else {
                                ((TimelineImageAdapter) gv_image.getAdapter()).setPictures(detail.content.smallPics);
                                ((TimelineImageAdapter) gv_image.getAdapter()).notifyDataSetChanged();
                                gv_image.requestLayout();
                            }
                        }
                    } else {
                        holder.photoThumbStub.setVisibility(View.GONE);
                    }

                    if (currentViewType != 3) {
                        // 点赞和评论
                        if (detail.praises_num > 0 && detail.comments_num > 0) {
                            holder.praiseCommentText.setVisibility(View.VISIBLE);
                            // Counts above 10000 are shown in units of 万 with at most one decimal.
                            // For example, 12345 / 10000 = 1.2345, which "#.#" formats as "1.2",
                            // giving "1.2万赞·N评论". Exactly 10000 is not above the limit and prints
                            // "10000赞".
                            if (detail.praises_num > 10000) { // 大于一万的时候显示小数点
                                float praiseNum = (float) detail.praises_num / 10000;
                                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                                holder.praiseCommentText.setText(decimalFormat.format(praiseNum) + "万赞·" + detail.comments_num + "评论");
                            } else {
                                holder.praiseCommentText.setText(detail.praises_num + "赞·" + detail.comments_num + "评论");
                            }
                        } else if (detail.praises_num > 0) {
                            holder.praiseCommentText.setVisibility(View.VISIBLE);
                            if (detail.praises_num > 10000) { // 大于一万的时候显示小数点
                                float praiseNum = (float) detail.praises_num / 10000;
                                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                                holder.praiseCommentText.setText(decimalFormat.format(praiseNum) + "万赞");
                            } else {
                                holder.praiseCommentText.setText(detail.praises_num + "赞");
                            }
                        } else if (detail.comments_num > 0) {
                            // Only comments: the count is shown as is, without the 万 scaling.
                            holder.praiseCommentText.setVisibility(View.VISIBLE);
                            holder.praiseCommentText.setText(detail.comments_num + "评论");
                        } else {
                            // With no praises and no comments the text is INVISIBLE rather than
                            // GONE, so it still takes up its space in the row.
                            holder.praiseCommentText.setVisibility(View.INVISIBLE);
                        }

                        // 显示时间
                        if (holder.positionTimeText != null && App.getUserInfo() != null) {
                            holder.positionTimeText.setVisibility(View.VISIBLE);
                            // create_time is rendered by DateUtils2 with the pattern "yyyy年M月d日".
                            holder.positionTimeText.setText(DateUtils2.formatDate(detail.create_time, "yyyy年M月d日"));
                        }
                    }

                    // 显示发布范围
                    String str = detail.strRange;
                    // The range text and the operation layout are shown or hidden together. Both
                    // are hidden when the range is empty or App.getCacheSize() returns 1.
                    if (TextUtils.isEmpty(str) || App.getCacheSize() == 1) {
                        holder.smText.setVisibility(View.GONE);
                        holder.operationLayout.setVisibility(View.GONE);
                    } else {
                        holder.smText.setVisibility(View.VISIBLE);
                        holder.smText.setText("发布范围:  " + str);
                        holder.operationLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The row is returned even when hidden, so the list always gets a view for the position.
        return convertView;
    }

    /**
     * Both count cases make the detail area visible and install the same click, which opens the
     * read-status page and, on the push tab, stores true under KEY_PUSH_TIP plus the user id. With
     * showDetail set, the text is "查看未读详情". Otherwise: both counts at or below 0 give "查看未读数";
     * unread above 0 gives the count, e.g. 3 gives "3人未读"; and none unread with some read gives
     * "全部已读". The click reads App.getUserInfo() when it fires.
     */
    private void bindReadStatus(final ViewHolder holder, final GardenNoticeListPullResult.NoticeMsgDetail detail, int position,
            final boolean showDetail) {
        int noReadCount = detail.noReadSum; // 全部未读数
        int readCount = detail.readSum; //   全部已读数
        int readStatus = detail.isRead; //   读取状态确认
        // The split only changes the label; visibility and click behavior are the same on both
        // sides.
        if (noReadCount <= 0 && readCount <= 0) {//   全部未读数 小于等于0 并且 全部已读数 小于等于0
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailReadText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReadStatusPage(detail);
                    if (getTabType().equals("push")) {
                        // 查看后关闭提示
                        CacheUtils.putBoolean(context,
                                GardenNoticeListFrg.KEY_PUSH_TIP + App.getUserInfo().user_id, true);
                    }
                }
            });
            if (showDetail) {
                holder.detailReadText.setText("查看未读详情");
                holder.detailReadText.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                holder.detailReadText.setText("查看未读数");
                holder.detailReadText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        } else { //   全部未读数 大于 0  或 全部已读数 大于 0
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailReadText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReadStatusPage(detail);
                    if (getTabType().equals("push")) {
                        // 查看后关闭提示
                        CacheUtils.putBoolean(context,
                                GardenNoticeListFrg.KEY_PUSH_TIP + App.getUserInfo().user_id, true);
                    }
                }
            });
            if (showDetail) {
                holder.detailReadText.setText("查看未读详情");
                holder.detailReadText.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                if (noReadCount > 0) { // 全部未读数 大于 0
                    holder.detailReadText.setText(noReadCount + "人未读");
                    holder.detailReadText.setTextColor(context.getResources().getColor(R.color.color_333333));
                } else {// 全部未读数 小于等于 0
                    holder.detailReadText.setText("全部已读");
                    holder.detailReadText.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
            }
        }
    }

    /**
     * Sends the notice id, the current user's class name and the author's id, so App.getUserInfo()
     * and detail.author must be non-null. NoticeReadClassStatusFrg opens when App.getCacheSize()
     * is 3, and the other status fragment opens for any other value.
     */
    public void openReadStatusPage(GardenNoticeListPullResult.NoticeMsgDetail detail) {
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("noticeId", detail.noticeId); // 通告id
        bundleParamsBean.addParam("className", App.getUserInfo().class_name); // 班级名称
        bundleParamsBean.addParam("noticeUID", detail.author.id); // 发布者
        if (App.getCacheSize() == 3) {
            ActivityLauncher.startActivityWithParams(context, NoticeReadClassStatusFrg.class, bundleParamsBean);
        } else {
            ActivityLauncher.startActivityWithParams(context, NopticeReadClassDetailStatusFrg.class, bundleParamsBean);
        }
    }

    /**
     * Sets the background, unread icon, button and read link for one row according to tabType,
     * readStatus, mode and App.getCacheSize(), and may post the first-row tip popup.
     */
    private void bindActions(final ViewHolder holder, final GardenNoticeListPullResult.NoticeMsgDetail detail, final int position) {
        int noReadCount = detail.noReadSum; // 全部未读数
        int readCount = detail.readSum; //   全部已读数
        final int readStatus = detail.isRead; //   读取状态确认
        int isMine = detail.isMine; //   是否为我发布的
        final GardenNoticeListPullResult.NoticeAuthor author = detail.author;
        // Reset to the base state first, because a reused row may still carry the unread
        // background, icon, button or hidden divider of another notice.
        holder.noticeLayout.setBackgroundResource(R.drawable.bg_white_6dip);
        holder.detailLayout.setVisibility(View.GONE);
        holder.noReadIcon.setVisibility(View.GONE);
        holder.detailReadButton.setVisibility(View.GONE);
        holder.detailReadText.setVisibility(View.VISIBLE);
        holder.llLine.setVisibility(View.VISIBLE);
        // 选项卡
        if (getTabType().equals("push")) {
            // 显示 查看未读数
            bindReadStatus(holder, detail, position, false);
            if (position == 0 && getTabType().equals("push")) { // 第一条提示
                if (pendingTip == 2) {
                    // Posting defers the popup to the view's message queue instead of showing it
                    // during getView. The conditions are checked again inside because another bind
                    // of position 0 may already have used up pendingTip; clearing it to -1 before
                    // showing makes the tip appear once.
                    holder.detailReadText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (position == 0
                                    && getTabType().equals("push")) { // 第一条提示
                                if (pendingTip == 2) {
                                    pendingTip = -1;
                                    tipView = new NoticePopup(context, R.drawable.tips_notice4);
                                    tipView.showAboveAnchor(holder.detailReadText);
                                }
                            }
                        }
                    });
                }
            }
        } else if (getTabType().equals("pull")) {
            // 显示 查看详情 确认收到
            if (readStatus == 0) { // 未读
                // Unread notice: highlighted background and unread icon only in mode 0.
                if (mode == 0) {
                    holder.noticeLayout.setBackgroundResource(R.drawable.bg_fffeee_6dip);
                    holder.noReadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.noticeLayout.setBackgroundResource(R.drawable.bg_white_6dip);
                }
                holder.detailLayout.setVisibility(View.VISIBLE);

                // When App.getCacheSize() returns 1, unread notices get a "确认收到" button with white
                // text and no divider or text link. Any other value gets the green "查看详情" text
                // link instead. Both open the notice detail and store true under KEY_PULL_TIP plus
                // the user id.
                if (App.getCacheSize() == 1) {
                    holder.llLine.setVisibility(View.GONE);
                    holder.detailReadText.setVisibility(View.GONE);
                    holder.detailReadButton.setVisibility(View.VISIBLE);
                    holder.detailReadButton.setText("确认收到");
                    holder.detailReadButton.setTextColor(Color.WHITE);
                    holder.detailReadButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("noticeId", detail.noticeId);
                            // Tag is "push" when the current user wrote the notice, otherwise
                            // "pull".
                            bundleParamsBean.addParam("tag", App.getUserInfo().user_id == author.id ? "push" : "pull");
                            ActivityLauncher.startActivityWithParams(context, GardenNoticeDetailFrg.class, bundleParamsBean);

                            // tabType is checked again at click time because it can change after
                            // the row was bound.
                            if (getTabType().equals("pull")) { // 收到通告页
                                // 查看后关闭提示
                                CacheUtils.putBoolean(context,
                                        GardenNoticeListFrg.KEY_PULL_TIP + App.getUserInfo().user_id, true);
                            }
                        }
                    });

                    if (position == 0 && getTabType().equals("pull")) { // 第一条提示
                        if (readStatus == 0 && pendingTip == 1) { // 未读提示
                            // The popup is posted through the button but anchored above the read
                            // text, using the tips_notice2 image; the same one-shot reset of
                            // pendingTip applies.
                            holder.detailReadButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (position == 0 && getTabType().equals("pull")) { // 第一条提示
                                        if (readStatus == 0 && pendingTip == 1) { // 未读提示
                                            pendingTip = -1;
                                            tipView = new NoticePopup(context, R.drawable.tips_notice2);
                                            tipView.showAboveAnchor(holder.detailReadText);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    holder.detailReadButton.setVisibility(View.GONE);
                    holder.detailReadText.setVisibility(View.VISIBLE);
                    holder.detailReadText.setText("查看详情");
                    holder.detailReadText.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                    holder.detailReadText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("noticeId", detail.noticeId);
                            bundleParamsBean.addParam("tag", App.getUserInfo().user_id == author.id ? "push" : "pull");
                            ActivityLauncher.startActivityWithParams(context, GardenNoticeDetailFrg.class, bundleParamsBean);

                            if (getTabType().equals("pull")) { // 收到通告页
                                // 查看后关闭提示
                                CacheUtils.putBoolean(context,
                                        GardenNoticeListFrg.KEY_PULL_TIP + App.getUserInfo().user_id, true);
                            }
                        }
                    });

                    if (position == 0 && getTabType().equals("pull")) { // 第一条提示
                        if (readStatus == 0 && pendingTip == 1) { // 未读提示
                            holder.detailReadText.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (position == 0 && getTabType().equals("pull")) { // 第一条提示
                                        if (readStatus == 0 && pendingTip == 1) { // 未读提示
                                            pendingTip = -1;
                                            tipView = new NoticePopup(context, R.drawable.tips_notice2);
                                            tipView.showAboveAnchor(holder.detailReadText);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } else { // 已读
                // Read notices on the pull tab: App.getCacheSize() of 2 shows the unread-detail
                // link, 3 shows the counts, and any other value hides the action area.
                if (App.getCacheSize() == 2) {
                    bindReadStatus(holder, detail, position, true);
                } else if (App.getCacheSize() == 3) {
                    bindReadStatus(holder, detail, position, false);
                } else {
                    holder.detailLayout.setVisibility(View.GONE);
                }
            }
        } else if (getTabType().equals("all")) {
            // The "all" tab always uses the count-style read status, whatever the read state.
            bindReadStatus(holder, detail, position, false);
        }
    }

    /**
     * Does nothing when the holder has no name view or there is no author.
     */
    private void bindAuthorName(ViewHolder holder, GardenNoticeListPullResult.NoticeAuthor author) {
        if (holder.nameText != null && author != null) {
            String name = author.nick;
            int maxLength = 15;
            if (TextUtils.isEmpty(name)) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                // Names longer than 15 characters keep their first 11 and get "...". For example,
                // a 20-character name becomes 14 characters, while a 15-character name is left
                // unchanged.
                if (name.length() > maxLength) {
                    name = name.substring(0, maxLength - 4) + "...";
                }
                holder.nameText.setMText(name);
            }

            // is_vip of 1 uses color_ff6666 and anything else uses color_333333; the color is set
            // even when the name is hidden.
            if (author.is_vip == 1) {// vip红名处理
                holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
    }

    /**
     * Avatar clicks are disabled on every bind. The placeholder is the female head only for author
     * type 2 or 3 with sex 2; type 1 and every other case use the male head.
     */
    private void bindAvatar(ViewHolder holder, GardenNoticeListPullResult.NoticeAuthor author) {
        int defaultRes = R.drawable.icon_default_man_head;
        holder.avatar.disableClick();
        if (author != null) {
            if (author.type == 2 || author.type == 3) {
                defaultRes = author.sex == 2 ? R.drawable.icon_default_feman_head
                        : R.drawable.icon_default_man_head;
            } else if (author.type == 1) {
                defaultRes = R.drawable.icon_default_man_head;
            }
        }
        AvatarLoader.displayAvatar(author.avatar, holder.avatar, defaultRes);
    }

    /**
     * Holds the row's views, looked up once per inflated row and stored as the row's tag; the
     * adapter reads the public fields directly.
     */
    public static class ViewHolder {
        public AvatarView avatar;
        public MTextView nameText;
        public ImageView typeIcon;
        public TextView shieldText;
        public TextView positionTimeText;
        public MTextView contentText;
        public TextView showAllText;
        public ViewStub photoThumbStub;
        public TextView dateText;
        public TextView smText;
        public TextView praiseCommentText;
        public LinearLayout operationLayout;
        public RelativeLayout downLayout;
        public FrameLayout noticeLayout;
        public View rootView;
        public View topLine;
        public View bottomLine;
        public View llLine;
        public LinearLayout detailLayout;
        public TextView detailReadText;
        public ImageView noReadIcon; // 图片未读
        public Button detailReadButton; // 确认收到

        public ViewHolder(View view) {
            this.rootView = view;
            avatar = (AvatarView) view.findViewById(R.id.avatar);
            nameText = (MTextView) view.findViewById(R.id.tv_name);
            typeIcon = (ImageView) view.findViewById(R.id.time_line_type);
            shieldText = (TextView) view.findViewById(R.id.tv_shield);
            positionTimeText = (TextView) view.findViewById(R.id.tv_position_time);
            downLayout = (RelativeLayout) view.findViewById(R.id.rl_down);
            contentText = (MTextView) view.findViewById(R.id.tv_weibo);
            showAllText = (TextView) view.findViewById(R.id.tv_show_all_weibo);
            // This is the stub before inflation; getView looks it up again and inflates it right
            // after constructing the holder.
            photoThumbStub = (ViewStub) view.findViewById(R.id.time_line_photo_thumb);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            smText = (TextView) view.findViewById(R.id.tv_sm);
            praiseCommentText = (TextView) view.findViewById(R.id.tv_comment_praise_num);
            operationLayout = (LinearLayout) view.findViewById(R.id.ll_circle_operation);
            noticeLayout = (FrameLayout) view.findViewById(R.id.ll_garden_notice);
            bottomLine = view.findViewById(R.id.v_bottom_line);
            detailLayout = (LinearLayout) view.findViewById(R.id.ll_notice_detail);
            detailReadText = (TextView) view.findViewById(R.id.tv_detail_read);
            topLine = view.findViewById(R.id.v_top_line);
            noReadIcon = (ImageView) view.findViewById(R.id.img_notice_no_read_icon);
            detailReadButton = (Button) view.findViewById(R.id.btn_detail_read);
            llLine = view.findViewById(R.id.view_ll_line);
        }
    }

}
