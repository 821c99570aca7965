/*
 * Renders a ListView of locally queued posts (WeiboPublishLocalBean) with their text, author,
 * avatar, images, video thumbnail, audio, share link and publish status, and lets the user delete
 * or retry each one. getView builds or recycles a row for its view type, fills it, then calls
 * bindPublishState. The delete and retry buttons route through handlePublishAction to
 * PublishUtils. updatePublishProgress is called from outside with a position and state; it patches
 * the visible row in place, or removes the item on success. The retryStates map, keyed by adapter
 * position, is shared by the retry click handler and updatePublishProgress to block a second retry
 * while one is running.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.widget.ScaleLayout;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ImageGridAdapter2;
import net.torritra.wisdomtree.core.bean.CircleV7Article.ShareLinkInfo;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PublishFrom;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean.PushlishState;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.ShareLinkView;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * Items come from BaseListAdapter's list; getItem, removeItem and context are inherited from it.
 */
public class PublishListAdapter extends BaseListAdapter<WeiboPublishLocalBean> {

	/**
	 * Held so updatePublishProgress can find the on-screen row for a position without rebinding
	 * the whole list.
	 */
	private ListView listView;

	// 记录各位置是否正在发布，防止重复触发重试
	private HashMap<Integer, Boolean> retryStates = new HashMap<Integer, Boolean>();

	/**
	 * Used only to show the delete confirmation dialog.
	 */
	private FragmentManager fragmentManager = null;

	/**
	 * Current user, used for the display name when a post has none and for the avatar and its
	 * default image; when null, avatar binding is skipped.
	 */
	private UserInfo userInfo;

