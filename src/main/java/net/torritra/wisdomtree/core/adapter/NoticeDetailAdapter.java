/*
 * Binds a list of notice details into rows that show the author's name and avatar, a formatted
 * date, emoji-parsed content, an optional picture grid, read counts and a publish scope. getView
 * picks a row type from getItemViewType and builds or reuses a NoticeViewHolder. It then hands the
 * holder and the item to the bind helpers in a fixed order. The int from App.getCacheSize() is
 * read several times per row: 1 hides the read counts and the scope, and 3 changes the read icon
 * rule and which screen openReadStatus opens. Clicking the read count goes through openReadStatus,
 * and clicking a picture launches PhotoBrowserAct.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ClipboardHelper;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.frg.NopticeReadClassDetailStatusFrg;
import net.torritra.wisdomtree.core.frg.NoticeReadClassStatusFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.NoticePopup;

public class NoticeDetailAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy. It must not be null, since getCount and getView
     * read it without a check.
     */
    protected List<GardenNoticeListPullResult.NoticeMsgDetail> details = new ArrayList<>();
    private Context context;
    private boolean checked = false;
    private NoticePopup tipsView;
    /**
     * Set through setDisplayMode and handed to each image grid adapter only when that adapter is
     * first created. Grids built earlier keep the old value, while the picture click rule always
     * reads the current one.
     */
    int displayMode;

    public NoticeDetailAdapter(Context context) {
        this.context = context;
        this.tipsView = new NoticePopup(this.context, R.drawable.tips_notice4);
    }

    /**
     * Returns the live list, so edits made by the caller change what the adapter shows once
     * notifyDataSetChanged is called.
     */
    public List<GardenNoticeListPullResult.NoticeMsgDetail> getDetails() {
        return this.details;
    }

    /**
     * Swaps the backing list by reference and redraws every row.
     */
    public void setDetails(List<GardenNoticeListPullResult.NoticeMsgDetail> details) {
        this.details = details;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.details.size();
    }

    @Override
    public Object getItem(int position) {
        return this.details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        // ListView only passes back a convertView built for the same type, so the stub inflated
        // below at creation is still the right one when the view is reused.
        int displayType = this.getItemViewType(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notice_detail, null);
            holder = new NoticeViewHolder(convertView);
            // A ViewStub can inflate only once, so this runs only for new row views. Type 1 gets
            // the photo area holding the grid that bindPics looks up by id.
            if (displayType == 1) {
                holder.photoStub.inflate();
            } else if (displayType == 2) {
                holder.videoStub.inflate();
            }
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        // The detail is captured as final so the click listeners below open the row that is now
        // bound.
        final GardenNoticeListPullResult.NoticeMsgDetail detail = this.details.get(position);
        bindAuthorName(displayType, holder, detail);
        bindAvatar(displayType, holder, detail);
        if (holder.dateView != null) {
            holder.dateView.setText(DateUtils2.formatDate(detail.create_time, "yyyy年M月d日"));
        }
        bindContent(displayType, holder, detail);
        bindPics(convertView, displayType, detail);
        // Mode 1 hides the whole read-count area. Any other value shows it with one of three
        // labels.
        if (App.getCacheSize() == 1) {
            holder.readLayout.setVisibility(View.GONE);
        } else {
            // With no read or unread totals the label offers to view the unread count. Otherwise
            // it shows the unread number when noReadSum is positive, so 4 gives "4人未读", or "all
            // read" when only readSum is positive.
            if (detail.noReadSum <= 0 && detail.readSum <= 0) {
                holder.readLayout.setVisibility(View.VISIBLE);
                holder.readCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReadStatus(detail);
                    }
                });
                holder.readCountView.setText("查看未读数");
                holder.readCountView.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                holder.readLayout.setVisibility(View.VISIBLE);
                holder.readCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReadStatus(detail);
                    }
                });

                if (detail.noReadSum > 0) {
                    holder.readCountView.setText(detail.noReadSum + "人未读");
                    holder.readCountView.setTextColor(context.getResources().getColor(R.color.color_333333));
                } else {
                    holder.readCountView.setText("全部已读");
                    holder.readCountView.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
            }
        }
        // The scope line needs both a non-empty range string and a mode other than 1.
        if (!TextUtils.isEmpty(detail.strRange) && App.getCacheSize() != 1) {
            holder.scopeView.setVisibility(View.VISIBLE);
            holder.scopeView.setText("发布范围： " + detail.strRange);
        } else {
            holder.scopeView.setVisibility(View.GONE);
        }

        int readType = detail.isRead;
        int isMine = detail.isMine;
        // In mode 3 the read icon needs both isRead == 1 and isMine == 1. In every other mode any
        // non-zero isRead shows it. For example, isRead 2 with isMine 0 shows the icon outside
        // mode 3 but hides it in mode 3.
        if (App.getCacheSize() == 3) {
            if (readType == 1 && isMine == 1) {
                holder.readIcon.setVisibility(View.VISIBLE);
            } else {
                holder.readIcon.setVisibility(View.GONE);
            }

        } else {
            if (readType == 0) {
                holder.readIcon.setVisibility(View.GONE);
            } else {
                holder.readIcon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Packs the notice id, the current user's class name and the author id into the launch params.
     * detail.author is dereferenced here, so a detail without an author throws
     * NullPointerException.
     */
    public void openReadStatus(GardenNoticeListPullResult.NoticeMsgDetail detail) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("noticeId", detail.noticeId);
        paramsBean.addParam("className", App.getUserInfo().class_name);
        paramsBean.addParam("noticeUID", detail.author.id);

        // Mode 3 opens the class-level status screen, and any other mode opens the detail status
        // screen.
        if (App.getCacheSize() == 3) {
            ActivityLauncher.startActivityWithParams(context, NoticeReadClassStatusFrg.class, paramsBean);
        } else {
            ActivityLauncher.startActivityWithParams(context, NopticeReadClassDetailStatusFrg.class, paramsBean);
        }
    }

    /**
     * Only type 1 rows get a grid. The grid is filled from detail.pics, while the row type was
     * chosen from content.bigPics.
     */
    private void bindPics(View convertView, int displayType, final GardenNoticeListPullResult.NoticeMsgDetail detail) {
        if (displayType == 1) {
            final InternalListView lv = (InternalListView) convertView.findViewById(R.id.gv_image);
            // Each row view keeps its own grid adapter. On reuse only the data is swapped and a
            // layout is requested, so the grid resizes for the new picture count.
            if (lv.getAdapter() == null) {
                lv.setAdapter(new ImageGridAdapter2(context, detail.pics, displayMode));
            } else {
                ((ImageGridAdapter2) lv.getAdapter()).setData(detail.pics);
                ((ImageGridAdapter2) lv.getAdapter()).notifyDataSetChanged();
                lv.requestLayout();
            }

            // A new listener is set on every bind so it captures the detail of the row now shown,
            // not the one the recycled view first held.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                    // With more than nine pictures the ninth cell opens nothing unless displayMode is 1
                    if (detail == null || ListUtils.size(detail.pics) <= 9
                            || pos != 8 || 1 == displayMode) {
                        final Intent intent = new Intent(context, PhotoBrowserAct.class);
                        intent.putExtra("pic_list", detail.pics);
                        intent.putExtra("mPosition", pos);
                        intent.putExtra("child_id", -1);
                        intent.putExtra("show_action", true);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public void setDisplayMode(int number) {
        this.displayMode = number;
    }


    /**
     * Null or empty text hides the content view. detail.content itself must not be null.
     */
    private void bindContent(int displayType, NoticeViewHolder holder, GardenNoticeListPullResult.NoticeMsgDetail detail) {
        String content = detail.content.text;
        if (!TextUtils.isEmpty(content)) {
            holder.contentView.setLineSpacingDP(6);
            holder.contentView.setVisibility(View.VISIBLE);
            // Turns escaped sequences into real breaks and then folds CR into LF. For example, a
            // literal backslash-r backslash-n first becomes CR LF and then LF LF, which gives two
            // line breaks.
            String result = content.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");
            float fSize = holder.contentView.getTextSize();
            Spanned newSpanned;
            try {
                // Prefixes the text with the activities_content resource, formatted with two empty
                // arguments and parsed as HTML. Any failure there falls back to the plain text
                // alone.
                Spanned visibilityText = Html.fromHtml(context.getString(R.string.activities_content, "", ""));
                SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(visibilityText);
                spanStringBuilder.append(result);
                newSpanned = spanStringBuilder;
            } catch (Throwable t) {
                newSpanned = new SpannableStringBuilder(result);
            }
            // Emoji spans are built only when the helper finds emoji. Emoticon spans are then
            // sized to the text size read earlier.
            Spanned display = EmojiHelper.getInstance().hasEmoji(newSpanned) ?
                    EmojiHelper.getInstance().parseEmoji(context, holder.contentView, newSpanned) : newSpanned;
            holder.contentView.setMText(EmoticonSpanUtils.parseEmoticons(context, display, fSize),
                    new MTextView.TextLayoutListener() {
                        @Override
                        public void onTextLayout(MTextView textView) {
                            // The layout listener asks the view to redraw its text once it has
                            // been measured.
                            textView.refreshText();
                        }
                    }, false);

            // The tag holds the normalised text without the HTML prefix. The long-click handler
            // reads it from the view, so a recycled view copies the text of the row it currently
            // shows.
            holder.contentView.setTag(result);

            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String content = (String) v.getTag();
                    ClipboardHelper.getInstance().copy(content, context);
                    Toast.makeText(context, context
                            .getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

        } else {
            holder.contentView.setVisibility(View.GONE);
        }
    }

    /**
     * reset clears the previous row's avatar before the new one loads into the recycled view.
     */
    private void bindAvatar(int displayType, NoticeViewHolder holder, GardenNoticeListPullResult.NoticeMsgDetail detail) {
        if (holder.avatar != null) {
            App.getUserInfo();
            holder.avatar.reset();
            int avatarResId = R.drawable.icon_default_man_head;
            GardenNoticeListPullResult.NoticeAuthor author = detail.author;
            if (author != null) {
                // Author types 2 and 3 use the female head when sex is 2 and the male head
                // otherwise. Type 1, other types and a null author all keep the male head.
                if (author.type == 2 || author.type == 3) {
                    avatarResId = author.sex == 2 ? R.drawable.icon_default_feman_head : R.drawable.icon_default_man_head;
                } else if (author.type == 1) {
                    avatarResId = R.drawable.icon_default_man_head;
                }
            }
            // A null author passes a null avatar along with the default head.
            AvatarLoader.displayAvatar(author != null ? author.avatar : null, holder.avatar, avatarResId);
        }
    }

    /**
     * Hides the name when the author or the nickname is missing or empty.
     */
    private void bindAuthorName(int displayType, NoticeViewHolder holder, GardenNoticeListPullResult.NoticeMsgDetail detail) {
        if (holder.nameView != null) {
            String oldName = (String) holder.nameView.getTag();
            String nickName = detail.author != null ? detail.author.nick : null;
            if (TextUtils.isEmpty(nickName)) {
                holder.nameView.setVisibility(View.GONE);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                // Names of up to 15 characters are shown whole. Longer ones are cut to 11
                // characters plus "...", so a 16-character name shows as 14 characters.
                if (nickName.length() > 15) {
                    nickName = nickName.substring(0, 11) + "...";
                }
                holder.nameView.setMText(nickName);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Reserves four type slots, while getItemViewType returns only 0 or 1.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 when content.bigPics has at least one entry. detail.content must not be
        // null.
        final GardenNoticeListPullResult.NoticeMsgDetail detail = details.get(position);

        if (detail.content.bigPics != null && detail.content.bigPics.length > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Looks up every view in the row layout once per row view. A field whose id is absent from the
     * layout stays null, which the null checks on nameView, avatar and dateView allow for.
     */
    public static class NoticeViewHolder {
        public View root;
        public AvatarView avatar;
        public MTextView nameView;
        public ImageView timeLineType;
        public TextView addressView;
        public TextView dateView;
        public MTextView contentView;
        public TextView lookView;
        public ViewStub photoStub;
        public ViewStub videoStub;
        public ImageView shareImage;
        public TextView shareTitle;
        public View shareLayout;
        public TextView readCountView;
        public TextView scopeView;
        public ImageView readIcon;
        public LinearLayout readLayout;

        public NoticeViewHolder(View root) {
            this.root = root;
            avatar = root.findViewById(R.id.avatar);
            nameView = root.findViewById(R.id.tv_name);
            timeLineType = root.findViewById(R.id.time_line_type);
            addressView = root.findViewById(R.id.tv_address);
            dateView = root.findViewById(R.id.tv_date);
            contentView = root.findViewById(R.id.tv_weibo);
            photoStub = root.findViewById(R.id.time_line_photo_thumb);
            videoStub = root.findViewById(R.id.time_line_vstub_video);
            lookView = root.findViewById(R.id.tv_look);
            shareLayout = root.findViewById(R.id.layout_article_share);
            shareImage = root.findViewById(R.id.share_image);
            shareTitle = root.findViewById(R.id.share_title);
            readLayout = root.findViewById(R.id.ll_notice_detail);
            readCountView = root.findViewById(R.id.tv_detail_read);
            scopeView = root.findViewById(R.id.tv_sm);
            readIcon = root.findViewById(R.id.img_notice_read);
        }
    }
}
