/*
 * Turns a list of circle posts into list rows of three kinds: text only, picture grid, or video
 * thumbnail. Each row shows the author, date, praise and comment counts, the content with expand
 * and collapse, and a short comment preview. Clicks open the post details, the author's page, the
 * photo browser or the video preview. togglePraise changes the shared conditions list at once,
 * sends the praise request, and flips the change back if the request fails. expandedStates keeps
 * each position's line limit across rebinds. setConditions has to come before rows are drawn,
 * because getItemViewType and getView index the list directly.
 */
package com.torvetia.publicmodule.mycircle.adapter;

import android.content.ClipboardManager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.DynamicPraiseReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleDetailsRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicPraiseRep;
import com.torvetia.publicmodule.mycircle.dialog.DynamicOperationDialog;
import com.torvetia.publicmodule.mycircle.frg.DynamicDetailsFrg;
import com.torvetia.publicmodule.mycircle.util.NumberFormatter;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.ImageGridAdapter2;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class DynamicListAdapter extends BaseAdapter {

	public Context context;
	private int layoutResId;
	private ArrayList<CircleDetailsRep.Condition> conditions;
	/**
	 * Loaded once in the constructor and replayed on the praise icon each time a post becomes
	 * praised.
	 */
	private Animation praiseAnimation;
	/**
	 * Maps an adapter position to that row's content line limit: 9 means collapsed and
	 * Integer.MAX_VALUE means expanded. It is keyed by position, not by post, so it only matches
	 * the right post while the list order stays the same.
	 */
	public HashMap<Integer, Integer> expandedStates = new HashMap<Integer, Integer>();

	public DynamicListAdapter(Context context) {
		super();
		this.context = context;
		this.layoutResId = R.layout.circle_common_use_item;
		praiseAnimation = AnimationUtils.loadAnimation(this.context, R.anim.btn_paraise);
	}

	/**
	 * Takes effect only for rows inflated after the call, because recycled rows keep their layout.
	 * The layout has to contain every id that getView looks up.
	 */
	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public void setConditions(ArrayList<CircleDetailsRep.Condition> conditions) {
		this.conditions = conditions;
	}

	public ArrayList<CircleDetailsRep.Condition> getConditions() {
		return conditions;
	}

	@Override
	public int getCount() {
		return ListUtils.size(conditions);
	}

	public CircleDetailsRep.Condition getCondition(int position) {
		return conditions.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCondition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder dynamicViewHolder = null;
		final int itemViewType = getItemViewType(position);
		if (null == convertView) {
			dynamicViewHolder = new DynamicViewHolder();
			convertView = View.inflate(context, layoutResId, null);

			dynamicViewHolder.fillLineView = convertView.findViewById(R.id.v_fill_line);
			dynamicViewHolder.fillLineView.setVisibility(View.VISIBLE);

			// Only the stub for this row's type is inflated, and only once when the row is
			// created. This works because getViewTypeCount returns 3, so the list only recycles a
			// convertView into rows of the same type. A picture row therefore always has its grid,
			// and a video row always has its thumbnail views.
			if (itemViewType == 1) {
				dynamicViewHolder.picStub = (ViewStub) convertView.findViewById(R.id.vs_pic_thumb);
				dynamicViewHolder.picStub.inflate();
			} else if (itemViewType == 2) {
				dynamicViewHolder.videoStub = (ViewStub) convertView.findViewById(R.id.vs_video);
				dynamicViewHolder.videoStub.inflate();
			}

			dynamicViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.v_avatar);
			dynamicViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			dynamicViewHolder.masterMarkView = (ImageView) convertView.findViewById(R.id.iv_master_mark);
			dynamicViewHolder.praiseIconView = (ImageView) convertView.findViewById(R.id.iv_praise);
			dynamicViewHolder.releaseTimeView = (TextView) convertView.findViewById(R.id.tv_release_time);
			dynamicViewHolder.contentView = (MTextView) convertView.findViewById(R.id.tv_content);
			dynamicViewHolder.showAllContentView = (TextView) convertView.findViewById(R.id.tv_show_all_content);
			dynamicViewHolder.praiseCountView = (TextView) convertView.findViewById(R.id.tv_praise_count);
			dynamicViewHolder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
			dynamicViewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
			dynamicViewHolder.commentRootLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_root_layout);
			dynamicViewHolder.commentListView = (InternalListView) convertView.findViewById(R.id.il_comment_listview);
			dynamicViewHolder.showMoreView = (TextView) convertView.findViewById(R.id.tv_show_more);
			dynamicViewHolder.likeLayout = convertView.findViewById(R.id.ll_like);
			dynamicViewHolder.commentPopupLayout = convertView.findViewById(R.id.ll_popup_comment);
			convertView.setTag(dynamicViewHolder);
		} else {
			dynamicViewHolder = (DynamicViewHolder) convertView.getTag();
		}

		final CircleDetailsRep.Condition condition = conditions.get(position);

		// A parent_sex of "1" picks the male default head as the placeholder; any other value,
		// including null, picks the female one.
		if ("1".equals(condition.from_user.parent_sex)) {
			// 男
			AvatarLoader.displayAvatar(condition.from_user.avatar, dynamicViewHolder.avatarView, R.drawable.icon_default_man_head);
		} else {
			AvatarLoader.displayAvatar(condition.from_user.avatar, dynamicViewHolder.avatarView, R.drawable.icon_default_feman_head);
		}
		dynamicViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ParentHomePageAct.class);
				intent.putExtra("userInfo", condition.from_user);
				context.startActivity(intent);
				// The statistics event is sent only when a logged-in user has style 2.
				if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
					StatReporter.getInstance().checkEmpty("gP_3.8.6");
				}
			}
		});

		if (condition.is_Top == 1) {
			dynamicViewHolder.masterMarkView.setVisibility(View.VISIBLE);
		} else {
			dynamicViewHolder.masterMarkView.setVisibility(View.GONE);
		}
		dynamicViewHolder.nameView.setText(!TextUtils.equals(condition.from_user.nickname, "") ? condition.from_user.nickname : "");
		dynamicViewHolder.releaseTimeView.setText(!TextUtils.equals(condition.date, "") ? DateUtils2.formatDate(condition.date, "yyyy年M月d日") : "");
		// Replaces the date set on the line above whenever create_time is non-empty; otherwise the
		// text from date, or the empty string, stays.
		dynamicViewHolder.releaseTimeView.setText(!TextUtils.isEmpty(condition.create_time) ? DateUtils2.formatDate(condition.create_time, "yyyy年M月d日") : dynamicViewHolder.releaseTimeView.getText().toString());
		dynamicViewHolder.praiseCountView.setText(NumberFormatter.formatWan(condition.praise_count));
		if (condition.is_praise == 1) {
			dynamicViewHolder.praiseIconView.setImageResource(R.drawable.icon_like_on);
		} else {
			dynamicViewHolder.praiseIconView.setImageResource(R.drawable.icon_like);
		}
		// A final copy is needed so the anonymous listener can reach the holder.
		final DynamicViewHolder finalDynamicViewHolder = dynamicViewHolder;
		dynamicViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePraise(v, finalDynamicViewHolder.praiseCountView, position);
			}
		});
		dynamicViewHolder.commentCountView.setText(NumberFormatter.formatWan(condition.comment_count));
		dynamicViewHolder.commentPopupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取 0:文字，1:图片，2:视频
				int itemType = 0;
				if (conditions.get(position).pics.size() > 0) {
					itemType = 1;
				} else if (!TextUtils.equals(conditions.get(position).video_name, "")) {
					itemType = 2;
				}

				BundleParamsBean bundleParamsBean = new BundleParamsBean();
				// Of the three paths that open DynamicDetailsFrg, only this comment button adds
				// the "isKeyboard" parameter.
				bundleParamsBean.addParam("isKeyboard", 1);
				bundleParamsBean.addParam("iCircle_id", conditions.get(position).circle_id);
				bundleParamsBean.addParam("iSubject_id", conditions.get(position).subject_id);
				bundleParamsBean.addParam("itemType", itemType);
				ActivityLauncher.startActivityWithParams(context, DynamicDetailsFrg.class, bundleParamsBean);
			}
		});
		dynamicViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != moreClickListener) {
					moreClickListener.onMoreClick(position);
				}
			}
		});
		SpannableString ss = new SpannableString(condition.content);
		float textSize = dynamicViewHolder.contentView.getTextSize();
		// SpannableString already implements Spanned, so this cast only sets the static type for
		// the emoji-converted value that may replace it.
		Spanned spannable = (Spanned) ss;
		// 给动态详情的内容赋值, 转换其中的表情
		if (EmojiHelper.getInstance().containsEmoji(ss)) {
			spannable = EmojiHelper.getInstance().convertEmoji(context, dynamicViewHolder.contentView, ss);
		}
		// Looked up again from the row rather than taken from the holder. When the layout has no
		// such view, the result is null and every expand or collapse step below is skipped.
		final TextView showAllText = (TextView) convertView.findViewById(R.id.tv_show_all_content);
		if (!TextUtils.isEmpty(condition.content)) {
			dynamicViewHolder.contentView.setLineSpacingDP(10);
			dynamicViewHolder.contentView.setVisibility(View.VISIBLE);
			final MTextView contentText = dynamicViewHolder.contentView;

			if (showAllText != null) {
				showAllText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggle rule: a stored MAX_VALUE collapses the text to 9 lines and shows
						// the 全文 label; any other stored value, or no entry at all, expands the
						// text and shows the 收起 label.
						if (expandedStates.containsKey(position)) {// 保存位置进行记录
							if (expandedStates.get(position) == Integer.MAX_VALUE) {
								contentText.setMaxLines(9);
								expandedStates.put(position, 9);
								showAllText.setText("全文");
							} else {
								expandedStates.put(position, Integer.MAX_VALUE);
								contentText.setMaxLines(Integer.MAX_VALUE);
								showAllText.setText("收起");
							}
						} else {
							expandedStates.put(position, Integer.MAX_VALUE);
							contentText.setMaxLines(Integer.MAX_VALUE);
							showAllText.setText("收起");
						}

						// Asks for a new measure so the new line limit shows at once, without
						// waiting for the next bind.
						contentText.requestLayout();
					}
				});

				// Restores the saved state when a row is bound again. A stored 9 means collapsed,
				// any other stored value means expanded, and a position with no entry starts at 9
				// lines with the label left as it was.
				if (expandedStates.containsKey(position)) {
					if (expandedStates.get(position) == 9) {
						contentText.setMaxLines(9);
						showAllText.setText("全文");
					} else {
						showAllText.setText("收起");
						contentText.setMaxLines(Integer.MAX_VALUE);
					}
				} else {
					contentText.setMaxLines(9);
				}
			}
			dynamicViewHolder.contentView.setMText(EmoticonSpanUtils.toEmoticonText(context, spannable, textSize), new MTextView.TextLayoutListener() {
				@Override
				public void onTextLayout(MTextView v) {
					// Runs after the text is laid out and corrects the stored state. An overflow
					// while capped at 9 records the collapsed state. More than 8 lines records the
					// expanded state. Anything shorter hides the label. For a 12-line post: first
					// pass, max 9, overflowed, so 9 is stored and the label shows. After a tap, 12
					// lines is more than 8, so MAX_VALUE is stored. A 5-line post hides the label.
					boolean isLayout = v.isOverflowed();
					if (showAllText != null) {
						if (isLayout && v.getMaxLines() == 9) {
							expandedStates.put(position, 9);
							showAllText.setVisibility(View.VISIBLE);
						} else if (v.getCurTextLines() > 8) {
							expandedStates.put(position, Integer.MAX_VALUE);
							showAllText.setVisibility(View.VISIBLE);
						} else {
							showAllText.setVisibility(View.GONE);
						}
					}
				}
			}, false);
			// The raw content string is kept on the tag, so a long press copies plain text rather
			// than the emoji-converted spans.
			dynamicViewHolder.contentView.setTag(condition.content);
			dynamicViewHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String content = (String)v.getTag();
					ArrayList<String> items = new ArrayList<>();
					items.add("复制动态内容");
					DynamicOperationDialog dynamicOperationDialog = new DynamicOperationDialog(context, items, new DynamicOperationDialog.OnOperationSelectedListener() {
						@Override
						public void onOperationSelected(String item) {
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(content);
						}
					});
					// Requires the context to be a FragmentActivity; the cast fails for any other
					// context.
					dynamicOperationDialog.show(((FragmentActivity) context).getFragmentManager(), "dynamic operation dialog");
					return true;
				}
			});
		} else {
			// With no content, the text and its expand label are both hidden, so a recycled row
			// doesn't show the old post's text.
			dynamicViewHolder.contentView.setVisibility(View.GONE);
			if (showAllText != null) {
				showAllText.setVisibility(View.GONE);
			}
		}
		dynamicViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取 0:文字，1:图片，2:视频
				int itemType = 0;
				if (conditions.get(position).pics.size() > 0) {
					itemType = 1;
				} else if (!TextUtils.equals(conditions.get(position).video_name, "")) {
					itemType = 2;
				}
				BundleParamsBean bundleParamsBean = new BundleParamsBean();
				bundleParamsBean.addParam("iCircle_id", condition.circle_id);
				bundleParamsBean.addParam("iSubject_id", condition.subject_id);
				bundleParamsBean.addParam("itemType", itemType);
				ActivityLauncher.startActivityWithParams(context, DynamicDetailsFrg.class, bundleParamsBean);
			}
		});

		// A recycled row that already has a CommentListAdapter gets new data and a notify, so no
		// new adapter is built per bind.
		if (ListUtils.size(condition.comment_list) > 0) {
			dynamicViewHolder.commentRootLayout.setVisibility(View.VISIBLE);
			if (null == dynamicViewHolder.commentListView.getAdapter()) {
				CommentListAdapter commentListAdapter = new CommentListAdapter(context);
				commentListAdapter.setComments(condition.comment_list);
				dynamicViewHolder.commentListView.setAdapter(commentListAdapter);
			} else {
				((CommentListAdapter) dynamicViewHolder.commentListView.getAdapter()).setComments(condition.comment_list);
				((CommentListAdapter) dynamicViewHolder.commentListView.getAdapter()).notifyDataSetChanged();
			}

			// The "show more" view appears only above 3 comments. A count of 5 shows it; a count
			// of 3 hides it.
			if (condition.comment_count > 3) {
				dynamicViewHolder.showMoreView.setVisibility(View.VISIBLE);
			} else {
				dynamicViewHolder.showMoreView.setVisibility(View.GONE);
			}
		} else {
			dynamicViewHolder.commentRootLayout.setVisibility(View.GONE);
		}

		dynamicViewHolder.commentRootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取 0:文字，1:图片，2:视频
				int itemType = 0;
				if (conditions.get(position).pics.size() > 0) {
					itemType = 1;
				} else if (!TextUtils.equals(conditions.get(position).video_name, "")) {
					itemType = 2;
				}

				BundleParamsBean bundleParamsBean = new BundleParamsBean();
				bundleParamsBean.addParam("iCircle_id", condition.circle_id);
				bundleParamsBean.addParam("iSubject_id", condition.subject_id);
				bundleParamsBean.addParam("itemType", itemType);
				ActivityLauncher.startActivityWithParams(context, DynamicDetailsFrg.class, bundleParamsBean);
			}
		});
		if (itemViewType == 1) {
			InternalGridView gvImageview = (InternalGridView) convertView.findViewById(R.id.gv_image);
			// One to four pictures use 2 columns (2x2 at most); five or more use 3.
			if (condition.pics.size() > 0 && condition.pics.size() <= 4) {
				gvImageview.setNumColumns(2);
			} else {
				gvImageview.setNumColumns(3);
			}
			gvImageview.setAdapter(new ImageGridAdapter2(context, condition.pics));
			gvImageview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent intent = new Intent(context, PhotoBrowserAct.class);
					intent.putExtra("pic_list", condition.pics);
					intent.putExtra("mPosition", pos);
					// Passes -1 as child_id when no user is logged in.
					intent.putExtra("child_id", App.getUserInfo() == null ? -1 : App.getUserInfo().child_id);
					context.startActivity(intent);
				}
			});

		} else if (itemViewType == 2) {
			ImageView thumbnailImg = (ImageView) convertView.findViewById(R.id.video_thumbnail_iv);
			View videoLayout = convertView.findViewById(R.id.video_thumbnail_layout);
			final String videoUrl = buildVideoUrl(condition.bucket, condition.domain, condition.video_name);

			// 拼接缩略图地址
			if (condition.video_name.lastIndexOf(".") > 0) {
				String path = videoUrl.replace(".mp4", ".jpg");
				ImageLoader.getInstance().displayImage(path, thumbnailImg, ImageOptions.getInstance().createDisplayOptions(R.color.black,new SimpleBitmapDisplayer()));
			} else {
				thumbnailImg.setImageBitmap(null);
			}
			videoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// On a network that is neither wifi nor absent, a confirmation dialog comes
					// first. Its message depends on DirectFlowManager.isDirectFlowUser, and only
					// "ok" opens the preview. On wifi, or with no network, the preview opens at
					// once.
					if (!(NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.wifi) && !(NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.noneNet)) {
						FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
						YesNoDialogV2.newInstance("", (DirectFlowManager.isDirectFlowUser(context) ? context.getString(R.string.direct_play_video_warning) : context.getString(R.string.play_video_warning)), context.getString(R.string.no_play), context.getString(R.string.go_play), new OkCancelListener() {
							@Override
							public void ok() {
								BundleParamsBean paramInfo = new BundleParamsBean();
								paramInfo.addParam("path", videoUrl);//路径
								paramInfo.addParam("content", condition.content);//配文
								paramInfo.addParam("other", true);
								paramInfo.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));//缩略图
								paramInfo.addParam("child_id", App.getUserInfo().child_id);
								ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, paramInfo);
							}

							@Override
							public void cancel() {

							}
						}).show(fm, "warning_dialog");
					} else {
						BundleParamsBean paramInfo = new BundleParamsBean();
						paramInfo.addParam("path", videoUrl);//路径
						paramInfo.addParam("content", condition.content);//配文
						paramInfo.addParam("other", true);
						paramInfo.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));//缩略图
						paramInfo.addParam("child_id", App.getUserInfo().child_id);
						ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, paramInfo);
					}
				}
			});
		}
		return convertView;
	}

	/***
	 * 点赞或者取消赞
	 *
	 * @param view
	 * @param praiseCountView
	 * @param position
	 */
	public void togglePraise(View view, final TextView praiseCountView, int position) {
		// The icon is found inside the clicked like layout, so this method only needs the clicked
		// view and the count view.
		final ImageView praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
		final CircleDetailsRep.Condition condition = getCondition(position);
		// An is_praise of 2 counts as not praised, and any other value counts as praised. For
		// example, 7 praises with is_praise 2 become 8 with is_praise 1. The change goes into the
		// shared condition, so later binds show it.
		if (condition.is_praise == 2) {
			condition.praise_count++;
			condition.is_praise = 1;
		} else {
			condition.praise_count--;
			condition.is_praise = 2;
		}
		// The animation plays only when the post becomes praised, not when the praise is taken
		// back.
		if (condition.is_praise == 1) {
			praiseIcon.startAnimation(praiseAnimation);
		}

		if (condition.is_praise == 1) {
			praiseIcon.setImageResource(R.drawable.icon_like_on);
		} else {
			praiseIcon.setImageResource(R.drawable.icon_like);
		}
		praiseCountView.setText(NumberFormatter.formatWan(condition.praise_count));

		DynamicPraiseReq dynamicPraiseReq = new DynamicPraiseReq();
		dynamicPraiseReq.iUser_id = App.getUserInfo().user_id;
		dynamicPraiseReq.iCircle_id = condition.circle_id;
		dynamicPraiseReq.iMix_id = condition.subject_id;
		dynamicPraiseReq.iStyle = App.getUserInfo().style;
		// The flag is 1 whether the user is praising or taking a praise back.
		dynamicPraiseReq.iFlag = 1;
		// The screen is updated before the request is sent. onSuccess leaves the new state as it
		// is, and only onFailure touches it.
		HttpRequester.getInstance().sendJson(context, CircleUrls.circlePraiseUrl, dynamicPraiseReq, DynamicPraiseRep.class, new ResponseCallback<DynamicPraiseRep>() {
			@Override
			public void onSuccess(DynamicPraiseRep dynamicPraiseRep) {
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				// 请求失败时还原点赞状态
				if (condition.is_praise == 2) {
					condition.praise_count++;
					condition.is_praise = 1;
				} else {
					condition.praise_count--;
					condition.is_praise = 2;
				}

				if (condition.is_praise == 1) {
					praiseIcon.setImageResource(R.drawable.icon_like_on);
				} else {
					praiseIcon.setImageResource(R.drawable.icon_like);
				}
				// After a failure the count is shown as a plain number, empty for zero, and not
				// through NumberFormatter.
				praiseCountView.setText(condition.praise_count == 0 ? "" : "" + condition.praise_count);
			}
		});
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values getItemViewType returns (0, 1, 2), because the list uses
		// this count for its recycling pools.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// 获取 0:文字，1:图片，2:视频
		if (conditions.get(position).pics.size() > 0) {
			return 1;
		} else if (!TextUtils.equals(conditions.get(position).video_name, "")) {
			return 2;
		} else {
			return 0;
		}
	}

	private String buildVideoUrl(String bucket, String domain, String videoName) {
		// Joins the scheme, bucket, a dot, the domain and the video name with no separator between
		// the domain and the name.
		return "http://" + bucket + "." + domain + videoName;
	}

	/**
	 * Caches a row's child views under its tag; the stub fields are set only for picture or video
	 * rows.
	 */
	public class DynamicViewHolder {
		public ImageView avatarView;
		public TextView nameView;
		public ImageView masterMarkView;
		public ImageView praiseIconView;
		public TextView releaseTimeView;
		public MTextView contentView;
		public TextView praiseCountView;
		public TextView commentCountView;
		public LinearLayout moreLayout;

		public LinearLayout commentRootLayout;
		public InternalListView commentListView;
		public TextView showMoreView;
		public View likeLayout;
		public View commentPopupLayout;
		public View fillLineView;
		public ViewStub picStub;
		public ViewStub videoStub;
		public TextView showAllContentView;
	}

	/** 更多按钮的点击事件 */
	public interface OnMoreClickListener {
		void onMoreClick(int position);
	}

	/**
	 * While this is null, taps on the "more" layout do nothing.
	 */
	public OnMoreClickListener moreClickListener;

	/** 外部设置更多按钮的监听事件 */
	public void setOnMoreClickListener(OnMoreClickListener listener) {
		this.moreClickListener = listener;
	}
}
