/*
 * Turns a list of locally queued publish items into timeline rows, picking one of three row shapes
 * by whether an item carries a video draft, local pictures, or neither, and inflating the matching
 * ViewStub once per new row. getView builds the post text from a keyword prefix with emoji and
 * emoticon spans. It labels the row with the age, or time before birth, from userInfo.birthday to
 * the item's localId read as a timestamp, then hands off to updatePublishState. Delete and retry
 * taps reach PublishUtils, and updateItemProgress repaints a visible row in place through the
 * ListView given to the constructor.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.StringUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class PublishGrowthAdapter extends BaseListAdapter<WeiboPublishLocalBean> {

    /**
     * Needed to show the delete confirmation dialog from a row button.
     */
    private FragmentManager fragmentManager;
    /**
     * Shared by every row: it supplies the displayed name and the birthday that the timeline date
     * is measured against.
     */
    private UserInfo userInfo;
    /**
     * Read only by updateItemProgress, to reach the on-screen child view for an adapter position.
     */
    private ListView listView;

    public PublishGrowthAdapter(Context cxt, FragmentManager fm, ListView listView, UserInfo userInfo) {
        super(cxt);
        this.fragmentManager = fm;
        this.userInfo = userInfo;
        this.listView = listView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns (0 text only, 1 pictures, 2 video
        // draft), so ListView hands back a recycled row whose ViewStub was inflated for the same
        // type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        WeiboPublishLocalBean item = getItem(position);
        // draftInfo is checked first, so an item with both a draft and pictures is type 2 and its
        // pictures are not bound.
        if (item.draftInfo != null) {
            viewType = 2;
        } else if (ListUtils.size(item.localPicPaths) > 0) {
            viewType = 1;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // Stub inflation happens only here, on a fresh row; a recycled row of the same type
        // already holds the grid or video view from its first bind.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_growth_list, parent, false);
            holder.yearText = (TextView) convertView.findViewById(R.id.tv_timeline_year);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_timeline_month);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_timeline_day);
            holder.stateLayout = convertView.findViewById(R.id.ll_publish_state_layout);
            holder.failLayout = convertView.findViewById(R.id.ll_publish_fail_layout);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_publish_state);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_publish_progressbar);
            holder.weiboText = (MTextView) convertView.findViewById(R.id.tv_weibo);
            holder.nameText = (MTextView) convertView.findViewById(R.id.tv_name);
            // Same tv_weibo view as weiboText; only collapsedWeiboText is written to below.
            holder.collapsedWeiboText = (MTextView) convertView.findViewById(R.id.tv_weibo);
            holder.failReasonText = (TextView) convertView.findViewById(R.id.tv_fail_reason);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_publish_delete);
            holder.retryText = (TextView) convertView.findViewById(R.id.tv_publish_retry);
            if (type == 1) {
                ViewStub vs = (ViewStub) convertView.findViewById(R.id.time_line_photo_thumb);
                vs.inflate();
            } else if (type == 2) {
                ViewStub vs = (ViewStub) convertView.findViewById(R.id.time_line_vstub_video);
                vs.inflate();
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WeiboPublishLocalBean mItem = getItem(position);
        // Looked up on each bind rather than kept in the holder; the layout may not contain it, so
        // every use is null checked.
        final TextView showAllText = (TextView) convertView.findViewById(R.id.tv_show_all_weibo);
        String status = mItem.status;
        if (!TextUtils.isEmpty(status)) {
            holder.collapsedWeiboText.setLineSpacingDP(6);
            holder.collapsedWeiboText.setVisibility(View.VISIBLE);
            // Text is capped at 9 lines; the layout listener below compares against this same 9.
            int line = 9;
            holder.collapsedWeiboText.setMaxLines(line);
            // Turns escaped backslash-n and backslash-r sequences into real breaks, then maps
            // every carriage return to a line feed, so an escaped CR LF pair ends up as two line
            // feeds.
            status = status.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");
            float textSize = holder.collapsedWeiboText.getTextSize();
            Spanned spanned = null;
            try {
                // The keyword is formatted into the activities_content string with an empty second
                // argument, parsed as HTML, and the status is appended after it. Any failure there
                // falls back to a plain keyword, space, status string, where a null keyword shows
                // as the text null.
                SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(context.getString(R.string.activities_content, mItem.keyword, "")));
                spanned = builder;
                builder.append(status);
            } catch (Throwable e) {
                spanned = new SpannableStringBuilder(mItem.keyword + " " + status);
            }
            // Emoji replacement runs only when an emoji is detected; emoticon parsing then sizes
            // its images to the view's current text size.
            if (EmojiHelper.getInstance().containsEmoji(spanned)) {
                spanned = EmojiHelper.getInstance().replaceEmoji(context, holder.collapsedWeiboText, spanned);
            }
            holder.collapsedWeiboText.setMText(EmoticonSpanUtils.parseEmoticon(context, spanned, textSize), new MTextView.TextLayoutListener() {
                @Override
                public void onTextLayout(MTextView v) {
                    // The show-all link appears when the text overflows while still capped at 9
                    // lines, or when it lays out to more than 8 lines; for example 5 lines with no
                    // overflow hide it.
                    boolean isExpand = v.isOverflow();
                    if (showAllText != null) {
                        if (isExpand && v.getMaxLines() == 9) {
                            showAllText.setVisibility(View.VISIBLE);
                        } else if (v.getCurTextLines() > 8) {
                            showAllText.setVisibility(View.VISIBLE);
                        } else {
                            showAllText.setVisibility(View.GONE);
                        }
                    }
                }
            }, false);
        } else {
            // An empty status hides the text and its show-all link, so a recycled row shows
            // nothing left over from its previous item.
            holder.collapsedWeiboText.setVisibility(View.GONE);
            if (showAllText != null) {
                showAllText.setVisibility(View.GONE);
            }
        }
        if (holder.nameText != null) {
            // Only the user's call field is shown as the name in this timeline row.
            String str = userInfo.call;
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setMText(str);
        }

        // set year\month\day
        String createdTime = DateUtils2.formatTime(
                StringUtils.toLong(mItem.localId), "yyyy-MM-dd HH:mm:ss");
        // createdTime is the item's localId parsed as a long and formatted as yyyy-MM-dd HH:mm:ss;
        // only the date before the first space is compared with the birthday. Without userInfo or
        // a birthday the three date views keep whatever text they already had.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.birthday)) {
            if (DateUtils.isBefore(userInfo.birthday, createdTime.substring(0, createdTime.indexOf(" ")))) {
                // The diff array is read as years, months, days; for example {1, 2, 4} shows 1岁,
                // 2个月, 4天.
                int[] ds = DateUtils.getDateDiff(userInfo.birthday, createdTime.substring(0, createdTime.indexOf(" ")));
                holder.yearText.setText(ds[0] + "岁");
                holder.monthText.setText(ds[1] + "个月");
                holder.dayText.setText(ds[2] + "天");
            } else {
                // Otherwise the diff runs from creation date to birthday and is labelled before
                // birth. With zero years it shows months and days, e.g. {0, 3, 10} gives 3个月 and
                // 10天. With a year or more, years and months fill the month and day views and the
                // day count is dropped.
                int[] ds = DateUtils.getDateDiff(createdTime.substring(0, createdTime.indexOf(" ")), userInfo.birthday);
                if (ds[0] <= 0) {
                    holder.yearText.setText("出生前");
                    holder.monthText.setText(ds[1] + "个月");
                    holder.dayText.setText(ds[2] + "天");
                } else {
                    holder.yearText.setText("出生前");
                    holder.monthText.setText(ds[0] + "年");
                    holder.dayText.setText(ds[1] + "个月");
                }
            }
        }
        //bind views
        if (type == 1) {
            // Relies on the ViewStub inflated for this type when the row was created.
            bindImages(convertView, mItem);
        } else if (type == 2) {
            loadVideoThumbnail(convertView, mItem);
        }
        // Positions are stored as tags and read back at click time, so the listeners follow the
        // row's current position after recycling rebinds it.
        holder.deleteText.setTag(position);
        holder.retryText.setTag(position);
        holder.deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final WeiboPublishLocalBean item = getItem((Integer) v.getTag());
                // Asks for confirmation first; ok deletes through PublishUtils directly rather
                // than through handleAction, and cancel does nothing.
                YesNoDialogV2.newInstance(context.getString(R.string.publish_delete_title), context.getString(R.string.publish_delete_tips),
                        new OkCancelListener() {
                            @Override
                            public void ok() {
                                PublishUtils.getInstance().deletePublish(item);
                            }

                            @Override
                            public void cancel() {
                            }
                        }).show(fragmentManager, "delete_publish_gw_dialog");
            }
        });

        holder.retryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int p = (Integer) v.getTag();
                handleAction(p, PublishUtils.PublishListener.PublishAction.RETRY);
            }
        });
        // Runs last so the progress bar and the state or fail layout reflect item.state for this
        // bind.
        updatePublishState(holder, position);
        return convertView;
    }

    /**
     * One to four pictures use 2 columns; anything else, including zero, uses 3, so 5 pictures
     * give 3 columns. A recycled grid keeps its ImageGridAdapter2 and is given the new list
     * instead of a new adapter.
     */
    public void bindImages(View convertview, WeiboPublishLocalBean holder) {
        InternalGridView gv = (InternalGridView) convertview.findViewById(R.id.gv_image);
        if (gv != null) {
            ArrayList<PictureBean> pics = buildPictureList(holder.localPicPaths);
            int len = ListUtils.size(pics);
            if (len > 0 && len <= 4) {
                gv.setNumColumns(2);
            } else {
                gv.setNumColumns(3);
            }
            if (gv.getAdapter() == null) {
                gv.setAdapter(new ImageGridAdapter2(context, pics, 0));
            } else {
                ((ImageGridAdapter2)gv.getAdapter()).setData(pics);
                ((ImageGridAdapter2)gv.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds local PictureBeans in input order, preferring the path ImageUtils2 reports for the
     * cache and falling back to the original path when that is empty.
     */
    public ArrayList<PictureBean> buildPictureList(ArrayList<String> localPicPaths) {
        ArrayList<PictureBean> pictures = new ArrayList<PictureBean>();
        int len = ListUtils.size(localPicPaths);
        for (int i = 0; i < len; i++) {
            PictureBean bean = new PictureBean();
            bean.islocal = true;
            String path = localPicPaths.get(i);
            String cacheFile = ImageUtils2.getCachePath(context, path);
            if (TextUtils.isEmpty(cacheFile)) {
                bean.thumb_pic = path;
            } else {
                bean.thumb_pic = cacheFile;
            }
            pictures.add(bean);
        }
        return pictures;
    }

    /**
     * Reads draftInfo.videoThumbnailPath, so it must only be called for type 2 items, where
     * draftInfo is non-null; the black colour resource and a plain bitmap displayer form the image
     * options.
     */
    public void loadVideoThumbnail(View convertview, WeiboPublishLocalBean holder) {
        ImageView thumbnail = (ImageView) convertview.findViewById(R.id.video_thumbnail_iv);
        SimpleBitmapDisplayer doBuilder = new SimpleBitmapDisplayer();
        com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.color.black, doBuilder);
        ImageLoaderHelper.displayImage(thumbnail, holder.draftInfo.videoThumbnailPath, options);
    }

    public void updatePublishState(ViewHolder holder, final int position) {
        WeiboPublishLocalBean item = getItem(position);
        // Progress is reset to 0 on every bind; live progress arrives later through
        // updateItemProgress.
        holder.progressBar.setProgress(0);
        // Any state other than FAIL shows the state layout, but only CREATE and INPROGRESS set its
        // text; other states keep the text from the row's previous bind.
        if (item.state != WeiboPublishLocalBean.PushlishState.FAIL) {
            holder.failLayout.setVisibility(View.GONE);
            holder.stateLayout.setVisibility(View.VISIBLE);
            if (item.state == WeiboPublishLocalBean.PushlishState.CREATE) {
                holder.stateText.setText(R.string.publish_create);
            } else if (item.state == WeiboPublishLocalBean.PushlishState.INPROGRESS) {
                holder.stateText.setText(R.string.publish_inprogress);
            }
        } else {
            // The reason line is hidden when the item has no fail reason.
            if (!TextUtils.isEmpty(item.failReason)) {
                holder.failReasonText.setText(item.failReason);
                holder.failReasonText.setVisibility(View.VISIBLE);
            } else {
                holder.failReasonText.setVisibility(View.GONE);
            }
            holder.failLayout.setVisibility(View.VISIBLE);
            holder.stateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * P is an adapter position. RETRY sets the state back to CREATE before asking PublishUtils to
     * retry and then enqueue the item; actions other than DELETE and RETRY do nothing.
     */
    public void handleAction(int P, PublishUtils.PublishListener.PublishAction action) {
        WeiboPublishLocalBean item = getItem(P);
        if (action == PublishUtils.PublishListener.PublishAction.DELETE) {
            PublishUtils.getInstance().deletePublish(item);
        } else if (action == PublishUtils.PublishListener.PublishAction.RETRY) {
            item.state = WeiboPublishLocalBean.PushlishState.CREATE;
            PublishUtils.getInstance().retryPublish(item);
            PublishUtils.getInstance().enqueue(item);
        }
    }

    /**
     * Repaints one row without rebinding the list; it changes views only, not the item's state.
     * SUC removes the item at once, whether or not it is on screen. Any Throwable is swallowed
     * silently.
     */
    public void updateItemProgress(int position, WeiboPublishLocalBean.PushlishState newstate, int progress) {
        try {
            if (newstate == WeiboPublishLocalBean.PushlishState.SUC) {
                removeItem(position);
            } else {
                // Maps adapter position to child index: with first visible position 3, position 5
                // is child 2. Rows above the screen (negative offset) or past the last child (null
                // view) are skipped and get their state on the next getView.
                int first = listView.getFirstVisiblePosition();
                if (position - first >= 0) {
                    View convertView = listView.getChildAt(position - first);
                    if (null != convertView) {
                        TextView state = (TextView) convertView.findViewById(R.id.tv_publish_state);
                        ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.pb_publish_progressbar);
                        View stateLayout = convertView.findViewById(R.id.ll_publish_state_layout);
                        View failLayout = convertView.findViewById(R.id.ll_publish_fail_layout);
                        if (newstate == WeiboPublishLocalBean.PushlishState.CREATE) {
                            stateLayout.setVisibility(View.VISIBLE);
                            failLayout.setVisibility(View.GONE);
                            state.setText(R.string.publish_create);
                            progressbar.setProgress(progress);
                        } else if (newstate == WeiboPublishLocalBean.PushlishState.INPROGRESS) {
                            // Layouts are switched only when the state layout is hidden, so
                            // repeated progress ticks just update the text and the bar.
                            if (stateLayout.getVisibility() == View.GONE) {
                                stateLayout.setVisibility(View.VISIBLE);
                                failLayout.setVisibility(View.GONE);
                            }
                            state.setText(R.string.publish_inprogress);
                            progressbar.setProgress(progress);
                        } else if (newstate == WeiboPublishLocalBean.PushlishState.FAIL) {
                            // The fail reason text is not set here; it is filled on the next bind
                            // through updatePublishState.
                            stateLayout.setVisibility(View.GONE);
                            failLayout.setVisibility(View.VISIBLE);
                            progressbar.setProgress(0);
                        } else if (newstate == WeiboPublishLocalBean.PushlishState.SUC) {
                            removeItem(position);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Caches the view lookups for one row; stored as the row's tag and reused when the row is
     * recycled.
     */
    class ViewHolder {
        TextView yearText;
        TextView monthText;
        TextView dayText;

        View stateLayout;
        View failLayout;
        TextView stateText;
        ProgressBar progressBar;
        MTextView collapsedWeiboText;
        TextView weiboText;
        MTextView nameText;
        TextView failReasonText;
        TextView deleteText;
        TextView retryText;

    }
}
