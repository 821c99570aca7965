/*
 * Renders circle article rows in a list. It picks one of several row layouts from what each
 * article carries (pictures, punch card, video, audio or plain text) and inflates the matching
 * view stubs once per new row. getView binds the shared parts itself and hands the author name,
 * avatar, body text, media, regions and share link to private bind helpers. The rows live in the
 * base adapter's list, which the articles field tracks after construction and after each
 * setArticles call. Clicks go to ActionDispatcher, to the ArticleActionListener, or to new screens
 * started through ActivityLauncher and intents.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ClipboardHelper;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.CircleRegionFrg;
import net.torritra.wisdomtree.core.circle_common.CircleV7PhotoBrowserAct;
import net.torritra.wisdomtree.core.circle_common.actions.AudioPlayClickListener;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.TopicSpanHelper;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.ShareLinkView;

public class CircleArticleAdapter extends BaseListAdapter<CircleV7Article> {

    /**
     * Caches a row's child views so recycled rows skip the lookups; the four stubs stay uninflated
     * until getView inflates the ones the row's view type needs.
     */
    public static class ArticleViewHolder {
        public View root;
        public AvatarView avatar;
        public MTextView nameText;
        public ImageView timeLineType;
        public TextView addressText;
        public TextView dateText;
        public MTextView contentText;

        public ViewStub photoStub;
        public ViewStub videoStub;
        public ViewStub punchCardStub;
        public ViewStub audioStub;

        public TextView lookText;
        public TextView tagText;
        public TextView regionText;
        public ShareLinkView shareLinkView;

        /**
         * Cloud album header, made visible only for articles with content_type 3 and hidden on
         * every other bind.
         */
        RelativeLayout cloudInfoLayout;
        ImageView cloudLeftImage;
        TextView uploadCloudNum;

        public ArticleViewHolder(View view) {
            this.root = view;
            avatar = (AvatarView) view.findViewById(R.id.avatar);
            nameText = (MTextView) view.findViewById(R.id.tv_name);
            timeLineType = (ImageView) view.findViewById(R.id.time_line_type);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            contentText = (MTextView) view.findViewById(R.id.tv_weibo);
            punchCardStub = (ViewStub) view.findViewById(R.id.vs_punch_card);
            photoStub = (ViewStub) view.findViewById(R.id.time_line_photo_thumb);
            videoStub = (ViewStub) view.findViewById(R.id.time_line_vstub_video);
            audioStub = (ViewStub) view.findViewById(R.id.vs_audio);
            lookText = (TextView) view.findViewById(R.id.tv_look);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
            regionText = (TextView) view.findViewById(R.id.tv_region);
            shareLinkView = (ShareLinkView) view.findViewById(R.id.slv_link);

            cloudInfoLayout = view.findViewById(R.id.cloud_info_rl);
            cloudLeftImage = view.findViewById(R.id.cloud_left_iv);
            uploadCloudNum = view.findViewById(R.id.upload_cloud_num);
        }
    }

    /**
     * Points at the base adapter's own list and is reassigned in the constructor and in
     * setArticles, so getView reads the same rows as getItem.
     */
    protected ArrayList<CircleV7Article> articles = new ArrayList<>();
    /**
     * Handed to a picture grid adapter only when that grid gets its first adapter; grids already
     * attached to a recycled row keep the count they were built with.
     */
    int columnCount;
    /**
     * Passed on to the share link view each time a share link is bound.
     */
    public boolean classCircle;
    private boolean showCircleName;
    private boolean specialCircle;
    private int listType;
    private ArticleActionListener actionListener;

    /**
     * With showCircleName set, every bound row shows its circle name label; the listener receives
     * avatar clicks as action 4.
     */
    public CircleArticleAdapter(Context context, ArticleActionListener actionListener, boolean showCircleName) {
        super(context);
        this.showCircleName = showCircleName;
        this.actionListener = actionListener;
        articles = getList();
    }

    public void setClassCircle(boolean classCircle) {
        this.classCircle = classCircle;
    }

    /** The rows the adapter shows; the same list object as the base adapter's data. */
    public ArrayList<CircleV7Article> getList() {
        return getData();
    }

    /** Replaces the rows; a null list empties the adapter. */
    public void setArticles(ArrayList<CircleV7Article> list) {
        // Read back after setData so the field follows whatever list object the base adapter now
        // holds.
        setData(list);
        articles = getData();
    }

    /** Circle type 99, the special circle, is kept so callers can ask the adapter which mode it is in. */
    public void setSpecialCircle(boolean specialCircle) {
        this.specialCircle = specialCircle;
    }

    public boolean isSpecialCircle() {
        return specialCircle;
    }

    /** 1 is the detail page list. */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getListType() {
        return listType;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // The type decides which stubs a newly inflated row gets. ListView only hands back a
        // recycled row of the same type, so a reused holder already has the right stubs inflated.
        int type = getItemViewType(position);
        ArticleViewHolder holder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.item_v7_circle_detail, null);
            holder = new ArticleViewHolder(contentView);
            if (type == 1) {
                //图
                holder.photoStub.inflate();
            } else if (type == 3) {
                //打卡
                holder.photoStub.inflate();
                // Punch card rows also carry the picture grid, so bindMedia finds gv_image for
                // both type 1 and type 3.
                holder.punchCardStub.inflate();
            } else if (type == 2) {
                //视频
                holder.videoStub.inflate();
            } else if (type == 6) {
                //语音
                holder.audioStub.inflate();
            }
            contentView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) contentView.getTag();
        }
        final CircleV7Article article = articles.get(position);
        // Such rows are returned without binding; getItemViewType gives them type 0, so no stub
        // was inflated for them.
        if (article == null || article.content == null) {
            return contentView;
        }
        bindNick(holder, article.author);
        bindAvatar(holder, position, article);
        if (holder.dateText != null) {
            holder.dateText.setText(DateUtils2.format(article.create_time, "yyyy年M月d日"));
        }
        // The circle name is shown when the adapter is built with showCircleName, or for a user of
        // type 1 viewing an open_type 1 article whose circle_type is not 99. Otherwise the label is
        // hidden and its click action cleared.
        if (showCircleName || (article.circle_type != 99 && article.open_type == 1
                && App.getUserInfo() != null && App.getUserInfo().type == 1)) {
            // Names longer than 8 characters keep their first 8 plus "...", e.g. a 10-character
            // name loses its last 2 characters.
            String circleName = article.circle_name;
            if (!TextUtils.isEmpty(circleName) && circleName.length() > 8) {
                circleName = circleName.substring(0, 8) + "...";
            }
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(circleName);
            holder.addressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDispatcher.getInstance().dispatch(context, 1, article);
                }
            });
        } else {
            holder.addressText.setVisibility(View.GONE);
            // Clearing the listener matters on recycled rows, which would otherwise still react to
            // the circle name of the article shown there before.
            holder.addressText.setOnClickListener(null);
        }

        bindText(holder, article);
        // media starts as the article's own content. For a cloud album with, say, 12 pictures it
        // becomes a new Content holding pictures 0 to 8, while the upload count below still reads
        // 12.
        CircleV7Article.Content media = article.content;
        if (article.content_type == 3) {
            holder.cloudInfoLayout.setVisibility(View.VISIBLE);
            holder.cloudInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDispatcher.getInstance().dispatch(context, 12, null);
                }
            });
            // The count uses the article's full picture list, not the trimmed copy.
            holder.uploadCloudNum.setText(context.getString(R.string.album_upload_total, "" + ListUtils.size(article.content.pics)));

            // Stays empty when the album has no pictures; otherwise it takes the first picture's
            // thumbnail.
            String cloudImage = "";

            if (article.content != null && ListUtils.size(article.content.pics) > 0) {
                cloudImage = article.content.pics.get(0).thumb;
                // keep at most the first 9 pictures
                if (ListUtils.size(article.content.pics) > 9) {
                    // The grid and the photo browser get the first 9 pictures; the article's own
                    // list stays whole, so later binds still count every picture.
                    ArrayList mediaList = new ArrayList<>();
                    for (int i = 0; i < 9; i++) {
                        mediaList.add(article.content.pics.get(i));
                    }
                    media = new CircleV7Article.Content();
                    media.pics = mediaList;
                }
            }

            ImageLoaderHelper.displayImage(holder.cloudLeftImage, cloudImage, ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_1_1));
        } else {
            holder.cloudInfoLayout.setVisibility(View.GONE);
        }

        if (type == 3) {//打卡
            CircleV7Article.PunchCard clockIn = article.content.clock_in;

            // These views exist only once the punch card stub is inflated, so they are looked up
            // from the row rather than cached in the holder.
            RelativeLayout punchCardLayout = contentView.findViewById(R.id.rl_punch_card);
            TextView punchCardNumText = contentView.findViewById(R.id.tv_punch_card_num);
            TextView punchCardNameText = contentView.findViewById(R.id.tv_punch_card_name);
            TextView punchCardUnitText = contentView.findViewById(R.id.tv_punch_card_unit);

            if (clockIn != null) {
                punchCardLayout.setVisibility(View.VISIBLE);
                punchCardNameText.setText(clockIn.title);
                punchCardNumText.setText("" + clockIn.times);
                punchCardUnitText.setText(clockIn.unit);
            } else {
                punchCardLayout.setVisibility(View.GONE);
            }
            bindMedia(contentView, type, media);
        } else if (type == 1 || type == 2) {
            // Pictures and video both go through bindMedia, which picks the grid or the video
            // thumbnail by type.
            bindMedia(contentView, type, media);
        } else if (type == 6) {//语音
            LinearLayout audioPlayLayout = contentView.findViewById(R.id.ll_audio_play);
            ImageView audioPlayImage = contentView.findViewById(R.id.iv_audio_play);
            ProgressBar audioPlayProgress = contentView.findViewById(R.id.pb_audio_play);
            ProgressBar audioStatusProgress = contentView.findViewById(R.id.pb_audio_status);
            ImageView audioWaveLeftIv = contentView.findViewById(R.id.iv_wave1);
            ImageView audioWaveRightIv = contentView.findViewById(R.id.iv_wave2);
            TextView audioDurationTv = contentView.findViewById(R.id.tv_audio_duration);
            // Audio rows get a fresh listener on every bind, wired to the row's play icon,
            // progress bars, wave images and duration text. The last argument joins article id and
            // position, e.g. article 42 at row 3 gives "42_3". The context is cast to Activity, so
            // audio rows need the adapter built with one.
            audioPlayLayout.setOnClickListener(new AudioPlayClickListener((Activity) context,
                    article.content.audio, audioPlayImage, audioPlayProgress, audioStatusProgress,
                    audioWaveLeftIv, audioWaveRightIv, audioDurationTv, article.article_id + "_" + position));
        }

        // Regions and share link are bound last, for every row type.
        bindRegions(holder, article);
        bindShareLink(holder, article);

        return contentView;
    }

    /**
     * Shows where the article was published and, on click, opens the list of its regions.
     */
    private void bindRegions(ArticleViewHolder holder, final CircleV7Article article) {
        if (holder.regionText == null) {
            return;
        }
        if (article.regions == null || article.author == null) {
            holder.regionText.setVisibility(View.GONE);
            return;
        }

        // Client type 1 never sees the label. Client type 2 sees it only on articles whose author
        // id matches the current user. Every other client type always sees it. E.g. a type 2 user
        // viewing someone else's article gets GONE.
        if (App.getClientType() != 1 && (App.getClientType() != 2 || App.getUserInfo().user_id == article.author.id)) {
            holder.regionText.setVisibility(View.VISIBLE);
        } else {
            holder.regionText.setVisibility(View.GONE);
        }
        // A first region with id "-1" stands for the whole range and gets the all-range string, a
        // shorter one for client type 3. Otherwise one region shows its name, and several show the
        // first name with the count, e.g. regions A, B, C give "A等3组". An empty list leaves the
        // text empty.
        String regionText = "";
        if (ListUtils.size(article.regions) > 0) {
            if (TextUtils.equals(article.regions.get(0).id, "-1")) {
                if (App.getClientType() == 3) {
                    regionText = context.getResources().getString(R.string.share_range_all_sm);
                } else {
                    regionText = context.getResources().getString(R.string.share_range_all);
                }
            } else if (ListUtils.size(article.regions) == 1) {
                regionText = article.regions.get(0).name;
            } else if (ListUtils.size(article.regions) > 1) {
                regionText = article.regions.get(0).name + "等" + ListUtils.size(article.regions) + "组";
            }
        }
        // The text is set even when the label is hidden, through the publish_to_where format
        // parsed as HTML.
        holder.regionText.setText(Html.fromHtml(context.getString(R.string.publish_to_where, regionText)));

        holder.regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Working on a copy keeps the article's own region list whole when the leading
                // "-1" entry is dropped; with only that entry the region screen gets an empty
                // list.
                if (ListUtils.size(article.regions) >= 1) {
                    ArrayList<CircleV7Article.Region> list = new ArrayList<>();
                    list.addAll(article.regions);
                    BundleParamsBean params = new BundleParamsBean();
                    // 去掉第一个“全园”
                    if (TextUtils.equals(article.regions.get(0).id, "-1")) {
                        list.remove(0);
                    }
                    params.addParam("key_circle_region", list);
                    ActivityLauncher.startActivityWithParams(context, CircleRegionFrg.class, params);
                }
            }
        });

    }

    /**
     * Shows the link card only when share_link holds JSON that Gson turns into a ShareLinkInfo; an
     * empty string, a parse exception or a null result hides it.
     */
    private void bindShareLink(ArticleViewHolder holder, CircleV7Article article) {
        if (holder.shareLinkView == null) {
            return;
        }
        if (article == null || article.content == null || TextUtils.isEmpty(article.content.share_link)) {
            holder.shareLinkView.setVisibility(View.GONE);
            return;
        }

        // Shown before parsing, then hidden again on either failure path, so every exit sets the
        // visibility for this article.
        holder.shareLinkView.setVisibility(View.VISIBLE);
        CircleV7Article.ShareLinkInfo info;
        try {
            info = new Gson().fromJson(article.content.share_link, CircleV7Article.ShareLinkInfo.class);
        } catch (Exception e) {
            holder.shareLinkView.setVisibility(View.GONE);
            e.printStackTrace();
            return;
        }
        if (info == null) {
            holder.shareLinkView.setVisibility(View.GONE);
        } else {
            holder.shareLinkView.setLinkInfo(context, info);
            holder.shareLinkView.setClassCircle(classCircle);
        }
    }

    /**
     * Binds the picture grid for types 1 and 3 and the video thumbnail for type 2; any other type,
     * or null media, does nothing.
     */
    private void bindMedia(View contentView, int type, final CircleV7Article.Content media) {
        if (media == null) {
            return;
        }
        if (type == 1 || type == 3) {
            final InternalListView gv = contentView.findViewById(R.id.gv_image);
            // The grid adapter is created once per row view. On a recycled row the existing
            // adapter gets the new pictures and the grid is laid out again.
            if (gv.getAdapter() == null) {
                gv.setAdapter(new ImageGridAdapter2(context, media.pics, columnCount));
            } else {
                ((ImageGridAdapter2) gv.getAdapter()).setPics(media.pics);
                ((ImageGridAdapter2) gv.getAdapter()).notifyDataSetChanged();
                gv.requestLayout();
            }
            // The listener is replaced on every bind so it captures this bind's media; the browser
            // receives the same picture list the grid shows, plus the tapped index.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
                    intent.putExtra("pic_list", media.pics);
                    intent.putExtra("position", position);
                    intent.putExtra(
                            "show_action",
                            true
                    );
                    context.startActivity(intent);
                }
            });
        } else if (type == 2) {
            ImageView iv = contentView.findViewById(R.id.video_thumbnail_iv);
            View thumb_ll = contentView.findViewById(R.id.video_thumbnail_layout);
            // The thumbnail URL used below is this URL with ".mp4" replaced by ".jpg", e.g.
            // "a/b.mp4" becomes "a/b.jpg".
            final String videoUrl = media.video.getVideoUrl();
            // A thumbnail is loaded only when the raw url has a dot after its first character;
            // otherwise the 16:9 default drawable is shown.
            if (media.video.url.lastIndexOf(".") > 0) {
                ImageLoaderHelper.displayImage(iv, videoUrl.replace(".mp4", ".jpg"), ImageOptions.getInstance()
                        .getOptionsWithDisplayer(R.drawable.circle_bg_default_16_9, new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));
            } else {
                iv.setImageResource(R.drawable.circle_bg_default_16_9);
            }
            thumb_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // on mobile data, ask before playing
                    if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.wifi || NetworkUtils.getNetworkType(context)
                            == NetworkUtils.NetworkType.noneNet) {
                        // Wi-Fi and no network both open the preview directly; only other network
                        // types reach the confirm dialog. The preview gets the video path, the
                        // article text, "other" set to true and the derived thumbnail path, and
                        // the dialog's ok branch builds the same params.
                        BundleParamsBean params = new BundleParamsBean();
                        params.addParam("path", videoUrl);
                        params.addParam("content", media.text);
                        params.addParam("other", true);
                        params.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));
                        ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params);
                    } else {
                        // The context is cast to FragmentActivity to show the dialog, so this path
                        // needs the adapter built with one.
                        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                        YesNoDialogV2 dlg = YesNoDialogV2.newInstance("",
                                context.getString(R.string.play_video_warning),
                                context.getString(R.string.no_play),
                                context.getString(R.string.go_play),
                                new OkCancelListener() {
                                    // Cancelling starts nothing.
                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void ok() {
                                        BundleParamsBean params = new BundleParamsBean();
                                        params.addParam("path", videoUrl);
                                        params.addParam("content", media.text);
                                        params.addParam("other", true);
                                        params.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));
                                        ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params);
                                    }
                                });
                        dlg.show(fm, "warning_dialog");
                    }
                }
            });
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Shows the body text with topic and emoticon spans, and hides the text view when there is no
     * text.
     */
    private void bindText(ArticleViewHolder holder, CircleV7Article article) {
        if (null == article || null == article.content) {
            return;
        }
        // The text is cleared on the article object itself, so for content_type 3 it stays empty
        // on every later bind and the text view is hidden.
        if (article.content_type == 3) {
            // 云相册置空文本内容
            article.content.text = "";
        }
        String str = article.content.text;
        if (!TextUtils.isEmpty(str)) {
            holder.contentText.setLineSpacingDP(6);
            holder.contentText.setVisibility(View.VISIBLE);
            // Literal backslash-n and backslash-r sequences become real breaks, then every
            // carriage return becomes a newline, e.g. the six characters a, backslash, r,
            // backslash, n, b end as a, two newlines, b.
            String strText = str.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");

            String topic = "";
            if (article.topicCircleVo != null && !TextUtils.isEmpty(article.topicCircleVo.topic)) {
                topic = article.topicCircleVo.topic;
            }

            // The topic, when present, goes in front of the text in one builder so the topic span
            // helper sees both; emoticons are then converted at the view's current text size.
            SpannableStringBuilder builder = new SpannableStringBuilder(topic);
            float size = holder.contentText.getTextSize();
            builder.append(strText);
            Spanned span = TopicSpanHelper.getInstance().buildTopicSpan(context, builder, article);
            holder.contentText.setMText(EmoticonSpanUtils.convert(context, span, size), new MTextView.TextLayoutListener() {
                @Override
                public void onTextLayout(MTextView textView) {

                }
            }, false);

            // The tag holds the normalized text without the topic, so a long press copies only the
            // article text.
            holder.contentText.setTag(strText);
            holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) { // 长按复制文字
                    String text = (String) v.getTag();
                    ClipboardHelper.getInstance().copy(text, context);
                    Toast.makeText(
                            context,
                            context.getString(R.string.text_has_copy),
                            Toast.LENGTH_SHORT
                    ).show();
                    return true;
                }
            });
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the member badge, the author type badge and the avatar image, and reports avatar clicks
     * to the listener.
     */
    private void bindAvatar(ArticleViewHolder holder, final int position, CircleV7Article article) {
        if (holder.avatar == null) {
            return;
        }
        CircleV7Article.Author author = article.author;
        if (author == null) {
            return;
        }
        // The member flag comes from is_vip only for author type 0; any other type passes 0.
        if (author.type == 0) {
            holder.avatar.setIsMember(author.is_vip);
        } else {
            holder.avatar.setIsMember(0);
        }
        // Author types 1 and 99 get the type badge unless the article's circle_type is 99.
        // Otherwise the badge is made INVISIBLE, which keeps its space in the layout.
        if (author != null &&
                (author.type == 1
                        || author.type == 99) &&
                article.circle_type != 99) {
            holder.timeLineType.setVisibility(View.VISIBLE);
        } else {
            holder.timeLineType.setVisibility(View.INVISIBLE);
        }

        String avatarUrl = author.avatar;
        int defaultIcon = R.drawable.icon_parent_default;

        // only reload when the avatar url changed
        Object avatarUrlTemp = holder.avatar.getTag();
        // The tag holds the last URL loaded into this avatar view, so a recycled row showing the
        // same URL skips the load. A null URL loads on every bind, since the tag it leaves is
        // null.
        if (avatarUrlTemp == null
                || !TextUtils.equals((CharSequence) avatarUrlTemp, avatarUrl)) {
            AvatarLoader.displayAvatar(avatarUrl, holder.avatar, defaultIcon);
            holder.avatar.setTag(avatarUrl);
        }

        // Clicks report the row position with action 4 to the listener, if one was given.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionArticle(v, position, 4);
                }
            }
        });
    }

    /**
     * Shows the author's nick, shortened when long, and colors it by membership.
     */
    private void bindNick(ArticleViewHolder holder, CircleV7Article.Author author) {
        if (holder.nameText == null) {
            return;
        }
        if (author == null) {
            return;
        }
        String nick = author.nick;
        if (TextUtils.isEmpty(nick)) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            // Nicks over 15 characters keep their first 11 plus "...", e.g. 16 characters become
            // 14. Nicks of 12 to 15 characters are shown whole.
            if (nick.length() > 15) {
                nick = nick.substring(0, 11) + "...";
            }
            holder.nameText.setMText(nick);
        }
        // vip 用户为红字
        if (author.type == 0 && author.is_vip == 1) {
            // Only type 0 authors with is_vip 1 reach this branch; the other branch resets the
            // default color so a recycled row drops a previous author's red.
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * Seven types keep the returned values 0, 1, 2, 3 and 6 below the count, as ListView requires;
     * 4 and 5 are never returned.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    /**
     * The order of checks sets priority: a clock-in makes type 3 even with pictures, pictures beat
     * video, and video beats audio. E.g. an article with pictures and audio is type 1, while plain
     * text or missing content is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        CircleV7Article article = getItem(position);
        if (article == null || article.content == null) {
            return 0;
        }
        if (ListUtils.size(article.content.pics) > 0 && article.content.clock_in == null) {
            return 1;
        } else if (article.content.clock_in != null) {
            return 3;
        } else if (article.content.video != null && !TextUtils.isEmpty(article.content.video.getVideoUrl())) {
            return 2;
        } else if (article.content.audio != null && !TextUtils.isEmpty(article.content.audio.url)) {
            return 6;
        } else {
            return 0;
        }
    }
}
