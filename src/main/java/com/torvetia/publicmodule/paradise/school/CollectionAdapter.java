/*
 * Binds collected posts into list rows. Each row shows the author's avatar and nickname, the post
 * text with a fold/expand toggle, a date, comment and praise counts, and either a picture grid or
 * a video thumbnail. getItemViewType sorts items into text-only (0), pictures (1) or video (2).
 * getView inflates the matching ViewStub only when it builds a new row, and relies on the list
 * reusing rows only within the same type. Each row's fold state is kept in maxLinesStates between
 * binds, written both by the toggle's click and by the text layout callback. Deletion is handed to
 * the DeleteListener given to the constructor, together with the row's position.
 */
package com.torvetia.publicmodule.paradise.school;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.CollectionRep;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ClipboardHelper;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.ImageGridAdapter2;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.view.AvatarView;

public class CollectionAdapter extends BaseListAdapter<CollectionRep.CCollection> {

    /**
     * Fold state per list position. A value of 9 means the text is cut to nine lines and the
     * toggle reads "全文"; Integer.MAX_VALUE means fully expanded and the toggle reads "收起". No
     * entry means the row has not been measured or toggled yet, and it binds folded.
     */
    public HashMap<Integer, Integer> maxLinesStates = new HashMap<Integer, Integer>();

    private DeleteListener deleteListener;

