/*
 * Binds growth-diary articles into list rows. Each row gets a date header with the child's age, an
 * expandable text body, one media block chosen by its view type (pictures, video, punch card or
 * audio), a cloud-album entry, a share-link card, praises, comments and share and more buttons.
 * getItemViewType picks the type, and getView inflates the shared row layout plus that type's
 * ViewStub once per new view, caches the views in a ViewHolder and then runs the bind helpers.
 * Taps are forwarded to ArticleActionListener with the row position and an action code.
 * expandedLines is shared state, keyed by position, that keeps each row's line limit when views
 * are recycled.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.utils.ClipboardHelper;
import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleShareRequest;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.circle_common.CircleV7PhotoBrowserAct;
import net.torritra.wisdomtree.core.circle_common.adapter.CommentAdapter;
import net.torritra.wisdomtree.core.circle_common.adapter.ImageGridAdapter;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.actions.AudioPlayClickListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.view.ShareLinkView;
import net.torritra.wisdomtree.parent.me.CloudAlbumFrg;

public class GrowthDiaryAdapter extends BaseListAdapter<CircleV7Article> {
	/**
	 * Starts at 0 in the constructor. It is handed to each new ImageGridAdapter, and in the grid
	 * click handler a value of 1 turns off the rule that the ninth cell opens the article.
	 */
	public int viewMode;
	/**
	 * Maps a list position to that row's text line limit: 9 when collapsed, Integer.MAX_VALUE when
	 * expanded. Because the key is the position and not the article, an entry applies to whatever
	 * article sits at that position.
	 */
	public HashMap<Integer, Integer> expandedLines;
	private ArticleActionListener listener;

	public GrowthDiaryAdapter(Context context, ArticleActionListener listener) {
		super(context);
		viewMode = 0;
		expandedLines = new HashMap<>();
		this.listener = listener;
	}

	@Override
	public int getViewTypeCount() {
        // Android requires every value from getItemViewType to be below this count.
        // getItemViewType here only returns 0, 1, 2, 3 or 6, so 7 covers the highest type.
        return 7;
	}

	@Override
	public int getItemViewType(int position) {
		CircleV7Article article = getItem(position);
		// The checks run in a fixed order. Pictures without a clock_in give 1, any clock_in gives
		// 3, then a video with a non-empty URL gives 2, then audio with a non-empty URL gives 6.
		// Everything else, including a null article or null content, stays 0. An article with both
		// pictures and a video is type 1, because the picture check comes first.
		int type = 0;
        if (article == null) {
        } else if (article.content != null) {
            if (ListUtils.size(article.content.pics) > 0 && article.content.clock_in == null) {
                type = 1;
            } else if (article.content != null && article.content.clock_in != null) {
                type = 3;
            } else if (article.content != null && article.content.video != null && !TextUtils.isEmpty(article.content.video.getVideoUrl())) {
                type = 2;
			} else if (article.content != null && article.content.audio != null && !TextUtils.isEmpty(article.content.audio.url)) {
				type = 6;
			}
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The type is computed before inflation because it decides which stub gets inflated.
		// ListView only hands back a convertView that was built for the same type, so a recycled
		// holder already holds that type's inflated views.
		final int viewType = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_growth_diary, null);
			holder.yearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_year);
			holder.yearText = (TextView) convertView
					.findViewById(R.id.tv_year);
			holder.timeLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_time);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.tv_day);
			holder.monthText = (TextView) convertView
					.findViewById(R.id.tv_month);
			holder.ageText = (TextView) convertView
					.findViewById(R.id.tv_age);
			holder.weiboText = (MTextView) convertView
					.findViewById(R.id.tv_weibo);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);

			holder.shareLinkView = (ShareLinkView) convertView
					.findViewById(R.id.slv_link);
			holder.shareIcon = (ImageView) convertView
					.findViewById(R.id.iv_share);
			holder.likeIcon = (ImageView) convertView
					.findViewById(R.id.iv_like);
			holder.commentIcon = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.moreIcon = (ImageView) convertView
					.findViewById(R.id.iv_down);
			holder.commentPraiseNum = (TextView) convertView
					.findViewById(R.id.tv_comment_praise_num);
			holder.commentStub = (ViewStub) convertView
					.findViewById(R.id.time_line_comment_stub);
			// The comment stub is inflated for every row, so the praise and comment views read
			// later by bindComments and bindPraises always exist.
			holder.commentStub.inflate();
			holder.praiseText = (TextView) convertView
					.findViewById(R.id.feel_like_it);
			holder.praiseLayout = (LinearLayout) convertView
					.findViewById(R.id.feel_like_it_layout);
			holder.moreText = (TextView) convertView
					.findViewById(R.id.more_post_tv);
			//云相册入口
            holder.cloudInfoLayout = (RelativeLayout) convertView
                    .findViewById(R.id.cloud_info_rl);
            holder.cloudIcon = (ImageView) convertView
                    .findViewById(R.id.cloud_left_iv);
            holder.cloudNumText = (TextView) convertView
                    .findViewById(R.id.upload_cloud_num);
			//加载图片布局
			if (viewType == 1) {
				// Only the stub for this row's type is inflated. The inner views of the other
				// stubs are never added, so the media binding further down must only run for the
				// matching type.
				holder.photoStub = (ViewStub) convertView
						.findViewById(R.id.time_line_photo_thumb);
				holder.photoStub.inflate();
			} else if (viewType == 2) {
				holder.videoStub = (ViewStub) convertView
						.findViewById(R.id.time_line_vstub_video);
				holder.videoStub.inflate();
			} else if (viewType == 3) {
				holder.punchCardStub = (ViewStub) convertView.findViewById(R.id.vs_punch_card);
				holder.punchCardStub.inflate();
			} else if (viewType == 6) {
				holder.audioStub = (ViewStub) convertView.findViewById(R.id.vs_audio);
				holder.audioStub.inflate();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CircleV7Article article = getItem(position);
		// At position 0 a new empty article is passed as last. bindDate's first-position branch
		// never compares against it.
		CircleV7Article last = null;
		if (position == 0) {
			last = new CircleV7Article();
		} else {
			last = getItem(position-1);
		}
		// Rows with no article, or with no logged-in user, are hidden but still returned. bindDate
		// reads the user's birthday, so this check has to come before any binding.
		if (article == null) {
			convertView.setVisibility(View.GONE);
		} else if ( App.getUserInfo() == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			CircleV7Article.Content content = article.content;
			CircleV7Article.Author author = article.author;
			String weibo = "";
            // 微博内容
			bindDate(position, holder, article, last);
			if (content != null) {
				// For content_type 3 the text is cleared on the list item itself, not just for
				// display. The text block is therefore hidden and the cloud-album entry below is
				// shown instead.
				if (article.content_type == 3) {
					content.text = "";
				}
				weibo = content.text;
			}
			// This button is looked up on every bind instead of being cached in the holder. The
			// layout may not contain it, which is why every use is null-checked.
			final TextView moreWeiboButton = (TextView) convertView.findViewById(R.id.tv_show_all_weibo);
			if (!TextUtils.isEmpty(weibo)) {
				holder.weiboText.setLineSpacingDP(6);
				holder.weiboText.setVisibility(View.VISIBLE);
				holder.weiboText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null&&viewType != 4){
							// Tapping the text sends action code 5 for this position to the
							// listener.
							listener.onActionArticle(v,position,5);
						}
					}
				});
				final MTextView weiboView = holder.weiboText;
				if (moreWeiboButton != null) {
					moreWeiboButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The button toggles the state. A stored MAX_VALUE collapses the text
							// to 9 lines and switches the label to "show all". A stored 9, or no
							// entry at all, expands the text to unlimited lines and switches the
							// label to "collapse".
							if (expandedLines.containsKey(position)) {
								if (expandedLines.get(position) == Integer.MAX_VALUE) {
									weiboView.setMaxLines(9);
									expandedLines.put(position, 9);
									// 如果有更多文本内容 查看全文
									moreWeiboButton.setText(context.getString(R.string.look_all_weibo));
								} else {
									expandedLines.put(position, Integer.MAX_VALUE);
									weiboView.setMaxLines(Integer.MAX_VALUE);
									moreWeiboButton.setText(context.getString(R.string.up_weibo));
								}
							} else {
								expandedLines.put(position, Integer.MAX_VALUE);
								weiboView.setMaxLines(Integer.MAX_VALUE);
								moreWeiboButton.setText(context.getString(R.string.up_weibo));
							}
							// Requests a new layout so the changed line limit takes effect at once
							// and onTextLayout runs again.
							weiboView.requestLayout();
						}
					});
					// Restores the saved state for this position when a view is rebound. With no
					// entry the text starts collapsed at 9 lines.
					if (expandedLines.containsKey(position)) {
						if (expandedLines.get(position) == 9) {
							weiboView.setMaxLines(9);
							moreWeiboButton.setText(context.getString(R.string.look_all_weibo));
						} else {
							moreWeiboButton.setText(context.getString(R.string.up_weibo));
							weiboView.setMaxLines(Integer.MAX_VALUE);
						}
					} else {
						weiboView.setMaxLines(9);
					}
				}// end if
				// Literal backslash escapes in the text become real control characters, and every
				// carriage return then becomes a newline. For example, the text a\r\nb written
				// with literal backslashes becomes "a", CR, LF, "b", and then "a", two newlines,
				// "b".
				weibo = weibo.replace("\\n", "\n");
				weibo = weibo.replace("\\r", "\r");
				weibo = weibo.replace("\r", "\n");
				Spanned spanned = null;
				SpannableStringBuilder contentString = new SpannableStringBuilder();
				float textSize = holder.weiboText.getTextSize();
				contentString.append(weibo);
				// Emoji replacement runs only when the text contains emoji. The result then goes
				// through EmoticonSpanUtils, sized to the view's current text size.
				if (EmojiHelper.getInstance().hasEmoji(contentString)) {
					spanned = EmojiHelper.getInstance().replaceEmoji(context,
							holder.weiboText, contentString);
				} else {
					spanned = contentString;
				}
				holder.weiboText.setMText(
						EmoticonSpanUtils.createSpanned(
								context, spanned, textSize),
						new MTextView.TextLayoutListener() {
							@Override
							public void onTextLayout(MTextView mtv) {
								// Runs after the text is laid out and rewrites expandedLines. Text
								// cut off at 9 lines is stored as 9 and shows the button. An
								// expanded text with more than 8 lines is stored as MAX_VALUE and
								// keeps the button. Shorter text hides the button and leaves the
								// entry as it was. For example, a 12-line post shown collapsed is
								// ellipsized, so it is stored as 9; a 5-line post just hides the
								// button.
								boolean ellipsized = mtv.isEllipsized();
								if (moreWeiboButton != null) {
									if (ellipsized && mtv.getMaxLines() == 9) {
										expandedLines.put(position, 9);
										moreWeiboButton.setVisibility(View.VISIBLE);
									} else if (mtv.getCurTextLines() > 8) {
										expandedLines.put(position, Integer.MAX_VALUE);
										moreWeiboButton.setVisibility(View.VISIBLE);
									} else {
										moreWeiboButton.setVisibility(View.GONE);
									}
								}
							}
						}, false);
				// The tag keeps the processed text for the long-click copy. Returning true
				// consumes the long press, so the tap handler does not also fire.
				holder.weiboText.setTag(weibo);
				holder.weiboText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						String text = (String) v.getTag();
						ClipboardHelper.getInstance().copyText(text, context);
						Toast.makeText(context, context.getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
						return true;
					}
				});
			} else {
				holder.weiboText.setVisibility(View.GONE);
				if (moreWeiboButton != null) {
					moreWeiboButton.setVisibility(View.GONE);
				}
			}
        //云相册入口
            if (article.content_type == 3) {
                // The cloud-album entry is shown only for content_type 3, and tapping it opens
                // CloudAlbumFrg. The else branch hides it again, because a recycled row may still
                // be showing it from an earlier article.
                holder.cloudInfoLayout.setVisibility(View.VISIBLE);
                holder.cloudInfoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.startActivity(context, CloudAlbumFrg.class);
                    }
                });
                // This runs when content_type is 3 even when content is null; a null content
                // counts as zero pictures and an empty thumbnail.
                holder.cloudNumText.setText(context.getString(R.string.upload_total, (article.content != null ? ListUtils.size(article.content.pics) : 0) + ""));
                String thumb = (article.content != null && ListUtils.size(article.content.pics) > 0)?article.content.pics.get(0).thumb:"";
                ImageLoaderHelper.displayImage(holder.cloudIcon , thumb,
                        ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_1_1));
            } else {
                holder.cloudInfoLayout.setVisibility(View.GONE);
            }


			if (viewType == 3) {
				// A punch-card row without content is hidden and returned early. This skips the
				// share, comment, praise and more-button binding for that row.
				if (content == null) {
					convertView.setVisibility(View.GONE);
					return convertView;
				}
				CircleV7Article.PunchCard punchCard = content.clock_in;
				if (punchCard != null) {
					final ImageView iv_punch_card = (ImageView) convertView.findViewById(R.id.iv_punch_card);
					TextView tv_punch_card_num = (TextView) convertView.findViewById(R.id.tv_punch_card_num);
					TextView tv_punch_card_name = (TextView) convertView.findViewById(R.id.tv_punch_card_name);
					TextView tv_punch_card_unit = (TextView) convertView.findViewById(R.id.tv_punch_card_unit);
					if (ListUtils.size(content.pics) > 0) {
						// The image view's tag holds the last URL loaded into it. A rebind with
						// the same URL therefore skips reloading. The URL is the first entry of
						// ImageUtils2.getSizeInfo for the first picture.
						Object tag = iv_punch_card.getTag();
						String url = ImageUtils2.getSizeInfo(content.pics.get(0).url_with_px, context).get(0);
						if (tag == null || !TextUtils.equals((CharSequence)tag, url)) {
							ImageLoaderHelper.displayImage(iv_punch_card, url,
									ImageOptions.getInstance().getOptionsWithImage(R.drawable.bg_punch_card_default));
							iv_punch_card.setTag(url);
						}
					} else {
						iv_punch_card.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_punch_card_default));
					}
					iv_punch_card.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
							// The photo browser receives the article's full picture list and opens
							// at index 0.
							intent.putExtra("pic_list", article.content.pics);
							intent.putExtra("position", 0);
							intent.putExtra("show_action", true);
							context.startActivity(intent);
						}
					});
					int times = punchCard.times;
					// Counts above 999, that is four or more digits, use 40dip instead of 49dip.
					// So 1000 is drawn at 40 and 999 at 49.
					if (times > 999) {
						tv_punch_card_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					} else {
						tv_punch_card_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 49);
					}
					// The int is turned into a string because TextView.setText(int) would treat
					// the number as a string resource id.
					tv_punch_card_num.setText(""+times);
					tv_punch_card_name.setText(punchCard.title);
					tv_punch_card_unit.setText(punchCard.unit);
				}
			} else if (viewType == 1 || viewType == 2) {
				//加载照片列表
				bindPictures(position, convertView, viewType, article);
			} else if (viewType == 6) {
				LinearLayout llAudio = (LinearLayout) convertView.findViewById(R.id.ll_audio_play);
				ImageView ivPlay = (ImageView) convertView.findViewById(R.id.iv_audio_play);
				ProgressBar pbPlay = (ProgressBar) convertView.findViewById(R.id.pb_audio_play);
				ProgressBar pbStatus = (ProgressBar) convertView.findViewById(R.id.pb_audio_status);
				ImageView ivWave1 = (ImageView) convertView.findViewById(R.id.iv_wave1);
				ImageView ivWave2 = (ImageView) convertView.findViewById(R.id.iv_wave2);
				TextView tvDuration = (TextView) convertView.findViewById(R.id.tv_audio_duration);
				// The context is cast to Activity here, so this adapter must be built with an
				// Activity context. The player is keyed by article_id plus "_" plus position; for
				// example, article 42 at row 3 becomes "42_3".
				llAudio.setOnClickListener(new AudioPlayClickListener((Activity) context, article.content.audio, ivPlay,
						pbPlay, pbStatus, ivWave1, ivWave2, tvDuration, article.article_id + "_" + position));
			}

			// 加载分享链接
			bindShareLink(holder, article);

			// 点赞和评论信息
			bindComments(position, convertView, holder, article);
			// Runs after bindComments, on the comment views that were inflated from the comment
			// stub.
			bindPraises(position, convertView, holder, article);
			// 分享按钮
			bindShare(holder, position);

			if (holder.nameText != null && author != null) {
				holder.nameText.setText(author.nick);
			}
			// The more icon appears when the role allows any of delete, top or block, and a tap
			// sends action code 10. Both else branches hide it, because views are recycled.
			if (article.role != null){
				if (article.role.canDel || article.role.canTop ||
						article.role.canBlock) {
					//显示更多
					holder.moreIcon.setVisibility(View.VISIBLE);
					holder.moreIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onActionArticle(v, position,
										10);
							}
						}
					});
				} else {
					//不显示
					holder.moreIcon.setVisibility(View.GONE);
				}
			}else {
				holder.moreIcon.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Holds the views of one list item.
	 */
	private class ViewHolder {
		LinearLayout yearLayout;
		TextView yearText;
		LinearLayout timeLayout;
		TextView dayText;
		TextView monthText;
		TextView ageText;
		MTextView weiboText;
		TextView nameText;
		ShareLinkView shareLinkView;
		ImageView shareIcon;
		ImageView likeIcon;
		ImageView commentIcon;
		ImageView moreIcon;
		TextView commentPraiseNum;
		ViewStub commentStub;
		TextView praiseText;
		LinearLayout praiseLayout;
		TextView moreText;
		ViewStub photoStub;
		ViewStub videoStub;
		ViewStub punchCardStub;
		ViewStub audioStub;
		//云相册入口
        RelativeLayout cloudInfoLayout;
        ImageView cloudIcon;
        TextView cloudNumText;
	}

	/**
	 * Fills the date header, the day and month, and the age text. At position 0 the year shows
	 * only when it is not the current year. A later row on the same day as the previous row hides
	 * the whole header, so posts from one day sit under a single date. A later row in the same
	 * year as the previous row shows only the day and month. A row in a different year shows the
	 * year as well.
	 */
	private void bindDate(int position, ViewHolder holder, CircleV7Article article, CircleV7Article last) {
		String t_date = DateUtils2.formatDate(article.create_time,
				"yyyy-M-d");
		String l_date = last == null ? null : DateUtils2.formatDate(last.create_time,
				"yyyy-M-d");
		String[] t_dateArray = DateUtils.splitDate(article.create_time);
		String[] l_dateArray = last == null ? null : DateUtils.splitDate(last.create_time);
		// Says whether the article's year is the current year. Only the position 0 branch reads
		// it.
		boolean i = DateUtils.isCurrentYear(t_dateArray[0]);
		if (position == 0) {
			if (i) {
				holder.yearLayout.setVisibility(View.GONE);
			} else {
				holder.yearLayout.setVisibility(View.VISIBLE);
				holder.yearText.setText(t_dateArray[0] + "年");
			}
			holder.timeLayout.setVisibility(View.VISIBLE);
		} else {
			if (TextUtils.equals(t_date, l_date)) {
				holder.yearLayout.setVisibility(View.GONE);
				holder.timeLayout.setVisibility(View.GONE);
			} else {
				if (l_dateArray != null && TextUtils.equals(t_dateArray[0], l_dateArray[0])) {
					holder.yearLayout.setVisibility(View.GONE);
					holder.timeLayout.setVisibility(View.VISIBLE);
				} else {
					holder.yearLayout.setVisibility(View.VISIBLE);
					holder.timeLayout.setVisibility(View.VISIBLE);
					holder.yearText.setText(t_dateArray[0] + "年");
				}
			}
		}
		String age = "";
		// create_time must contain a space, because the part before the first space is taken as
		// the date. If there were no space, indexOf would return -1 and substring would throw.
		// That date is compared with the user's birthday.
		if (DateUtils.isAfterBirthday(App.getUserInfo().birthday, article.create_time.substring(0, article.create_time.indexOf(" ")))) {
			int[] resultDate = DateUtils.dateDiff(App.getUserInfo().birthday, article.create_time.substring(0, article.create_time.indexOf(" ")));
			// dateDiff returns years, months and days, and any part that is zero is left out. For
			// example, {1,2,0} gives "1岁2月". If all three parts are zero, the text "刚出生" is used
			// instead.
			age = ((resultDate[0] > 0 ? (resultDate[0] + "岁") : "")
							+ (resultDate[1] > 0 ? resultDate[1] + "月" : "")
							+ (resultDate[2] > 0 ? resultDate[2] + "天" : ""));
			if (TextUtils.isEmpty(age)) {
				age = "刚出生";
			}
		} else {
			// Before the birthday the difference is taken the other way round and the text is
			// prefixed with "出生前". Under one year it shows months and days, so {0,3,5} gives
			// "出生前3月5天". From one year up it shows years and months.
			int[] resultDate = DateUtils.dateDiff(article.create_time.substring(0, article.create_time.indexOf(" ")), App.getUserInfo().birthday);
			if (resultDate[0] <= 0) {
				age = ("出生前" + (resultDate[1] > 0 ? resultDate[1] + "月" : "") + (resultDate[2] > 0 ? resultDate[2] + "天" : ""));
			} else {
				age = ("出生前" + (resultDate[0] > 0 ? resultDate[0] + "岁" : "") + (resultDate[1] > 0 ? resultDate[1] + "月" : ""));
			}
		}
		// From the way these indexes are used, splitDate returns year, month and day at indexes 0,
		// 1 and 2.
		holder.dayText.setText(t_dateArray[2]);
		holder.monthText.setText(t_dateArray[1] + "月");
		holder.ageText.setText(age);
	}

	private void bindShareLink(ViewHolder holder, CircleV7Article article) {
		if (holder.shareLinkView == null) {
			return;
		}
		// share_link holds JSON that Gson parses into ShareLinkInfo. A parse exception or a null
		// result hides the card.
		if (article != null && article.content != null && !TextUtils.isEmpty(article.content.share_link)) {
			holder.shareLinkView.setVisibility(View.VISIBLE);
			CircleV7Article.ShareLinkInfo shareLinkInfo = null;
			try {
				shareLinkInfo = new Gson().fromJson(article.content.share_link, CircleV7Article.ShareLinkInfo.class);
			} catch (Exception e) {
				holder.shareLinkView.setVisibility(View.GONE);
				e.printStackTrace();
				return;
			}
			if (shareLinkInfo != null) {
				holder.shareLinkView.setData(context, shareLinkInfo);
			} else {
				holder.shareLinkView.setVisibility(View.GONE);
			}
		} else {
			holder.shareLinkView.setVisibility(View.GONE);
		}
	}

	//  点赞和评论信息,点赞专属
	private void bindPraises(final int position, View convertView, ViewHolder holder, CircleV7Article article) {
		// Builds the praiser names joined by "、". With five or fewer praises, all names are listed
		// and the last one gets no separator. With more than five, the loop stops at index 4 and
		// strips the trailing separator. For example, 7 praises give "A、B、C、D", and the total
		// praises_num is added through the "etc" string. A null praise adds only its separator.
		StringBuilder praised = new StringBuilder();
		if (ListUtils.size(article.praises) > 0) {
			holder.praiseLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < ListUtils.size(article.praises); i++ ) {
				if (i == 4 && ListUtils.size(article.praises) > 5) {
					if (praised.toString().endsWith("、")) {
						praised.deleteCharAt(praised.length()-1);
					}
					break;
				}
				CircleV7Article.Praise praise = article.praises.get(i);
				if (praise != null) {
					praised.append(praise.nick);
				}
				if (i != ListUtils.size(article.praises)-1) {
					praised.append("、");
				}
			}
			holder.praiseText.getMeasuredWidth();
			if (ListUtils.size(article.praises) > 5) {
				holder.praiseText.setText(Html.fromHtml(String.format(context.getString(R.string.someone_who_like_it_etc), praised, article.praises_num)));
			} else {
				holder.praiseText.setText(Html.fromHtml(String.format(context.getString(R.string.someone_who_like_it), praised)));
			}
		} else {
			holder.praiseLayout.setVisibility(View.GONE);
		}
		View like = convertView.findViewById(R.id.comment_like_layout);
		// The praise and comment area is shown when either count is above zero.
		if (article.praises_num > 0 || article.comments_num > 0) {
			like.setVisibility(View.VISIBLE);
		} else {
			like.setVisibility(View.GONE);
		}

		holder.likeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action code 1 is like. Exceptions thrown by the listener are swallowed.
				if (listener != null) {
					try {
						listener.onActionArticle(v, position, 1);
					} catch (Exception e) {

					}
				}
			}
		});
		holder.commentIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Action code 14 is comment.
					listener.onActionArticle(v, position, 14);
				}
			}
		});
		try {
			// The like icon shows the pressed image when isPraised is true.
			if (isPraised(position)) {
				holder.likeIcon
						.setImageResource(R.drawable.icon_growup_praise_down);
			} else {
				holder.likeIcon
						.setImageResource(R.drawable.icon_growup_praise);
			}
		}catch (Throwable throwable){}
	}

	protected boolean isPraised(int position) {
		// Returns the article's praised flag. With no logged-in user, or a position past the end
		// of the list, it returns true, so the icon shows the praised state.
		if (App.getUserInfo() != null && getCount() > position) {
			CircleV7Article circleArticleInfo = getItem(position);
			return circleArticleInfo.praised;
		}else {
			return true;
		}
	}

	private void bindComments(final int position, final View convertView, ViewHolder holder, CircleV7Article article) {
		final View layout = convertView.findViewById(R.id.comment_listview_layout);
		// A new CommentAdapter is built on every bind. Tapping a comment sends code 5 with the
		// list view as the view. Long presses are consumed and do nothing else.
		if (ListUtils.size(article.comments) > 0) {
			layout.setVisibility(View.VISIBLE);
			final InternalListView listView = (InternalListView) convertView.findViewById(R.id.comment_listview);
			CommentAdapter adapter = new CommentAdapter(context);
			adapter.setComments(article.comments);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int pos, long id) {
					if (listener != null) {
						listener.onActionArticle(listView, position,
                                5);
					}
				}
			});
			listView.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
											   View view, int pos, long id) {
					return true;
				}
			});
		} else {
			layout.setVisibility(View.GONE);
		}
		if (holder.moreText != null) {
			// The "more comments" line appears when the server count is higher than the number of
			// comments loaded. For example, comments_num 12 with 3 loaded shows the text with 12,
			// and tapping it sends code 5.
			if (article.comments_num > ListUtils.size(article.comments)) {
				holder.moreText.setText(String.format(context.getString(R.string.ge_more_comment), article.comments_num + ""));
				holder.moreText.setVisibility(View.VISIBLE);
				holder.moreText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onActionArticle(v, position,
                                    5);
						}
					}
				});
			} else {
				holder.moreText.setVisibility(View.GONE);
			}
		}
	}
	// 分享
	public void bindShare(ViewHolder holder, int position) {
		CircleV7Article article = getItem(position);
	if (article == null) {
			return;
		}
        if (holder.shareIcon == null) {
			return;
		}
		// The share icon shows only when the role allows sharing. The article is stored in the
		// icon's tag so ShareClickListener can read it back.
		if (article.role == null || !article.role.canShare) {
			holder.shareIcon.setVisibility(View.GONE);
		} else {
			holder.shareIcon.setVisibility(View.VISIBLE);
			holder.shareIcon.setTag(article);
			holder.shareIcon
					.setOnClickListener(new ShareClickListener());
		}
	}

	public class ShareClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the article from the tapped view's tag, so it only works on views that
			// bindShare set up. It copies the circle and article identifiers into a share request,
			// which ShareHelper receives together with the article.
			CircleV7Article shareInfo = (CircleV7Article) v.getTag();
			CircleV7ArticleShareRequest shareRequest = new CircleV7ArticleShareRequest();
			shareRequest.circle_id = shareInfo.circle_id;
			shareRequest.article_id = shareInfo.article_id;
			shareRequest.circle_name = shareInfo.circle_name;
			shareRequest.circle_type = shareInfo.circle_type;
			ShareHelper shareHelper = new ShareHelper(context);
			shareHelper.share(shareRequest, shareInfo);
		}
	}
	private void bindPictures(final int position, View convertView, int viewType, final CircleV7Article article) {
		if (viewType == 1) {
			final InternalGridView gridView = (InternalGridView) convertView.findViewById(R.id.gv_image);
			final ImageView iv_single = (ImageView) convertView.findViewById(R.id.iv_single);
			final RelativeLayout rl_single = (RelativeLayout) convertView.findViewById(R.id.rl_single);
			final LinearLayout llGv = (LinearLayout) convertView.findViewById(R.id.ll_gv);
			// A single picture is drawn as one image. Its size comes from the size tag in
			// url_with_px, or from the thumb when that is empty. Every other count uses the grid.
			int picSize = ListUtils.size(article.content.pics);
			if (picSize == 1) {
				llGv.setVisibility(View.GONE);
				rl_single.setVisibility(View.VISIBLE);
				String picUrl = article.content.pics.get(0).url_with_px;
				String thumb = article.content.pics.get(0).thumb;
				String displayUrl;
				int[] imgPn;
				if (!TextUtils.isEmpty(picUrl)) {
					displayUrl = ImageUtils2.adjustSizeTag(context, picUrl);
					imgPn = ImageUtils2.getSizeFromTag(context, picUrl);
				}else {
					displayUrl = ImageUtils2.adjustSizeTag(context, thumb);
					imgPn = ImageUtils2.getSizeFromTag(context, thumb);
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_single.getLayoutParams();
				// Both width and height take imgPn[1], so the single image is square. Its
				// container is then sized to match the image.
				params.height = imgPn[1];
				params.width = imgPn[1];
				iv_single.setLayoutParams(params);
				ImageLoaderHelper.displayImage(iv_single, displayUrl,
						ImageOptions.getInstance()
								.getOptionsWithImage(R.drawable.circle_bg_default_1_1));
				iv_single.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
						intent.putExtra("pic_list", article.content.pics);
						intent.putExtra("position", 0);
						intent.putExtra("show_action", true);
						context.startActivity(intent);
					}
				});
				RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) iv_single.getLayoutParams();
				FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) rl_single.getLayoutParams();
				rlParams.width = imgParams.width;
				rlParams.height = imgParams.height;
				rl_single.setLayoutParams(rlParams);
			} else {
				rl_single.setVisibility(View.GONE);
				llGv.setVisibility(View.VISIBLE);
				// Two or four pictures use 2 columns, giving a 2x2 layout for four. Any other
				// count uses 3 columns, so five pictures fill one row of 3 and part of the next.
				if (picSize == 2 || picSize == 4) {
					gridView.setNumColumns(2);
				} else {
					gridView.setNumColumns(3);
				}
				// A recycled row keeps its grid adapter, which gets the new picture list and is
				// refreshed instead of being replaced.
				if (gridView.getAdapter() == null) {
					gridView.setAdapter(new ImageGridAdapter(context, article.content.pics, viewMode));
				} else {
					((ImageGridAdapter) gridView.getAdapter())
							.setPics(article.content.pics);
					((ImageGridAdapter) gridView.getAdapter())
							.notifyDataSetChanged();
					gridView.requestLayout();
				}
				// A tap on empty grid space, outside any cell, sends code 5.
				gridView.setOnNoItemClickListener(new InternalGridView.OnNoItemClickListener() {
					@Override
					public void onNoItemClick() {
						if (listener != null) {
							listener.onActionArticle(gridView, position,
                                    5);
						}
					}
				});
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int index, long arg3) {
						// With more than 9 pictures, tapping index 8, the ninth cell, sends code 5
						// to open the article, unless viewMode is 1. Any other tap opens the photo
						// browser at the tapped index, with the article id.
						if (article != null && ListUtils.size(article.content.pics) > 9 && index == 8 && 1 != viewMode ) {
							if (listener != null) {
								listener.onActionArticle(gridView, position,
                                        5);
							}
						} else {
							Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
							intent.putExtra("pic_list", article.content.pics);
							intent.putExtra("position", index);
							intent.putExtra("show_action", true);
							intent.putExtra("article_id", article.article_id);
							context.startActivity(intent);
						}
					}
				});
			}
		} else if (viewType == 2) {

			ImageView video_thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail_iv);
			View video_thumbnail_layout = convertView.findViewById(R.id.video_thumbnail_layout);
			// The thumbnail URL is the video URL with ".mp4" replaced by ".jpg". It is loaded only
			// when video.url has a dot after its first character; otherwise the default image is
			// shown.
			final String videoUrl = article.content.video.getVideoUrl();
			if (article.content.video.url.lastIndexOf(".") > 0) {
				ImageLoaderHelper.displayImage(video_thumbnail,
						videoUrl.replace(".mp4", ".jpg"),
						ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.circle_bg_default_16_9, new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));
			} else {
				video_thumbnail.setImageResource(R.drawable.circle_bg_default_16_9);
			}
			video_thumbnail_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// On wifi, or with no network, the preview opens straight away. On any other
					// network a YesNoDialogV2 asks first: ok opens the same preview with the same
					// parameters, and cancel does nothing. The context is cast to FragmentActivity
					// to show the dialog.
					if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.wifi ||
							NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.noneNet) {
						BundleParamsBean params = new BundleParamsBean();
						params.addParam("path", videoUrl);
						params.addParam("content", article.content.text);
						//判断是其他人发的视频  true
						params.addParam("other", true);
						params.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));
						ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params);
					} else {
						FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
						YesNoDialogV2.newInstance(
								"", context.getString(R.string.play_video_warning),
								context.getString(R.string.no_play),
								context.getString(R.string.go_play), new OkCancelListener() {
									@Override
									public void ok() {
										BundleParamsBean params = new BundleParamsBean();
										params.addParam("path", videoUrl);
										params.addParam("content", article.content.text);
										//判断是其他人发的视频  true
										params.addParam("other", true);
										params.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));
										ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params);
									}
	
									@Override
									public void cancel() {
	
									}
								}).show(fm, "warning_dialog");
					}
				}
			});
		}
	}

}