	public PublishListAdapter(Context context, FragmentManager fManager, ListView lv, UserInfo userInformatin) {
		super(context);
		fragmentManager = fManager;
		this.userInfo = userInformatin;
		listView = lv;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Type 0, 1 or 2 from getItemViewType; ListView only hands back convertViews of the same
		// type, so the stubs inflated below for a type still match on reuse.
		final int type = this.getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ge_publish_list, parent, false);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_publish_state);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_publish_progressbar);
			holder.publishStateLayout = convertView.findViewById(R.id.ll_publish_state_layout);
			holder.publishFailLayout = convertView.findViewById(R.id.ll_publish_fail_layout);
			holder.avatarView = (AvatarView) convertView.findViewById(R.id.av_header);
			holder.weiboText = (MTextView) convertView.findViewById(R.id.tv_weibo);
			holder.nameText = (MTextView) convertView.findViewById(R.id.tv_name);
			holder.contentText = (MTextView) convertView.findViewById(R.id.tv_weibo);
			holder.failReasonText = (TextView) convertView.findViewById(R.id.tv_fail_reason);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_publish_delete);
			holder.retryButton = (TextView) convertView.findViewById(R.id.tv_publish_retry);
			holder.punchCardLayout = (ScaleLayout) convertView.findViewById(R.id.sl_punch_card_item);
			holder.punchCardNameText = (TextView) convertView.findViewById(R.id.tv_punch_card_name);
			holder.punchCardStateText = (TextView) convertView.findViewById(R.id.tv_punch_card_state);
			holder.punchCardImage = (ImageView) convertView.findViewById(R.id.iv_punch_card);
			holder.rangeText = (TextView) convertView.findViewById(R.id.tv_range);
			holder.shareLinkView = (ShareLinkView) convertView.findViewById(R.id.slv_link);

			// Stubs are inflated once, when the row is created: type 1 gets the photo area, type 2
			// the video area, and every row gets the audio stub, whose visibility is toggled per
			// item later; after inflation, setVisibility on a stub applies to the inflated view.
			if (type == 1) {
				holder.photoThumbStub = (ViewStub) convertView.findViewById(R.id.time_line_photo_thumb);
				holder.photoThumbStub.inflate();
			} else if (type == 2) {
				holder.videoStub = (ViewStub) convertView.findViewById(R.id.time_line_vstub_video);
				holder.videoStub.inflate();
			}
			holder.audioStub = (ViewStub) convertView.findViewById(R.id.vs_audio);
			holder.audioStub.inflate();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 对页面上的信息获取进行赋值操作
		final WeiboPublishLocalBean publishLocalBean = getItem(position);

		// Looked up on each bind rather than held in the holder; every use null-checks it.
		final TextView showAllView = (TextView) convertView.findViewById(R.id.tv_show_all_weibo);
		String weibo_content = publishLocalBean.status;
		if (!TextUtils.isEmpty(weibo_content)) {
			holder.contentText.setLineSpacingDP(6);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setMaxLines(9);
			// Stored text may hold literal backslash-n and backslash-r sequences; these become
			// real breaks and every carriage return becomes a newline, so "a\\r\\nb" ends as
			// "a\n\nb".
			String temp2 = weibo_content.replace("\\n", "\n");
			temp2 = temp2.replace("\\r", "\r");
			temp2 = temp2.replace("\r", "\n");
			Spanned s;
			float textSize = holder.contentText.getTextSize();
			// The keyword is prefixed through an HTML string resource; if building that throws,
			// the keyword plus a space is prepended as plain text instead.
			try {
				SpannableStringBuilder spannableText = new SpannableStringBuilder(Html.fromHtml(context.getString(
						R.string.activities_content, publishLocalBean.keyword, "")));
				spannableText.append(temp2);
				s = spannableText;
			} catch (Throwable e) {
				SpannableStringBuilder spannableText = new SpannableStringBuilder(publishLocalBean.keyword + " "
						+ temp2);
				s = spannableText;
			}
			// Emoji spans are parsed only when present; emoticon formatting at the current text
			// size runs in both branches.
			if(EmojiHelper.getInstance().hasEmoji(s)){
				s = EmojiHelper.getInstance().parseEmoji(context,holder.contentText,s);
				s = EmoticonSpanUtils.format(context, s, textSize);
			}else{
				s = EmoticonSpanUtils.format(context, s, textSize);
			}
			holder.contentText.setMText(s, new MTextView.TextLayoutListener() {

				@Override
				public void onTextLayout(MTextView mTextView) {
					// "Show all" is visible when the text is expanded while still capped at 9
					// lines, or when it lays out to more than 8 lines; otherwise it is hidden.
					boolean isExpand = mTextView.isExpanded();
					if (showAllView != null) {
						if (isExpand && mTextView.getMaxLines() == 9) {
							showAllView.setVisibility(View.VISIBLE);
						} else {
							if (mTextView.getCurTextLines() > 8) {
								showAllView.setVisibility(View.VISIBLE);
							} else {
								showAllView.setVisibility(View.GONE);
							}
						}
					}
				}
			}, false);
		} else {
			// 当文本没有时隐藏文本和全文显示
			holder.contentText.setVisibility(View.GONE);
			if (showAllView != null) {
				showAllView.setVisibility(View.GONE);
			}
		}

		if (holder.nameText != null) {
			String autho_name = publishLocalBean.autho_name;
			// Fallback order: the post's own author name, then the user's nickname, then name and
			// call joined; with no user and no author name the name is empty.
			if (TextUtils.isEmpty(autho_name) && userInfo != null) {
				autho_name = userInfo.nickname;
				if (TextUtils.isEmpty(autho_name)) {
					autho_name = userInfo.name + userInfo.call;
				}
			}
			holder.nameText.setVisibility(View.VISIBLE);
			String name = autho_name == null ? "" : autho_name;
			// Names longer than 15 characters keep their first 11 plus "...", so a 20-character
			// name shows as 14 characters, while a 15-character name is kept whole.
			if (name.length() > 15) {
				name = name.substring(0, 11) + "...";
			}
			holder.nameText.setMText(name);
		}

		if (holder.avatarView != null && userInfo != null) {
			// This URL is used only for posts from the circle; when App.getCacheSize() returns 1
			// it takes the parent avatar field.
			String avatarUrl = (App.getCacheSize() == 1) ? userInfo.parent_avatar : userInfo.avatar;
			if (publishLocalBean.publishFrom != PublishFrom.CIRCLE) {
				holder.avatarView.setUser(userInfo);
				String avatar = userInfo.avatar;
				int resId = R.drawable.icon_default_man_head;
				// Default head: types 2 and 3 pick by sex (2 gives the female image), type 1 picks
				// by parent_sex ("1" gives the male image), any other type keeps the male image.
				if (userInfo.type == 2 || userInfo.type == 3) {
					resId = userInfo.sex == 2 ? R.drawable.icon_default_feman_head
							: R.drawable.icon_default_man_head;
				} else if (userInfo.type == 1) {
					resId = "1".equals(userInfo.parent_sex) ? R.drawable.icon_default_man_head
							: R.drawable.icon_default_feman_head;
				}
				AvatarLoader.displayAvatar(avatar, holder.avatarView, resId);
			} else {
				AvatarLoader.displayAvatar(avatarUrl, holder.avatarView, R.drawable.icon_default_parent);
			}
			holder.avatarView.disableClick();
		}

		// Rows with circle_type 5 show the punch-card block with the first local picture's
		// thumbnail at 200x200, or the default background, and skip image and video binding.
		if (publishLocalBean.circle_type == 5) {
			// Non-null only on holders created for type 1 rows; for other types the field stays
			// null.
			if (holder.photoThumbStub != null) {
				holder.photoThumbStub.setVisibility(View.GONE);
			}
			holder.punchCardLayout.setVisibility(View.VISIBLE);

			ArrayList<PictureBean> pictures = toPictureBeans(publishLocalBean.localPicPaths);
			if (ListUtils.size(pictures) > 0) {
				ImageLoaderHelper.loadImage2(holder.punchCardImage, pictures.get(0).thumb_pic, new ImageSize(200, 200),
						R.drawable.bg_punch_card_default);
			} else {
				holder.punchCardImage.setImageDrawable(context.getResources().getDrawable(
						R.drawable.bg_punch_card_default));
			}

			holder.punchCardNameText.setText(publishLocalBean.circle_name);
		} else {
			if (holder.photoThumbStub != null) {
				holder.photoThumbStub.setVisibility(View.VISIBLE);
			}
			holder.punchCardLayout.setVisibility(View.GONE);
			// Only type 1 rows have the image views and only type 2 rows the video views, since
			// those stubs were inflated only for them.
			if (type == 1) {
				bindImages(convertView, publishLocalBean);
			} else if (type == 2) {
				bindVideo(convertView, publishLocalBean);
			}
		}
		if (!TextUtils.isEmpty(publishLocalBean.audio_url)) {
			holder.audioStub.setVisibility(View.VISIBLE);
			TextView tv_audio_duration = (TextView) convertView.findViewById(R.id.tv_audio_duration);
			// audio_time is multiplied by 1000 before formatting, so 12 becomes 12000.
			tv_audio_duration.setText(DateUtils2.formatDuration(publishLocalBean.audio_time * 1000));
		} else {
			holder.audioStub.setVisibility(View.GONE);
		}

		// Tags are rewritten on every bind so a recycled button reports the position it now shows,
		// not the one it was created for.
		holder.deleteButton.setTag(position);
		holder.retryButton.setTag(position);

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position is read from the tag at click time; deletion happens only on the
				// dialog's OK.
				final int position = (Integer) v.getTag();
				YesNoDialogV2.newInstance(context.getString(R.string.publish_delete_title),
						context.getString(R.string.publish_delete_tips), new OkCancelListener() {
							@Override
							public void ok() {
								handlePublishAction(position, PublishUtils.PublishListener.PublishAction.DELETE);
							}

							@Override
							public void cancel() {
							}
						}).show(fragmentManager, "delete_publish_gw_dialog");
			}
		});

		holder.retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (retryStates != null) {
					Boolean retryPublishing = retryStates.get(position);
					// A retry starts only if no flag is stored or it is false; the flag is set
					// after handing off, and cleared again by updatePublishProgress on FAIL or
					// SUC.
					if (retryPublishing == null || !retryPublishing.booleanValue()) {
						// 标记为发布中，不允许再次触发重试
						handlePublishAction(position, PublishUtils.PublishListener.PublishAction.RETRY);
						retryStates.put(position, true);
					}
				}
			}
		});

		if (!TextUtils.isEmpty(publishLocalBean.range)) {
			holder.rangeText.setText(publishLocalBean.range);
			holder.rangeText.setVisibility(View.VISIBLE);
		} else {
			holder.rangeText.setVisibility(View.GONE);
		}

		bindShareLink(holder, publishLocalBean);

		// Runs last so the status layouts reflect the item's current state after all content is
		// bound.
		bindPublishState(holder, position);

		return convertView;
	}

	/**
	 * Hides the link view when link_info is empty, fails to parse as JSON, or parses to null;
	 * otherwise fills it from the parsed ShareLinkInfo.
	 */
	private void bindShareLink(ViewHolder holder, WeiboPublishLocalBean publishLocalBean) {
		if (holder.shareLinkView != null && publishLocalBean != null) {
			if (!TextUtils.isEmpty(publishLocalBean.link_info)) {
				ShareLinkInfo shareLinkInfo = null;
				try {
					Gson gson = new Gson();
					shareLinkInfo = gson.fromJson(publishLocalBean.link_info, ShareLinkInfo.class);
				} catch (Exception e) {
					holder.shareLinkView.setVisibility(View.GONE);
					e.printStackTrace();
					return;
				}
				if (shareLinkInfo == null) {
					holder.shareLinkView.setVisibility(View.GONE);
				} else {
					holder.shareLinkView.setVisibility(View.VISIBLE);
					holder.shareLinkView.setData(context, shareLinkInfo, false);
				}
			} else {
				holder.shareLinkView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Caches a row's child views. weiboText and contentText are looked up from the same id, and
	 * the stub fields stay null for types that did not inflate them.
	 */
	class ViewHolder {
		TextView weiboText;
		AvatarView avatarView;
		MTextView nameText;
		MTextView contentText;
		
		TextView deleteButton;
		TextView rangeText;
		TextView retryButton;
		View publishStateLayout;
		View publishFailLayout;
		ProgressBar progressBar;
		TextView stateText;
		TextView failReasonText;

		TextView punchCardNameText;
		TextView punchCardStateText;
		ScaleLayout punchCardLayout;
		ImageView punchCardImage;

		ViewStub photoThumbStub;
		ViewStub videoStub;
		ViewStub audioStub;
		ShareLinkView shareLinkView;
	}

	/**
	 * One picture: sizes the image and its container, then loads it; any other count fills the
	 * grid. Called here only for type 1 rows, whose layout holds these views.
	 */
	public void bindImages(View convertView, WeiboPublishLocalBean publishLocalBean) {
		InternalGridView gv_image = (InternalGridView) convertView.findViewById(R.id.gv_image);
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_single);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_long_tag);
		RelativeLayout rl_single = (RelativeLayout) convertView.findViewById(R.id.rl_single);
		View v_gv = convertView.findViewById(R.id.v_gv);
		LinearLayout ll_gv = (LinearLayout) convertView.findViewById(R.id.ll_gv);
		if (gv_image != null) {
			ArrayList<PictureBean> data = toPictureBeans(publishLocalBean.localPicPaths);
			int count = ListUtils.size(data);
			if (count == 1)// 一张图片的时候加载
			{
				ll_gv.setVisibility(View.GONE);
				rl_single.setVisibility(View.VISIBLE);
				String url = "";
				int resId = R.drawable.circle_bg_default_1_1;
				// Local images take width from index 1 and height from index 0 of
				// ImageUtils2.getLayoutSizes, and show the long-image tag when index 2 is 1.
				if (data.get(0).islocal)// 本地图片
				{
					int[] imageSize = ImageUtils2.getLayoutSizes(context, data.get(0).thumb_pic);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
					layoutParams.width = imageSize[1];
					layoutParams.height = imageSize[0];
					img.setLayoutParams(layoutParams);
					ImageLoaderHelper.loadImage2(img, data.get(0).thumb_pic, new ImageSize(imageSize[1],
							imageSize[0]), resId);
					if (imageSize[2] == 1) {
						textView.setVisibility(View.VISIBLE);// 加载长图标识
					} else {
						textView.setVisibility(View.GONE);
					}
				} else// 使用imageloader加载
				{
					// 根据图片的规格来调节imageview的大小
					ArrayList<String> sizeinfo = ImageUtils2.getSizeInfo(data.get(0).orig_pic, context);
					// Remote images: sizeinfo holds the URL at 0, a size code at 1 and four pixel
					// dimensions at 2 to 5. The code picks the view size and placeholder ratio,
					// and codes 1 and 4 also show the long-image tag. An unmatched code keeps the
					// previous layout size and the 1:1 placeholder.
					String code = sizeinfo.get(1);// 取得图片的规格
					int min_square = Integer.parseInt(sizeinfo.get(2));
					int min_portrait = Integer.parseInt(sizeinfo.get(3));
					int min_landscape = Integer.parseInt(sizeinfo.get(4));
					int max_landscape = Integer.parseInt(sizeinfo.get(5));
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
					if (code.equals(ImageUtils2.sizeCodes[0])) {
						layoutParams.width = min_square;
						layoutParams.height = min_square;
						resId = R.drawable.circle_bg_default_1_1;
					} else if (code.equals(ImageUtils2.sizeCodes[1]) || code.equals(ImageUtils2.sizeCodes[2])) {
						layoutParams.width = min_portrait;
						layoutParams.height = min_square;
						resId = R.drawable.circle_bg_default_3_4;
					} else if (code.equals(ImageUtils2.sizeCodes[3])) {
						layoutParams.width = max_landscape;
						layoutParams.height = min_square;
						resId = R.drawable.circle_bg_default_3_4;
					} else if (code.equals(ImageUtils2.sizeCodes[4]) || code.equals(ImageUtils2.sizeCodes[5])) {
						layoutParams.width = min_square;
						layoutParams.height = min_portrait;
						resId = R.drawable.circle_bg_default_4_3;
					} else if (code.equals(ImageUtils2.sizeCodes[6])) {
						layoutParams.width = min_square;
						layoutParams.height = min_landscape;
						resId = R.drawable.circle_bg_default_4_3;
					}
					img.setLayoutParams(layoutParams);

					// 加载图片
					if (!TextUtils.isEmpty(sizeinfo.get(0))) {
						url = sizeinfo.get(0);
						ImageLoaderHelper.displayImage(img, url,
								ImageOptions.getInstance().getOptionsWithImage(resId));
					} else {
						// With no URL from the size info, the picture's thumb path is loaded
						// instead.
						url = data.get(0).thumb_pic;
						ImageLoaderHelper.displayImage(img, url,
								ImageOptions.getInstance().getOptionsWithImage(resId));
					}

					// 加载长图标识
					if (code.equals(ImageUtils2.sizeCodes[1]) || code.equals(ImageUtils2.sizeCodes[4])) {
						textView.setVisibility(View.VISIBLE);
					} else {
						textView.setVisibility(View.GONE);
					}
				}
				// 设置容器的大小
				RelativeLayout.LayoutParams layoutimg = (RelativeLayout.LayoutParams) img.getLayoutParams();
				// The container takes the image's final width and height so it wraps the single
				// picture exactly.
				FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) rl_single.getLayoutParams();
				layout.width = layoutimg.width;
				layout.height = layoutimg.height;
				rl_single.setLayoutParams(layout);
			} else// 多张图片的时候使用gridview加载的展示方式
			{
				rl_single.setVisibility(View.GONE);
				ll_gv.setVisibility(View.VISIBLE);
				// Four pictures use 2 columns (a 2x2 block) and show v_gv; any other count uses 3
				// columns.
				if (count == 4) {
					v_gv.setVisibility(View.VISIBLE);
					gv_image.setNumColumns(2);
				} else {
					v_gv.setVisibility(View.GONE);
					gv_image.setNumColumns(3);
				}
				// The grid's adapter is created once per row view and refilled on reuse, with
				// requestLayout so the grid remeasures for the new count.
				if (gv_image.getAdapter() == null) {
					ImageGridAdapter2 adapter = new ImageGridAdapter2(context, data, 0);
					gv_image.setAdapter(adapter);
				} else {
					((ImageGridAdapter2) gv_image.getAdapter()).setData(data);
					((ImageGridAdapter2) gv_image.getAdapter()).notifyDataSetChanged();
					gv_image.requestLayout();
				}
			}
		}
	}
	
	
	/**
	 * Wraps each path in a PictureBean marked local, preferring the path from
	 * ImageUtils2.getCachedPath and falling back to the raw string when that is empty.
	 */
	public ArrayList<PictureBean> toPictureBeans(ArrayList<String> pictures) {
		ArrayList<PictureBean> outs = new ArrayList<PictureBean>();
		int len = ListUtils.size(pictures);
		for (int i = 0; i < len; i++) {
			PictureBean niu = new PictureBean();
			niu.islocal = true;

			String local = pictures.get(i);
			String path = ImageUtils2.getCachedPath(context, local);
			if (!TextUtils.isEmpty(path)) {
				niu.thumb_pic = path;
			} else {
				niu.thumb_pic = local;
			}
			outs.add(niu);
		}
		return outs;
	}
	

	/**
	 * Called here only for type 2 rows, and getItemViewType gives type 2 only when draftInfo is
	 * non-null; the thumbnail shows over a black placeholder.
	 */
	public void bindVideo(View convertView, WeiboPublishLocalBean publishLocalBean) {

		ImageView videoIv = (ImageView) convertView.findViewById(R.id.video_thumbnail_iv);
		ImageLoaderHelper.displayImage(videoIv, publishLocalBean.draftInfo.videoThumbnailPath,
				ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.color.black,
								new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));
	}

	/**
	 * Resets the progress bar to 0 on each bind; live progress arrives through
	 * updatePublishProgress. FAIL shows the fail layout, with the reason when one is set. Any
	 * other state shows the status layout, with text set for CREATE and INPROGRESS. Punch-card
	 * status text changes only while that view is visible.
	 */
	public void bindPublishState(ViewHolder holder, int position) {
		WeiboPublishLocalBean weiboPublishLocalBean = getItem(position);
		holder.progressBar.setProgress(0);
		if (weiboPublishLocalBean.state != WeiboPublishLocalBean.PushlishState.FAIL) {
			holder.publishFailLayout.setVisibility(View.GONE);
			holder.publishStateLayout.setVisibility(View.VISIBLE);
			if (weiboPublishLocalBean.state == WeiboPublishLocalBean.PushlishState.CREATE) {
				holder.stateText.setText(R.string.publish_create);
				if (holder.punchCardStateText != null && holder.punchCardStateText.getVisibility() == View.VISIBLE) {
					holder.punchCardStateText.setText(R.string.punch_card_create);
				}
			} else if (weiboPublishLocalBean.state == WeiboPublishLocalBean.PushlishState.INPROGRESS) {
				holder.stateText.setText(R.string.publish_inprogress);
				if (holder.punchCardStateText != null && holder.punchCardStateText.getVisibility() == View.VISIBLE) {
					holder.punchCardStateText.setText(R.string.punch_card_inprogress);
				}
			}
		} else {
			holder.publishFailLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(weiboPublishLocalBean.failReason)) {
				holder.failReasonText.setText(weiboPublishLocalBean.failReason);
				holder.failReasonText.setVisibility(View.VISIBLE);
			} else {
				holder.failReasonText.setVisibility(View.GONE);
			}
			holder.publishStateLayout.setVisibility(View.GONE);
			if (holder.punchCardStateText != null && holder.punchCardStateText.getVisibility() == View.VISIBLE) {
				holder.punchCardStateText.setText(R.string.punch_card_fail);
			}
		}
	}

	/**
	 * DELETE goes to PublishUtils.deletePublish. RETRY changes the bean in place, then calls
	 * retryPublish before enqueue.
	 */
	public void handlePublishAction(int position, PublishUtils.PublishListener.PublishAction action) {
		WeiboPublishLocalBean weiboPublishLocalBean = getItem(position);
		if (action == PublishUtils.PublishListener.PublishAction.DELETE) {
			PublishUtils.getInstance().deletePublish(weiboPublishLocalBean);
		} else if (action == PublishUtils.PublishListener.PublishAction.RETRY) {
			// The state is reset to CREATE and the failed mark dropped before publishing, so the
			// stored record matches the row's new state.
			weiboPublishLocalBean.state = PushlishState.CREATE;
			PublishUtils.getInstance().retryPublish(weiboPublishLocalBean);
			PublishUtils.getInstance().enqueue(weiboPublishLocalBean);
		}
	}


	/**
	 * SUC removes the item and clears its retry flag. Other states update only a row currently on
	 * screen: position 7 with first visible 5 uses child 2, and a negative offset or missing child
	 * changes nothing. CREATE and INPROGRESS mark the position busy, while FAIL frees it for
	 * retry. Any Throwable is printed and swallowed.
	 */
	public void updatePublishProgress(int position, PushlishState state, int progress) {
		try {
			if(state == PushlishState.SUC)
			{
				removeItem(position);

				if (retryStates != null) {
					// 允许再次触发重试
					retryStates.put(position,false);
				}
			}
			else
			{
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				if (position - firstVisiblePosition >= 0) {
					View view = listView.getChildAt(position - firstVisiblePosition);
					if (view != null) {
						TextView tv_publish_state = (TextView) view.findViewById(R.id.tv_publish_state);	
						TextView tv_punch_card_state = (TextView) view.findViewById(R.id.tv_punch_card_state);							
						ProgressBar pb_publish_progressbar = (ProgressBar) view.findViewById(R.id.pb_publish_progressbar);
						View ll_publish_state_layout = view.findViewById(R.id.ll_publish_state_layout);
						View ll_publish_fail_layout = view.findViewById(R.id.ll_publish_fail_layout);
						
						if (state == WeiboPublishLocalBean.PushlishState.CREATE) {
							if (retryStates != null) {
								// 发布中，不允许再次触发重试
								retryStates.put(position,true);
							}
							
							ll_publish_state_layout.setVisibility(View.VISIBLE);
							ll_publish_fail_layout.setVisibility(View.GONE);
							tv_publish_state.setText(R.string.publish_create);
							pb_publish_progressbar.setProgress(progress);
							if(tv_punch_card_state != null && tv_punch_card_state.getVisibility() == View.VISIBLE) {
								tv_punch_card_state.setText(R.string.punch_card_create);
							}
						} else if (state == WeiboPublishLocalBean.PushlishState.INPROGRESS) {
							if (retryStates != null) {
								// 发布中，不允许再次触发重试
								retryStates.put(position,true);
							}
							
							// Layouts switch only when the state layout is hidden, so repeated
							// progress ticks just update the text and bar.
							if(ll_publish_state_layout.getVisibility() == View.GONE) {
								ll_publish_state_layout.setVisibility(View.VISIBLE);
								ll_publish_fail_layout.setVisibility(View.GONE);
							}
							tv_publish_state.setText(R.string.publish_inprogress);
							pb_publish_progressbar.setProgress(progress);
							if(tv_punch_card_state != null && tv_punch_card_state.getVisibility() == View.VISIBLE) {
								tv_punch_card_state.setText(R.string.punch_card_inprogress);
							}
						} else if (state == WeiboPublishLocalBean.PushlishState.FAIL) {
							if (retryStates != null) {
								// 允许再次触发重试
								retryStates.put(position,false);
							}
							ll_publish_state_layout.setVisibility(View.GONE);
							ll_publish_fail_layout.setVisibility(View.VISIBLE);
							pb_publish_progressbar.setProgress(0);
							if(tv_punch_card_state != null && tv_punch_card_state.getVisibility() == View.VISIBLE) {
								tv_punch_card_state.setText(R.string.punch_card_fail);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must cover the values 0 to 2 that getItemViewType returns.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		WeiboPublishLocalBean item = getItem(position);
		// Video drafts win: a set draftInfo gives 2 even with pictures; otherwise at least one
		// local picture gives 1, else 0.
		return item.draftInfo != null ? 2 : ListUtils.size(item.localPicPaths) > 0 ? 1 : 0;
	}
}