    /**
     * deleteListener may be null, in which case the delete click does nothing.
     */
    public CollectionAdapter(Context context, DeleteListener deleteListener) {
        super(context);
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Computed before the holder so that a new row inflates the stub for this type. A recycled
        // convertView already has that stub inflated, because views are only reused for the same
        // type.
        final int type = getItemViewType(position);
        ViewHolder viewHolder = null;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_my_c_collection, null);
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.avatar);
            viewHolder.content = (MTextView) convertView.findViewById(R.id.tv_weibo);
            viewHolder.userName = (MTextView) convertView.findViewById(R.id.tv_name);
            viewHolder.publishDate = (TextView) convertView.findViewById(R.id.tv_publish_date);
            viewHolder.operationLayout = (LinearLayout) convertView.findViewById(R.id.item_cook_operation);

            // A ViewStub can be inflated only once, which is why this happens only when the row is
            // first built.
            if (type == 1) {
                viewHolder.photoStub = (ViewStub) convertView.findViewById(R.id.time_line_photo_thumb);
                viewHolder.photoStub.inflate();
            } else if (type == 2) {
                viewHolder.videoStub = (ViewStub) convertView.findViewById(R.id.time_line_vstub_video);
                viewHolder.videoStub.inflate();
            }
            viewHolder.operationStub = (ViewStub) convertView.findViewById(R.id.time_line_vstub_circle_operation);
            viewHolder.operationStub.inflate();
            viewHolder.praiseCount = (TextView) convertView.findViewById(R.id.popup_like);
            viewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
            viewHolder.likeContainer = convertView.findViewById(R.id.ll_like);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.popup_comment);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.weibo_delete);
            viewHolder.likeText = (TextView) convertView.findViewById(R.id.feel_like_it);
            viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.feel_like_it_layout);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CollectionRep.CCollection collection = getItem(position);
        if (collection == null) {

            convertView.setVisibility(View.GONE);
        } else if (App.getUserInfo() == null) {

            convertView.setVisibility(View.GONE);
        } else {

            convertView.setVisibility(View.VISIBLE);
            // Looked up on every bind rather than kept in the holder, and null-checked before each
            // use.
            final TextView tv_show_all_weibo = (TextView) convertView.findViewById(R.id.tv_show_all_weibo);
            String content = collection.content;
            if (!TextUtils.isEmpty(content)) {
                viewHolder.content.setLineSpacingDP(6);
                viewHolder.content.setVisibility(View.VISIBLE);

                final MTextView contentView = viewHolder.content;
                if (tv_show_all_weibo != null) {

                    tv_show_all_weibo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Toggle logic: an expanded row folds back to nine lines, while a
                            // folded row or one with no state yet expands. E.g. state 9 → click →
                            // MAX_VALUE and "收起"; click again → 9 and "全文".
                            if (maxLinesStates.containsKey(position)) {
                                if (maxLinesStates.get(position) == Integer.MAX_VALUE) {
                                    contentView.setMaxLines(9);
                                    maxLinesStates.put(position, 9);
                                    tv_show_all_weibo.setText("全文");
                                } else {
                                    maxLinesStates.put(position, Integer.MAX_VALUE);
                                    contentView.setMaxLines(Integer.MAX_VALUE);
                                    tv_show_all_weibo.setText("收起");
                                }
                            } else {
                                maxLinesStates.put(position, Integer.MAX_VALUE);
                                contentView.setMaxLines(Integer.MAX_VALUE);
                                tv_show_all_weibo.setText("收起");
                            }
                            // Forces a new layout pass so the changed line limit takes effect at
                            // once.
                            contentView.requestLayout();
                        }
                    });
                    // Restores the stored state on rebind, because a recycled view keeps the
                    // previous row's line limit. Rows with no entry start folded at nine lines,
                    // and the layout callback then decides whether the toggle shows.
                    if (maxLinesStates.containsKey(position)) {
                        if (maxLinesStates.get(position) == 9) {
                            contentView.setMaxLines(9);
                            tv_show_all_weibo.setText("全文");
                        } else {
                            tv_show_all_weibo.setText("收起");
                            contentView.setMaxLines(Integer.MAX_VALUE);
                        }
                    } else {
                        contentView.setMaxLines(9);
                    }
                }

                // First turns each literal backslash followed by n into a newline, then every
                // newline into "<br/>". Written and real line breaks therefore end up as the same
                // tag: a, backslash, n, b becomes a<br/>b.
                String strSpanText = content.replace("\\n", "\n");
                strSpanText = strSpanText.replace("\n", "<br/>");

                float textSize = viewHolder.content.getTextSize();
                Spanned charSequence = new SpannableString(strSpanText);
                //调用自定义表情的功能
                if (App.getCacheSize() == 1 && EmojiHelper.getInstance().hasEmoji(charSequence)) {
                    charSequence = EmojiHelper.getInstance().parseEmoji(context, viewHolder.content, charSequence);
                }
                viewHolder.content.setMText(EmoticonSpanUtils.getEmoticonSpan(context, charSequence, textSize), new MTextView.TextLayoutListener() {
                    @Override
                    public void onTextLayout(MTextView view) {

                        // Runs once MTextView has laid out the text, and decides the toggle. Text
                        // cut at nine lines is stored as folded. Text that is not cut but runs
                        // over eight lines is stored as expanded, so the next click folds it.
                        // Shorter text hides the toggle and stores nothing.
                        boolean isEllipsized = view.isEllipsized();

                        if (tv_show_all_weibo != null) {
                            if (isEllipsized && view.getMaxLines() == 9) {
                                maxLinesStates.put(position, 9);
                                tv_show_all_weibo.setVisibility(View.VISIBLE);
                            } else if (view.getCurTextLines() > 8) {
                                maxLinesStates.put(position, Integer.MAX_VALUE);
                                tv_show_all_weibo.setVisibility(View.VISIBLE);
                            } else {
                                tv_show_all_weibo.setVisibility(View.GONE);
                            }
                        }
                    }
                }, false);
                // A long press copies this tag, which is the text after the newline-to-"<br/>"
                // conversion, not the raw content.
                viewHolder.content.setTag(strSpanText);
                viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        String content = (String) v.getTag();
                        ClipboardHelper.getInstance().copy(content, context);
                        Toast.makeText(context, context.getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
            } else {
                // With no text, the toggle is hidden as well, so a recycled row does not keep
                // showing it.
                viewHolder.content.setVisibility(View.GONE);
                if (tv_show_all_weibo != null)
                    tv_show_all_weibo.setVisibility(View.GONE);
            }

            if (viewHolder.userName != null) {
                // Without from_user, the nickname view keeps whatever text it already held.
                if (collection.from_user != null) {
                    viewHolder.userName.setMText(collection.from_user.nickname + "");
                }
            }
            // The position is stored as a tag on every bind, so the click reports the row this
            // view currently shows even after recycling.
            viewHolder.deleteButton.setTag(position);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                }
            });

            if (viewHolder.avatar != null) {
                viewHolder.avatar.disableClick();
                int defPic = R.drawable.default_avatar;
                // A missing author falls back to an empty path together with the default avatar
                // drawable.
                AvatarLoader.displayAvatar(collection.from_user != null ? collection.from_user.avatar : "", viewHolder.avatar, defPic);
            }
            viewHolder.operationLayout = (LinearLayout) convertView.findViewById(R.id.item_cook_operation);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.tv_sm);
            viewHolder.deleteText= (TextView) convertView.findViewById(R.id.tv_delete);
            // With a source, the source text is shown and the delete text is made INVISIBLE, so it
            // still keeps its space. With no source, the whole operation bar is hidden.
            if (!TextUtils.isEmpty(collection.source)) {
                viewHolder.operationLayout.setVisibility(View.VISIBLE);
                viewHolder.sourceText.setVisibility(View.VISIBLE);
                viewHolder.sourceText.setText(collection.source);
                viewHolder.deleteText.setVisibility(View.INVISIBLE);

            }else
                viewHolder.operationLayout.setVisibility(View.GONE);
            if (type == 1) {
                InternalGridView gridView = (InternalGridView) convertView.findViewById(R.id.gv_image);

                // A new grid adapter is set on every bind, holding this item's pictures.
                gridView.setAdapter(new ImageGridAdapter2(context, collection.pics));

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the tapped picture's index in the grid, which shadows
                        // the row position. The browser opens at that picture with the whole
                        // picture list.
                        Intent photo = new Intent(context, PhotoBrowserAct.class);
                        photo.putExtra("pic_list", collection.pics);
                        photo.putExtra("mPosition", position);
                        photo.putExtra("child_id", -1);
                        photo.putExtra("show_action", false);
                        context.startActivity(photo);
                    }
                });
            } else if (type == 2) {
                ImageView imageView = (ImageView) convertView.findViewById(R.id.video_thumbnail_iv);
                final View videoThumbnailLayout = convertView.findViewById(R.id.video_thumbnail_layout);

                final String videoPath = buildVideoUrl(collection.bucket, collection.domain, collection.video_name);
                // video_name is non-empty here, because type 2 requires it. The thumbnail URL is
                // the video URL with every ".mp4" replaced by ".jpg"; a URL without ".mp4" is
                // requested unchanged. A name with no dot after its first character clears the
                // image instead, so a recycled row does not keep an old thumbnail.
                if (collection.video_name.lastIndexOf(".") > 0) {
                    String thumbPath = videoPath.replace(".mp4", ".jpg");
                    ImageLoader.getInstance().displayImage(thumbPath, imageView, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.color.black, new SimpleBitmapDisplayer()));
                } else {
                    imageView.setImageBitmap(null);

                }
                videoThumbnailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // On a network that is neither Wi-Fi nor absent, playback first asks for
                        // confirmation, with a different message for direct-flow users. On Wi-Fi
                        // or with no network it opens directly. Both paths pass the same
                        // parameters to CircleVideoPreviewFrg, and child_id is added only when an
                        // author is present.
                        if (NetworkUtils.getNetworkType(context) != NetworkUtils.NetworkType.wifi && NetworkUtils.getNetworkType(context) != NetworkUtils.NetworkType.noneNet) {

                            // Requires the adapter's context to be a FragmentActivity; any other
                            // context throws ClassCastException here.
                            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            YesNoDialogV2.newInstance(
                                    "",
                                    DirectFlowManager.isDirectFlowUser(context) ? context.getString(R.string.direct_play_video_warning) : context.getString(R.string.play_video_warning),
                                    context.getString(R.string.no_play),
                                    context.getString(R.string.go_play),
                                    new OkCancelListener() {
                                        @Override
                                        public void ok() {

                                            BundleParamsBean paramsBean = new BundleParamsBean();
                                            paramsBean.addParam("path", videoPath);
                                            paramsBean.addParam("content", collection.content);
                                            paramsBean.addParam("other", true);
                                            paramsBean.addParam("video_thumbnail_path", videoPath.replace(".mp4", ".jpg"));
                                            if (collection.from_user != null) {
                                                paramsBean.addParam("child_id", collection.from_user.child_id);
                                            }
                                            ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, paramsBean);
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    }
                            ).show(fragmentManager, "warning_dialog");

                        } else {

                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("path", videoPath);
                            paramsBean.addParam("content", collection.content);
                            paramsBean.addParam("other", true);
                            paramsBean.addParam("video_thumbnail_path", videoPath.replace(".mp4", ".jpg"));
                            if (collection.from_user != null) {
                                paramsBean.addParam("child_id", collection.from_user.child_id);
                            }
                            ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, paramsBean);

                        }
                    }
                });
            }

            viewHolder.publishDate.setVisibility(View.VISIBLE);
            String dateDisplay = DateUtils2.format(collection.date, "yyyy年M月d日");
            viewHolder.publishDate.setText(dateDisplay);

            // Zero or negative counts show an empty label rather than a number.
            if (collection.comment_count > 0) {
                viewHolder.commentCount.setText("" + collection.comment_count);
            } else {
                viewHolder.commentCount.setText("");
            }

            // Any Throwable raised while setting the praise text is swallowed, which leaves the
            // label as it was before.
            try {
                // Counts above 10000 are shown in units of 万 with at most one decimal: 12345 →
                // 1.2345 → "1.2万", and 20000 → "2万". Exactly 10000 is not above the limit and
                // prints as "10000".
                if (collection.praise_count > 0) {
                    if (collection.praise_count > 10000) {
                        float tempWan = collection.praise_count / 10000.0f;
                        DecimalFormat format = new DecimalFormat("#.#");
                        viewHolder.praiseCount.setText(format.format(tempWan) + "万");
                    } else {
                        viewHolder.praiseCount.setText("" + collection.praise_count);
                    }
                } else {
                    viewHolder.praiseCount.setText("");
                }
            } catch (Throwable t) {
            }
        }
        return convertView;
    }

    private String buildVideoUrl(String bubbuck, String domain, String videoPath) {

        return "http://" + bubbuck + "." + domain + videoPath;
    }

    /**
     * Views found once when a row is built, then fetched from the row's tag on later binds.
     */
    private class ViewHolder {
        AvatarView avatar;
        MTextView content;
        MTextView userName;
        TextView publishDate;
        LinearLayout operationLayout;
        TextView sourceText, deleteText;
        ViewStub photoStub;
        ViewStub videoStub;
        ViewStub operationStub;

        //评论
        TextView commentCount;

        //赞
        LinearLayout likeLayout;
        View likeContainer;

        ImageView likeIcon;

        TextView likeText;

        //点赞
        TextView praiseCount;

        TextView deleteButton;
    }

    @Override
    public int getViewTypeCount() {

        // getItemViewType only returns 0, 1 or 2, all of which fit within this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // Video takes precedence over pictures: an item with both a video_name and pictures is
        // type 2. An item with neither is plain text, type 0.
        int type = 0;
        CollectionRep.CCollection collection = getItem(position);
        if (!TextUtils.isEmpty(collection.video_name)) {
            type = 2;
        } else if (ListUtils.size(collection.pics) > 0) {
            type = 1;
        }

        return type;
    }

    /**
     * Called from a row's delete click with that row's list position. The adapter does not remove
     * the item itself.
     */
    public interface DeleteListener {

        void onDelete(int position);
    }
}
