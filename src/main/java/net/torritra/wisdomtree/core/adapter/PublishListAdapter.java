/*
 * Renders the queue of locally pending publish items as feed-style rows, with the user's avatar
 * and name above each post. Each row takes one of three shapes, depending on whether the item
 * carries a video draft, local pictures, or neither. getView inflates one of two layouts depending
 * on App.getCacheSize() and the matching ViewStub once per new row. It then binds the post text
 * with a keyword prefix and emoji spans and calls updatePublishState. Delete, after confirmation,
 * and retry both go through handleAction to PublishUtils, while updateItemProgress repaints a
 * visible row in place through the ListView passed to the constructor.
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

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class PublishListAdapter extends BaseListAdapter<WeiboPublishLocalBean> {

    /**
     * Used to show the delete confirmation dialog.
     */
    private FragmentManager fragmentManager;
    /**
     * Shared by every row for the name, the avatar and the default avatar choice; when null the
     * name is empty and the avatar is left untouched.
     */
    private UserInfo userInfo;
    /**
     * Read only by updateItemProgress to locate the child view for a position.
     */
    private ListView listView;

    public PublishListAdapter(Context cxt, FragmentManager fm, ListView listView, UserInfo userInfo) {
        super(cxt);
        this.fragmentManager = fm;
        this.userInfo = userInfo;
        this.listView = listView;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the three values getItemViewType returns (0 text only, 1 pictures, 2 video
        // draft); ListView recycles rows only within one type, so a reused row keeps the stub
        // inflated for it.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        WeiboPublishLocalBean item = getItem(position);
        // A draft wins over pictures: an item with both is type 2 and its pictures are not bound.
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
        if (convertView == null) {
            holder = new ViewHolder();

            // The layout depends on App.getCacheSize() being 1; either way the same ids are looked
            // up below, and the name and avatar views are null checked before use.
            if (App.getCacheSize() == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ge_publish_list, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_list, parent, false);
            }
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_publish_state);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_publish_progressbar);
            holder.stateLayout = convertView.findViewById(R.id.ll_publish_state_layout);
            holder.failLayout = convertView.findViewById(R.id.ll_publish_fail_layout);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.av_header);
            holder.weiboText = (MTextView) convertView.findViewById(R.id.tv_weibo);
            holder.nameText = (MTextView) convertView.findViewById(R.id.tv_name);
            // Resolves to the same tv_weibo view as weiboText; binding below goes through
            // collapsedWeiboText.
            holder.collapsedWeiboText = (MTextView) convertView.findViewById(R.id.tv_weibo);
            holder.failReasonText = (TextView) convertView.findViewById(R.id.tv_fail_reason);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_publish_delete);
            holder.retryText = (TextView) convertView.findViewById(R.id.tv_publish_retry);
            // Stubs are inflated only on a fresh row; a recycled row of the same type already has
            // them.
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
        // Looked up on each bind and may be absent from the layout, hence the null checks.
        final TextView showAllText = (TextView) convertView.findViewById(R.id.tv_show_all_weibo);
        String status = mItem.status;
        if (!TextUtils.isEmpty(status)) {
            holder.collapsedWeiboText.setLineSpacingDP(6);
            holder.collapsedWeiboText.setVisibility(View.VISIBLE);
            int line = 9;
            holder.collapsedWeiboText.setMaxLines(line);
            // Escaped backslash-n and backslash-r become real breaks and each CR then becomes LF,
            // so an escaped CR LF pair yields two line feeds.
            status = status.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");
            float textSize = holder.collapsedWeiboText.getTextSize();
            Spanned spanned = null;
            try {
                // The keyword is formatted into activities_content with an empty second argument,
                // parsed as HTML, and the status appended. On any failure a plain keyword, space,
                // status string is used instead, where a null keyword appears as null.
                SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(context.getString(R.string.activities_content, mItem.keyword, "")));
                spanned = builder;
                builder.append(status);
            } catch (Throwable e) {
                spanned = new SpannableStringBuilder(mItem.keyword + " " + status);
            }
            // Emoji replacement runs only when one is found; emoticons are then sized to the text
            // view's current text size.
            if (EmojiHelper.getInstance().containsEmoji(spanned)) {
                spanned = EmojiHelper.getInstance().replaceEmoji(context, holder.collapsedWeiboText, spanned);
            }
            holder.collapsedWeiboText.setMText(EmoticonSpanUtils.parseEmoticon(context, spanned, textSize), new MTextView.TextLayoutListener() {
                @Override
                public void onTextLayout(MTextView v) {
                    // Show-all appears when the text overflows the 9-line cap or lays out to more
                    // than 8 lines; 4 lines without overflow hide it.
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
            holder.collapsedWeiboText.setVisibility(View.GONE);
            if (showAllText != null) {
                showAllText.setVisibility(View.GONE);
            }
        }
        if (holder.nameText != null) {
            // Name and call are joined; anything over 15 characters is cut to its first 11 plus an
            // ellipsis, so 16 characters become 14. With no userInfo the name is empty, and a null
            // name or call appears as the text null.
            String str = ((userInfo != null) ? userInfo.name + userInfo.call : "");
            holder.nameText.setVisibility(View.VISIBLE);
            if (str.length() > 15) {
                str = str.substring(0, 11) + "...";
            }
            holder.nameText.setMText(str);
        }
        // setUser and refresh run before the avatar image load below.
        if (holder.avatarView != null && userInfo != null) {
            holder.avatarView.setUser(userInfo);
            holder.avatarView.refresh();

            // Picks the default head for the loader: types 2 and 3 use the female icon only when
            // sex is 2, type 1 uses the male icon only when parent_sex is "1", and any other type
            // keeps the male icon.
            int defHeader = R.drawable.icon_default_man_head;
            if (userInfo.type == 2 || userInfo.type == 3) {
                if (userInfo.sex == 2) {
                    defHeader = R.drawable.icon_default_feman_head;
                } else {
                    defHeader = R.drawable.icon_default_man_head;
                }
            } else if (userInfo.type == 1) {
                if ("1".equals(userInfo.parent_sex)) {
                    defHeader = R.drawable.icon_default_man_head;
                } else {
                    defHeader = R.drawable.icon_default_feman_head;
                }
            }
            AvatarLoader.loadAvatar(userInfo.avatar, holder.avatarView, defHeader);
        }
        //bind views
        if (type == 1) {
            // Relies on the stub inflated for this type when the row was made.
            bindImages(convertView, mItem);
        } else if (type == 2) {
            loadVideoThumbnail(convertView, mItem);
        }
        // Positions go into tags so the listeners read the row's current position at click time
        // after recycling.
        holder.deleteText.setTag(position);
        holder.retryText.setTag(position);
        holder.deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is taken at click time; the delete itself runs only when ok is
                // pressed, through handleAction, and cancel does nothing.
                final int p = (Integer) v.getTag();
                YesNoDialogV2.newInstance(context.getString(R.string.publish_delete_title), context.getString(R.string.publish_delete_tips),
                        new OkCancelListener() {
                            @Override
                            public void ok() {
                                handleAction(p, PublishUtils.PublishListener.PublishAction.DELETE);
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
                // Retry runs at once, with no confirmation.
                handleAction(p, PublishUtils.PublishListener.PublishAction.RETRY);
            }
        });
        // Runs last so the state, the fail layout and a reset progress bar match item.state.
        updatePublishState(holder, position);
        return convertView;
    }

    /**
     * 1 to 4 pictures use 2 columns, otherwise 3, so 6 pictures give 3 columns. A recycled grid
     * keeps its ImageGridAdapter2 and is given the new list.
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
     * Marks every bean local and prefers the cache path from ImageUtils2, falling back to the
     * original path when the cache path is empty; order follows the input.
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
     * Dereferences draftInfo, so it only suits type 2 rows; a black colour resource plus a plain
     * bitmap displayer form the image options.
     */
    public void loadVideoThumbnail(View convertview, WeiboPublishLocalBean holder) {
        ImageView thumbnail = (ImageView) convertview.findViewById(R.id.video_thumbnail_iv);
        SimpleBitmapDisplayer doBuilder = new SimpleBitmapDisplayer();
        com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.color.black, doBuilder);
        ImageLoaderHelper.displayImage(thumbnail, holder.draftInfo.videoThumbnailPath, options);
    }

    public void updatePublishState(ViewHolder holder, final int position) {
        WeiboPublishLocalBean item = getItem(position);
        // Progress starts at 0 on each bind; updateItemProgress supplies live values.
        holder.progressBar.setProgress(0);
        // Non-FAIL states show the state layout; only CREATE and INPROGRESS change its text, so
        // other states keep the earlier text.
        if (item.state != WeiboPublishLocalBean.PushlishState.FAIL) {
            holder.failLayout.setVisibility(View.GONE);
            holder.stateLayout.setVisibility(View.VISIBLE);
            if (item.state == WeiboPublishLocalBean.PushlishState.CREATE) {
                holder.stateText.setText(R.string.publish_create);
            } else if (item.state == WeiboPublishLocalBean.PushlishState.INPROGRESS) {
                holder.stateText.setText(R.string.publish_inprogress);
            }
        } else {
            holder.failLayout.setVisibility(View.VISIBLE);
            // The reason line is shown only when a reason exists.
            if (!TextUtils.isEmpty(item.failReason)) {
                holder.failReasonText.setText(item.failReason);
                holder.failReasonText.setVisibility(View.VISIBLE);
            } else {
                holder.failReasonText.setVisibility(View.GONE);
            }
            holder.stateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * RETRY resets the item to CREATE, then calls retryPublish and enqueue in that order; DELETE
     * removes through PublishUtils; other actions are ignored.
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
     * Updates views only, not the item's state. SUC removes the item straight away; other states
     * patch the on-screen row if there is one. Failures are printed, not rethrown.
     */
    public void updateItemProgress(int position, WeiboPublishLocalBean.PushlishState newstate, int progress) {
        try {
            if (newstate == WeiboPublishLocalBean.PushlishState.SUC) {
                removeItem(position);
            } else {
                // Position minus the first visible position gives the child index: first 10,
                // position 12 gives child 2. Off-screen rows are skipped and pick up their state
                // on the next getView.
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
                            // Layouts flip only if the state layout is hidden, so repeated ticks
                            // just update the text and the bar.
                            if (stateLayout.getVisibility() == View.GONE) {
                                stateLayout.setVisibility(View.VISIBLE);
                                failLayout.setVisibility(View.GONE);
                            }
                            state.setText(R.string.publish_inprogress);
                            progressbar.setProgress(progress);
                        } else if (newstate == WeiboPublishLocalBean.PushlishState.FAIL) {
                            // The fail reason text is left for the next bind to fill.
                            stateLayout.setVisibility(View.GONE);
                            failLayout.setVisibility(View.VISIBLE);
                            progressbar.setProgress(0);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the looked-up views for one row, stored as the row's tag and reused on recycling.
     */
    class ViewHolder {
        TextView stateText;
        ProgressBar progressBar;
        MTextView collapsedWeiboText;
        TextView weiboText;
        MTextView nameText;
        View stateLayout;
        View failLayout;
        AvatarView avatarView;
        TextView failReasonText;
        TextView deleteText;
        TextView retryText;

    }
}
