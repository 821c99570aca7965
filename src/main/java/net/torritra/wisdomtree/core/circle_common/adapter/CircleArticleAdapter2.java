/*
 * Shows a list of circle articles as rows, choosing one of seven row kinds per article in
 * getItemViewType. getView picks TopicViewHolder for kind 5 and ArticleViewHolder for every other
 * kind. ArticleViewHolder.initViews inflates the ViewStub that kind needs. Its bindData fills
 * text, author and avatar, then the kind's own block (pictures, video, punch card, audio or ads),
 * then region, counts, comments, tag, time and the report area. Row taps reach
 * ArticleActionListener.onActionArticle as a row position plus a numeric code, and ad rows' report
 * taps reach ShieldCallback. positionMaxLines and the video fields are shared across all rows, so
 * they are keyed by position or hold only the most recently bound ad video.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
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

import com.lorvelia.videoplayer.Player;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.ClipboardHelper;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adapter.AdImageAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.CircleV7ArticleShareRequest;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ShieldCallback;
import net.torritra.wisdomtree.core.circle_common.CircleRegionFrg;
import net.torritra.wisdomtree.core.circle_common.CircleV7PhotoBrowserAct;
import net.torritra.wisdomtree.core.circle_common.actions.AudioPlayClickListener;
import net.torritra.wisdomtree.core.circle_common.listener.ArticleActionListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.CircleCacheManager;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.utils.TopicSpanHelper;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.ShareLinkView;
import net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg;

/**
 * 圈子帖子列表适配器
 */
public class CircleArticleAdapter2 extends BaseListAdapter<CircleV7Article> {

	/**
	 * Receives every row tap as (view, position, code): 1 like button, 4 avatar, 5 text, grid,
	 * comment list or "more", 10 report area, 13 tag, 14 comment button.
	 */
	private ArticleActionListener actionListener;
	/**
	 * Only forwarded to ShareLinkView.setClassCircle in bindShareLink. It takes effect on rows
	 * bound after setClassCircle is called.
	 */
	public boolean classCircle;
	/**
	 * Per-row expand state of the article text, keyed by row position rather than by article. A
	 * value of 9 means collapsed and Integer.MAX_VALUE means expanded. A missing key means the row
	 * has not been measured yet and starts collapsed at 9 lines.
	 */
	public HashMap<Integer, Integer> positionMaxLines = new HashMap<Integer, Integer>();

	/**
	 * These fields and videoPlayer are adapter-wide, not per holder. Each bind of a single-video
	 * ad row overwrites them with that row's views, so the click and loading listeners act on
	 * whichever ad row was bound last.
	 */
	public ImageView videoClickView;
	public ImageView videoPicView;
	public ImageView videoStartView;
	public RelativeLayout videoPicLayout;
	public Player videoPlayer = null;

	/**
	 * Passed to every ImageGridAdapter. When it equals 1, the ninth cell of a grid of more than 9
	 * pictures opens the photo browser instead of the detail action.
	 */
	public int displayMode = 0;

	/**
	 * The context given here becomes the inherited context field. The video dialogs cast it to
	 * FragmentActivity and the audio listener casts it to Activity, so it must be one for those
	 * rows.
	 */
	public CircleArticleAdapter2(Context context, ArticleActionListener actionListener) {
		super(context);
		this.actionListener = actionListener;
	}

	/**
	 * Used only by the report area of ad rows (kind 4), which passes it the row position.
	 */
	private ShieldCallback shieldListener;

	public void setShieldListener(ShieldCallback shieldListener) {
		this.shieldListener = shieldListener;
	}

	/**
	 * Returns the adapter's backing list itself; onArticleTop and addArticle work on this same
	 * list.
	 */
	public ArrayList<CircleV7Article> getDataList() {
		return getData();
	}

	/** A null list empties the adapter. */
	public void setDataList(ArrayList<CircleV7Article> list) {
		setData(list);
	}

	/** The next page goes after the rows already shown. */
	public void addDataList(ArrayList<CircleV7Article> list) {
		addData(list);
	}

	/** A freshly published article is put in at the given row, normally 0. */
	public void addArticle(int position, CircleV7Article article) {
		// A null article is ignored. An out-of-range position falls back to 0. For example, with 3
		// rows position 5 becomes 0, while position 3 equals the size and appends at the end.
		if (article == null) {
			return;
		}
		ArrayList<CircleV7Article> list = getData();
		if (position < 0 || position > list.size()) {
			position = 0;
		}
		addItem(position, article);
	}

	/**
	 * The server has pinned the article at this row: it moves to the head of the list so it
	 * shows first, as it will after the next refresh.
	 */
	public void onArticleTop(int position) {
		// Position 0 is already first, and out-of-range values do nothing. Otherwise the article
		// is cut out and reinserted at 0, shifting the earlier rows down one. For example, [A, B,
		// C] with position 2 becomes [C, A, B]. notifyDataSetChanged is needed because the list is
		// edited directly rather than through addItem.
		ArrayList<CircleV7Article> list = getData();
		if (position <= 0 || position >= list.size()) {
			return;
		}
		CircleV7Article article = list.remove(position);
		list.add(0, article);
		notifyDataSetChanged();
	}

	public void setClassCircle(boolean isClassCircle) {
		this.classCircle = isClassCircle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because getViewTypeCount reports 7 kinds, the list hands back only a recycled view of
		// the same kind. The holder read from its tag therefore matches the kind its stubs were
		// inflated for.
		int type = getItemViewType(position);
		BaseListAdapter.ViewHolder viewHolder = null;
		if (convertView == null) {
			// 判断viewType，重新赋值viewHolder
			if (type == 5) {//持续关注
				viewHolder = new TopicViewHolder();
				convertView = viewHolder.inflate(context, R.layout.item_circle_topic);
			} else {
				viewHolder = new ArticleViewHolder(type);
				convertView = viewHolder.inflate(context, R.layout.item_circle_main);
			}
		} else {
			viewHolder = (BaseListAdapter.ViewHolder) convertView.getTag();
		}
		CircleV7Article item = getItem(position);
		// A null item or no logged-in user hides the row. For article rows,
		// ArticleViewHolder.bindData makes the row visible again when the recycled view is reused
		// for a real article.
		if (item == null) {
			convertView.setVisibility(View.GONE);
		} else {
			if (App.getUserInfo() == null) {
				convertView.setVisibility(View.GONE);
			} else {
				viewHolder.bindData(position);
			}
		}
		return convertView;
	}

	//点赞数量
	private void bindPraiseCount(ArticleViewHolder articleViewHolder, CircleV7Article item) {
		// Shows praise and comment counts, with praise counts above 10000 written in units of 万 to
		// one decimal. For example, 12345 praises and 8 comments give 1.2345 formatted by "#.#" as
		// "1.2万赞·8评论", while exactly 10000 stays "10000赞". With both counts zero the view goes
		// INVISIBLE, so it keeps its space.
		if (item.praises_num > 0 && item.comments_num > 0) {
			articleViewHolder.praiseNumText.setVisibility(View.VISIBLE);
			if (item.praises_num > 10000) {
				float tmp = (float) item.praises_num / 10000;
				DecimalFormat decimalFormat = new DecimalFormat("#.#");
				articleViewHolder.praiseNumText.setText(decimalFormat.format(tmp) + "万赞·" + item.comments_num + "评论");
			} else {
				articleViewHolder.praiseNumText.setText(item.praises_num + "赞·" + item.comments_num + "评论");
			}
		} else if (item.praises_num > 0) {
			articleViewHolder.praiseNumText.setVisibility(View.VISIBLE);
			if (item.praises_num > 10000) {
				float tmp = (float) item.praises_num / 10000;
				DecimalFormat decimalFormat = new DecimalFormat("#.#");
				articleViewHolder.praiseNumText.setText(decimalFormat.format(tmp) + "万赞");
			} else {
				articleViewHolder.praiseNumText.setText(item.praises_num + "赞");
			}
		} else if (item.comments_num > 0) {
			articleViewHolder.praiseNumText.setVisibility(View.VISIBLE);
			articleViewHolder.praiseNumText.setText(item.comments_num + "评论");
		} else {
			articleViewHolder.praiseNumText.setVisibility(View.INVISIBLE);
		}
	}

	//发布范围
	private void bindRegion(ArticleViewHolder articleViewHolder, final CircleV7Article item) {
		// regionText is absent from some layouts, so the method does nothing then. Rows with no
		// regions or no author hide it.
		if (articleViewHolder.regionText != null) {
			if (item.regions == null || item.author == null) {
				articleViewHolder.regionText.setVisibility(View.GONE);
				return;
			}
			// App.getCacheSize() 1 always hides the region. A value of 2 hides it unless the
			// current user wrote the article, and any other value shows it. getView binds only
			// when App.getUserInfo() is non-null, and this comparison relies on that.
			if (App.getCacheSize() == 1
					|| (App.getCacheSize() == 2 && App.getUserInfo().user_id != item.author.id)) {
				articleViewHolder.regionText.setVisibility(View.GONE);
			} else {
				articleViewHolder.regionText.setVisibility(View.VISIBLE);
			}
			// A first region with id "-1" shows the all-range string, which is the short variant
			// when cache size is 3. Otherwise one region shows its name, and several show the
			// first name plus the count. For example, regions [X, Y, Z] give "X等3组". An empty list
			// leaves the text empty but still formatted into publish_to_where.
			String regionText = "";
			if (ListUtils.size(item.regions) > 0) {
				if (TextUtils.equals(item.regions.get(0).id, "-1")) {
					if (App.getCacheSize() == 3) {
						regionText = context.getResources().getString(R.string.share_range_all_sm);
					} else {
						regionText = context.getResources().getString(R.string.share_range_all);
					}
				} else if (ListUtils.size(item.regions) == 1) {
					regionText = item.regions.get(0).name;
				} else if (ListUtils.size(item.regions) > 1) {
					regionText = item.regions.get(0).name + "等" + ListUtils.size(item.regions) + "组";
				}
			}

			articleViewHolder.regionText.setText(Html.fromHtml(context.getString(R.string.publish_to_where, regionText)));
			articleViewHolder.regionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click copies the regions, drops a leading "-1" entry and opens
					// CircleRegionFrg with the rest under "key_circle_region". A lone "-1" region
					// therefore passes an empty list.
					if (ListUtils.size(item.regions) >= 1) {
						ArrayList regionList = new ArrayList();
						regionList.addAll(item.regions);
						BundleParamsBean bean = new BundleParamsBean();
						if (TextUtils.equals(item.regions.get(0).id, "-1")) {
							regionList.remove(0);
						}
						bean.addParam("key_circle_region", regionList);
						ActivityLauncher.startActivityWithParams(context, CircleRegionFrg.class, bean);
					}
				}
			});
		}
	}

	//图片，视频
	private void bindMedia(final int position, View itemView, int viewType, final CircleV7Article item) {
		// Kind 1 has two layouts. Exactly one picture uses the single-image frame sized from
		// ImageUtils2.getSizeInfo; two or more (kind 1 needs at least one) use the grid.
		if (viewType == 1) {
			final InternalGridView gv = (InternalGridView) itemView.findViewById(R.id.gv_image);
			ImageView iv = (ImageView) itemView.findViewById(R.id.iv_single);
			TextView longTag = (TextView) itemView.findViewById(R.id.tv_long_tag);
			RelativeLayout rlSingle = (RelativeLayout) itemView.findViewById(R.id.rl_single);
			View vGv = itemView.findViewById(R.id.v_gv);
			LinearLayout llGv = (LinearLayout) itemView.findViewById(R.id.ll_gv);
			final ImageView topWord = (ImageView) itemView.findViewById(R.id.list_top_iv);
			final ImageView centerWord = (ImageView) itemView.findViewById(R.id.list_center_iv);
			int defaultResId = R.drawable.circle_bg_default_1_1;
			int imageNum = ListUtils.size(item.content.pics);
			if (imageNum == 1) {
				if (llGv != null) {
					llGv.setVisibility(View.GONE);
				}
				rlSingle.setVisibility(View.VISIBLE);
				String info = item.content.pics.get(0).url_with_px;
				// This code reads the getSizeInfo result by index. Index 0 is the URL to load
				// (with thumb used when it is empty), index 1 is a size code compared with
				// ImageUtils2.sizeCodes, and indexes 2 to 5 are parsed with Integer.parseInt,
				// which throws on non-numeric text.
				ArrayList<String> al = ImageUtils2.getSizeInfo(info, context);
				String sizeCode = al.get(1);
				int width = Integer.parseInt(al.get(2));
				int height = Integer.parseInt(al.get(3));
				int newWidth = Integer.parseInt(al.get(4));
				int newHeight = Integer.parseInt(al.get(5));
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
				// The size code picks which parsed numbers become the view's width and height and
				// which placeholder aspect is used. For example, codes [1] and [2] swap them
				// (width takes the third value, height the second) and use the 3:4 placeholder. A
				// code matching none of the seven leaves the recycled layout params unchanged.
				if (sizeCode.equals(ImageUtils2.sizeCodes[0])) {
					lp.width = width;
					lp.height = width;
					defaultResId = R.drawable.circle_bg_default_1_1;
				} else if (sizeCode.equals(ImageUtils2.sizeCodes[1]) || sizeCode.equals(ImageUtils2.sizeCodes[2])) {
					lp.width = height;
					lp.height = width;
					defaultResId = R.drawable.circle_bg_default_3_4;
				} else if (sizeCode.equals(ImageUtils2.sizeCodes[3])) {
					lp.width = newHeight;
					lp.height = width;
					defaultResId = R.drawable.circle_bg_default_3_4;
				} else if (sizeCode.equals(ImageUtils2.sizeCodes[4]) || sizeCode.equals(ImageUtils2.sizeCodes[5])) {
					lp.width = width;
					lp.height = height;
					defaultResId = R.drawable.circle_bg_default_4_3;
				} else if (sizeCode.equals(ImageUtils2.sizeCodes[6])) {
					lp.width = width;
					lp.height = newWidth;
					defaultResId = R.drawable.circle_bg_default_4_3;
				}
				iv.setLayoutParams(lp);

				if (!TextUtils.isEmpty(al.get(0))) {
					ImageLoaderHelper.displayImage(iv, al.get(0), ImageOptions.getInstance().getOptionsWithImage(defaultResId));
				} else {
					ImageLoaderHelper.displayImage(iv, item.content.pics.get(0).thumb, ImageOptions.getInstance().getOptionsWithImage(defaultResId));
				}

				// The long-image tag is shown only for size codes [1] and [4].
				if (sizeCode.equals(ImageUtils2.sizeCodes[1]) || sizeCode.equals(ImageUtils2.sizeCodes[4])) {
					longTag.setVisibility(View.VISIBLE);
				} else {
					longTag.setVisibility(View.GONE);
				}

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
						intent.putExtra("pic_list", item.content.pics);
						intent.putExtra("position", 0);
						intent.putExtra("show_action", true);
						context.startActivity(intent);
					}
				});
				// The wrapper takes the image's final size so the two match. lp3 is cast to
				// FrameLayout.LayoutParams, so rl_single must sit in a FrameLayout.
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv.getLayoutParams();
				android.widget.FrameLayout.LayoutParams lp3 = (android.widget.FrameLayout.LayoutParams) rlSingle.getLayoutParams();
				lp3.width = lp2.width;
				lp3.height = lp2.height;
				rlSingle.setLayoutParams(lp3);
				// topWord and centerWord change only when cache size is 1. With other sizes they
				// keep whatever visibility the recycled view had.
				if (App.getCacheSize() == 1) {
					if (item.content_type == 1) {
						topWord.setVisibility(View.VISIBLE);
						centerWord.setVisibility(View.VISIBLE);
					} else {
						topWord.setVisibility(View.GONE);
						centerWord.setVisibility(View.GONE);
					}
				}
			} else {
				if (rlSingle != null) {
					rlSingle.setVisibility(View.GONE);
				}
				llGv.setVisibility(View.VISIBLE);
				// Four pictures get a 2x2 grid with v_gv shown, and any other count gets 3
				// columns. For example, 5 pictures give 3 columns in 2 rows.
				if (imageNum == 4) {
					vGv.setVisibility(View.VISIBLE);
					gv.setNumColumns(2);
				} else {
					vGv.setVisibility(View.GONE);
					gv.setNumColumns(3);
				}

				// A recycled row reuses its grid adapter. It only swaps in the new pictures and
				// mark flag, notifies, and requests a layout so the grid is measured again for the
				// new count.
				if (gv.getAdapter() == null) {
					if (item.content_type == 1) {
						gv.setAdapter(new ImageGridAdapter(context, item.content.pics, displayMode, true));
					} else {
						gv.setAdapter(new ImageGridAdapter(context, item.content.pics, displayMode, false));
					}
				} else {
					if (item.content_type == 1) {
						((ImageGridAdapter) gv.getAdapter()).setShowTypeMark(true);
					} else {
						((ImageGridAdapter) gv.getAdapter()).setShowTypeMark(false);
					}
					((ImageGridAdapter) gv.getAdapter()).setData(item.content.pics);
					((ImageGridAdapter) gv.getAdapter()).notifyDataSetChanged();
					gv.requestLayout();
				}

				// A tap on the grid's empty area is reported as code 5, the same as tapping the
				// text.
				gv.setOnNoItemClickListener(new InternalGridView.OnNoItemClickListener() {
					@Override
					public void onNoItemClick() {
						if (actionListener != null) {
							actionListener.onActionArticle(gv, position, 5);
						}
					}
				});

				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
						// 超过9张时第9格进入详情，大图模式除外
						if (item != null && ListUtils.size(item.content.pics) > 9 && which == 8 && 1 != displayMode) {
							if (actionListener != null) {
								actionListener.onActionArticle(gv, position, 5);
							}
						} else {
							Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
							intent.putExtra("pic_list", item.content.pics);
							intent.putExtra("position", which);
							intent.putExtra("article_id", item.article_id);
							intent.putExtra("show_action", true);
							context.startActivity(intent);
						}
					}
				});
			}

		} else if (viewType == 2) {
			// Kind 2 derives the thumbnail URL by replacing ".mp4" with ".jpg" in getVideoUrl().
			// It loads that only when video.url has a dot after its first character; otherwise the
			// bitmap is cleared so a recycled row does not keep an old thumbnail.
			ImageView thumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail_iv);
			View videoLayout = itemView.findViewById(R.id.video_thumbnail_layout);
			final String videoUrl = item.content.video.getVideoUrl();

			if (item.content.video.url.lastIndexOf(".") > 0) {
				ImageLoaderHelper.displayImage(thumbnail,
						videoUrl.replace(".mp4", ".jpg"),
						ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(
								R.drawable.circle_bg_default_16_9, new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()));
			} else {
				thumbnail.setImageBitmap(null);
			}
			videoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On wifi or with no network the preview opens at once. On any other network a
					// yes/no dialog asks first; ok opens the same preview, and cancel does
					// nothing. "other" is true for article videos and false for ad videos in
					// playAdVideo.
					if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.wifi || NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.noneNet) {
						BundleParamsBean params5 = new BundleParamsBean();
						params5.addParam("path", videoUrl);
						params5.addParam("content", item.content.text);
						params5.addParam("other", true);
						params5.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));
						ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params5);
					} else {
						FragmentManager fm3 = ((FragmentActivity) context).getSupportFragmentManager();
						String warning = context.getString(R.string.play_video_warning);
						String forBidden = context.getString(R.string.no_play);
						String allow = context.getString(R.string.go_play);
						YesNoDialogV2.newInstance("", warning, forBidden, allow, new OkCancelListener() {

							@Override
							public void ok() {
								BundleParamsBean params5 = new BundleParamsBean();
								params5.addParam("path", videoUrl);
								params5.addParam("content", item.content.text);
								params5.addParam("other", true);
								params5.addParam("video_thumbnail_path", videoUrl.replace(".mp4", ".jpg"));
								ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params5);
							}

							@Override
							public void cancel() {

							}
						}).show(fm3, "warning_dialog");
					}
				}
			});
		}
	}

	/**
	 * 作者姓名
	 */
	private void bindAuthorName(ArticleViewHolder articleViewHolder, CircleV7Article item, int viewType) {
		// Ad rows (kind 4) show the article title. Other rows show the author's nick, hidden when
		// empty. Nicks longer than 15 characters keep their first 11 plus "...", so a 16-character
		// nick shows as 14 characters. A null author sets an empty name and leaves visibility as
		// the recycled row had it.
		if (articleViewHolder.nameText != null) {
			String authorName = "";
			if (viewType == 4) {
				authorName = item.title;
			} else {
				if (item.author != null) {
					authorName = item.author.nick;
					if (TextUtils.isEmpty(authorName)) {
						articleViewHolder.nameText.setVisibility(View.GONE);
					} else {
						articleViewHolder.nameText.setVisibility(View.VISIBLE);
						if (authorName.length() > 15) {
							authorName = authorName.substring(0, 11) + "...";
						}
					}
				}
				// Red is used for regular authors (type 0) with is_vip 1, and dark grey for every
				// other author.
				if (item.author != null && item.author.type == 0 && item.author.is_vip == 1) {
					articleViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
				} else {
					if (viewType == 4) {
						articleViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
					} else {
						articleViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
					}
				}
			}
			articleViewHolder.nameText.setMText(authorName);
		}
	}

	//分享链接
	private void bindShareLink(ArticleViewHolder articleViewHolder, CircleV7Article item) {
		// share_link holds JSON that Gson parses into ShareLinkInfo. A parse exception or a null
		// result hides the link view instead of showing stale data from a recycled row.
		if (articleViewHolder.shareLink != null) {
			if (item == null || item.content == null || TextUtils.isEmpty(item.content.share_link)) {
				articleViewHolder.shareLink.setVisibility(View.GONE);
			} else {
				articleViewHolder.shareLink.setVisibility(View.VISIBLE);
				CircleV7Article.ShareLinkInfo shareLinkInfo = null;
				try {
					shareLinkInfo = new Gson().fromJson(item.content.share_link, CircleV7Article.ShareLinkInfo.class);
				} catch (Exception e) {
					articleViewHolder.shareLink.setVisibility(View.GONE);
					e.printStackTrace();
					return;
				}
				if (shareLinkInfo == null) {
					articleViewHolder.shareLink.setVisibility(View.GONE);
				} else {
					articleViewHolder.shareLink.setData(context, shareLinkInfo);
					articleViewHolder.shareLink.setClassCircle(classCircle);
				}
			}
		}
	}

	//点赞，评论布局
	private void bindPraiseAndLikes(final int position, View itemView, ArticleViewHolder articleViewHolder, final CircleV7Article item) {
		//点赞
		if (ListUtils.size(item.praises) > 0) {
			// The liker list holds at most 4 names when there are more than 5 likers. For example,
			// 7 likers A to G stop at i == 4 with "A、B、C、D、"; the trailing separator is trimmed
			// and the etc string adds praises_num. Five or fewer list every name, with no
			// separator after the last one. A null entry adds no name but still gets a separator.
			articleViewHolder.likeLayout.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ListUtils.size(item.praises); i++) {
				if (i == 4 && ListUtils.size(item.praises) > 5) {
					if (sb.toString().endsWith("、")) {
						sb.deleteCharAt(sb.length() - 1);
					}
					break;
				}
				CircleV7Article.Praise praise = item.praises.get(i);
				if (praise != null) {
					sb.append(praise.nick);
				}
				if (i != ListUtils.size(item.praises) - 1) {
					sb.append("、");
				}
			}

			articleViewHolder.feelLikeText.getMeasuredWidth();

			if (ListUtils.size(item.praises) > 5) {
				articleViewHolder.feelLikeText.setText(Html.fromHtml(String.format(context.getString(
						R.string.someone_who_like_it_etc), sb, item.praises_num)));
			} else {
				articleViewHolder.feelLikeText.setText(Html.fromHtml(String.format(
						context.getString(R.string.someone_who_like_it), sb)));
			}
		} else {
			articleViewHolder.likeLayout.setVisibility(View.GONE);
		}

		View likeLayoutView = itemView.findViewById(R.id.comment_like_layout);
		//评论赞布局
		if (item.praises_num > 0 || item.comments_num > 0) {
			likeLayoutView.setVisibility(View.VISIBLE);
		} else {
			likeLayoutView.setVisibility(View.GONE);
		}

		//点赞
		articleViewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					try {

						actionListener.onActionArticle(v, position, 1);
					} catch (Exception e) {

					}
				}
			}
		});

		//评论
		articleViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onActionArticle(v, position, 14);
				}
			}
		});

		// isPraised answers true when no user is logged in or the position is past the end, so
		// those cases show the "on" icon.
		try {
			if (isPraised(position)) {
				articleViewHolder.likeButton.setImageResource(R.drawable.icon_circle_like_on);
			} else {
				articleViewHolder.likeButton.setImageResource(R.drawable.icon_circle_like);
			}
		}catch (Throwable e){

		}
	}

	//评论布局
	private void bindComments(final int position, View itemView, ArticleViewHolder articleViewHolder, final CircleV7Article item) {
		// A new CommentAdapter is built on every bind. Tapping any comment reports code 5 for the
		// whole row, and a long press is consumed with no action.
		View comment_listview_layout = itemView.findViewById(R.id.comment_listview_layout);
		if (ListUtils.size(item.comments) > 0) {
			comment_listview_layout.setVisibility(View.VISIBLE);
			final InternalListView listView = (InternalListView) itemView.findViewById(R.id.comment_listview);
			CommentAdapter commentAdapter = new CommentAdapter(context);
			commentAdapter.setComments(item.comments);
			listView.setAdapter(commentAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int which, long id) {
					if (actionListener != null) {
						actionListener.onActionArticle(listView, position, 5);
					}
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
					return true;
				}
			});
		} else {
			comment_listview_layout.setVisibility(View.GONE);
		}

		//更多
		if (articleViewHolder.morePostText != null) {
			// "More" appears when the total count exceeds the loaded comments. For example,
			// comments_num 12 with 3 loaded shows the string filled with "12".
			if (item.comments_num > ListUtils.size(item.comments)) {
				articleViewHolder.morePostText.setText(String.format(context.getString(R.string.ge_more_comment), ""
						+ item.comments_num));
				articleViewHolder.morePostText.setVisibility(View.VISIBLE);
				articleViewHolder.morePostText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (actionListener != null) {
							actionListener.onActionArticle(v, position, 5);
						}
					}
				});
			} else {
				articleViewHolder.morePostText.setVisibility(View.GONE);
			}
		}
	}


	//头像，标识图标
	private void bindAvatar(int viewType, ArticleViewHolder articleViewHolder, final int position, CircleV7Article item) {
		// Ad rows (kind 4) show a type icon, from tag_pic when given or otherwise chosen by
		// adType. Their avatar is always a placeholder picked by is_essence: 3 gives ad1, 2 gives
		// the activity default, and others give the parent default.
		if (articleViewHolder.avatarView != null) {
			int defaultResId = R.drawable.icon_parent_default;
			if (viewType == 4) {
				articleViewHolder.typeIcon.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(item.tag_pic)) {
					if (item.adType == 1) {
						articleViewHolder.typeIcon.setImageResource(R.drawable.time_line_type_ad);
					} else {
						articleViewHolder.typeIcon.setImageResource(R.drawable.time_line_type_recommendation);
					}
				} else {
					ImageLoaderHelper.displayImage(articleViewHolder.typeIcon, item.tag_pic);
				}

				int defaultImgId = defaultResId;
				if (item.is_essence == 3) {
					defaultImgId = R.drawable.icon_circle_portrait_ad1;
				} else if (item.is_essence == 2) {
					defaultImgId = R.drawable.icon_activity_def;
				}

				AvatarLoader.displayAvatar(null, articleViewHolder.avatarView, defaultImgId);
			} else {
				// The administrator icon shows for author types 1 and 99, except in circles of
				// type 99. Otherwise it is INVISIBLE, so the layout keeps its space.
				if (item.author != null && (item.author.type == 1 || item.author.type == 99)
						&& item.circle_type != 99) {
					articleViewHolder.typeIcon.setVisibility(View.VISIBLE);
					articleViewHolder.typeIcon.setImageResource(R.drawable.icon_administrators);
				} else {
					articleViewHolder.typeIcon.setVisibility(View.INVISIBLE);
				}

				String avatar = "";
				if (item.author != null) {
					avatar = item.author.avatar;
				}

				if (item.author != null && item.author.type == 0) {
					articleViewHolder.avatarView.setIsMember(item.author.is_vip);
				} else {
					articleViewHolder.avatarView.setIsMember(0);
				}

				// The avatar URL is kept in the view's tag, and the image is reloaded only when a
				// recycled row shows a different URL. This prevents flicker when the same author's
				// row is bound again.
				Object oldAvatar = articleViewHolder.avatarView.getTag();
				if (oldAvatar == null || !TextUtils.equals((CharSequence) oldAvatar, avatar)) {
					AvatarLoader.displayAvatar(avatar, articleViewHolder.avatarView, defaultResId);
					articleViewHolder.avatarView.setTag(avatar);
				}

				articleViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (actionListener != null) {
							actionListener.onActionArticle(v, position, 4);
						}
					}
				});
			}
		}
	}

	//类型  0:默认  1：附图  2：视频   3:打卡帖  4:广告  5:持续关注  6:语音
	@Override
	public int getItemViewType(int position) {
		// Checks run in order. is_essence 2 or 3 gives an ad row (4), and 4 gives a topic row (5).
		// Then pictures win over a punch card, which wins over video, which wins over audio, and
		// pictures count only when circle_type is not 5. For example, an article with pictures and
		// clock_in is kind 1, or kind 3 in a circle of type 5. Null content gives 0.
		int viewType = 0;
		CircleV7Article item = getItem(position);
		if (item == null) {
			viewType = 0;
		} else if (item.is_essence == 2 || item.is_essence == 3) {
			viewType = 4;
		} else if (item.is_essence == 4) {
			viewType = 5;
		} else {
			if (item.content != null) {
				if (ListUtils.size(item.content.pics) > 0 && item.circle_type != 5) {
					viewType = 1;
				} else if (item.content.clock_in != null) {
					viewType = 3;
				} else if (item.content.video != null && !TextUtils.isEmpty(item.content.video.getVideoUrl())) {
					viewType = 2;
				} else if (item.content.audio != null && !TextUtils.isEmpty(item.content.audio.url)) {
					viewType = 6;
				}
			}
		}
		return viewType;
	}

	/**
	 * This must exceed the largest kind returned by getItemViewType (6), otherwise the list could
	 * hand a row a recycled view of the wrong kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	protected boolean isPraised(int position) {
		// Returns true when no user is logged in or the position is not below getCount().
		if (App.getUserInfo() != null && getCount() > position) {
			CircleV7Article item = getItem(position);
			return item.praised;
		} else {
			return true;
		}
	}

	/**
	 * One holder per row view, fixed to the kind it was created for. Each ViewStub can be inflated
	 * only once, so initViews runs only for new views and recycled views keep their inflated
	 * stubs.
	 */
	private class ArticleViewHolder extends BaseListAdapter<CircleV7Article>.ViewHolder {
		AvatarView avatarView;
		MTextView contentText;
		TextView timeText;
		MTextView nameText;
		RelativeLayout downLayout;
		View bottomLine;
		ViewStub operationStub;
		TextView feelLikeText;
		TextView tagText;
		TextView regionText;
		LinearLayout likeLayout;
		ShareLinkView shareLink;

		ViewStub photoStub;
		ImageView typeIcon;

		ViewStub videoStub;
		RelativeLayout videoLayout;

		ViewStub punchCardStub;

		//广告
		ViewStub scrollStub;

		//语音
		ViewStub audioStub;

		private int viewType;
		// The row's root view, kept for the parts found by id while binding.
		View itemView;
		ImageView shareButton;
		View deleteLayout;
		TextView morePostText;//更多
		ImageView likeButton;
		ImageView commentButton;
		TextView praiseNumText;

		public ArticleViewHolder(int viewType) {
			this.viewType = viewType;
		}

		@Override
		public void initViews(View convertView) {
			// Non-ad rows get the operation bar and comment stub. Ad rows get the ad views
			// instead, so likeButton, morePostText and similar fields stay null for them, and
			// bindData skips the methods that use them for kind 4.
			itemView = convertView;
			avatarView = (AvatarView) convertView.findViewById(R.id.avatar);
			contentText = (MTextView) convertView.findViewById(R.id.tv_weibo);
			nameText = (MTextView) convertView.findViewById(R.id.tv_name);
			timeText = (TextView) convertView.findViewById(R.id.tv_position_time);
			downLayout = (RelativeLayout) convertView.findViewById(R.id.rl_down);
			bottomLine = convertView.findViewById(R.id.v_bottom_line);
			shareLink = (ShareLinkView) convertView.findViewById(R.id.slv_link);
			tagText = (TextView) convertView.findViewById(R.id.tv_tag);
			typeIcon = (ImageView) convertView.findViewById(R.id.time_line_type);
			regionText = (TextView) convertView.findViewById(R.id.tv_region);

			if (viewType == 1) {
				photoStub = (ViewStub) convertView.findViewById(R.id.time_line_photo_thumb);
				photoStub.inflate();
			} else if (viewType == 3) {
				punchCardStub = (ViewStub) convertView.findViewById(R.id.vs_punch_card);
				punchCardStub.inflate();
			} else if (viewType == 2) {
				videoStub = (ViewStub) convertView.findViewById(R.id.time_line_vstub_video);
				videoStub.inflate();
			} else if (viewType == 4) {
				scrollStub = (ViewStub) convertView.findViewById(R.id.time_line_vstub_circle_image_scroll);
				scrollStub.inflate();
			} else if (viewType == 6) {
				audioStub = (ViewStub) convertView.findViewById(R.id.vs_audio);
				audioStub.inflate();
			}

			if (viewType != 4) {
				operationStub = (ViewStub) convertView.findViewById(R.id.time_line_vstub_circle_operation);
				operationStub.inflate();
				shareButton = (ImageView) convertView.findViewById(R.id.iv_share);
				likeButton = (ImageView) convertView.findViewById(R.id.iv_like);
				commentButton = (ImageView) convertView.findViewById(R.id.iv_comment);
				praiseNumText = (TextView) convertView.findViewById(R.id.tv_comment_praise_num);
				deleteLayout = convertView.findViewById(R.id.weibo_delete_layout);

				commentStub = (ViewStub) convertView.findViewById(R.id.time_line_comment_stub);
				commentStub.inflate();
				feelLikeText = (TextView) convertView.findViewById(R.id.feel_like_it);
				likeLayout = (LinearLayout) convertView.findViewById(R.id.feel_like_it_layout);
				morePostText = (TextView) convertView.findViewById(R.id.more_post_tv);
			} else {
				adLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_ad);
				adPicView = (ImageView) convertView.findViewById(R.id.iv_ADpic);
				videoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_video);
			}
		}

		LinearLayout adLayout;
		ImageView adPicView;
		ViewStub commentStub;

		/**
		 * Binding order matters: the share button, text and author come first, then the kind's own
		 * block, then region, then (for non-ad rows) counts, comments, tag and time, then the
		 * report area. A punch-card row with null content returns early and skips everything after
		 * it.
		 */
		@Override
		public void bindData(final int position) {
			bindShareButton(this, position);
			// Positions from getView are always below getCount(), so the bottom line shows on
			// every row when there are at least two rows and is hidden for a single row.
			if (position != getCount() && getCount() > 1) {
				bottomLine.setVisibility(View.VISIBLE);
			} else {
				bottomLine.setVisibility(View.GONE);
			}
			itemView.setVisibility(View.VISIBLE);

			//文本
			final CircleV7Article item = getItem(position);
			CircleV7Article.Content content = item.content;
			String text = "";
			// Ad rows take their text from instructions, with linkTitle added after a space when
			// the first ad is a video.
			if (viewType == 4) {
				if (ListUtils.size(item.ads) > 0 && item.ads.get(0).videoFlag) {
					text = item.instructions + " " + item.linkTitle;
				} else {
					text = item.instructions;
				}
			} else {
				if (content != null && content.text != null) {
					text = content.text;
				}
			}

			final TextView showAllView = (TextView) itemView.findViewById(R.id.tv_show_all_weibo);

			// The content view is hidden only when there is neither text nor a topic.
			if (TextUtils.isEmpty(text) && (item.topicCircleVo == null || TextUtils.isEmpty(item.topicCircleVo.topic))) {
				contentText.setVisibility(View.GONE);
				if (showAllView != null) {
					showAllView.setVisibility(View.GONE);
				}
			} else {
				contentText.setLineSpacingDP(6);
				contentText.setVisibility(View.VISIBLE);
				contentText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (actionListener != null && viewType != 4) {
							actionListener.onActionArticle(v, position, 5);
						}
					}
				});

				if (showAllView != null) {
					showAllView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The toggle collapses to 9 lines when the stored state is expanded,
							// and expands in every other case. For example, a first tap on an
							// unmeasured row stores Integer.MAX_VALUE and shows the collapse text.
							if (positionMaxLines.containsKey(position)) {
								if (positionMaxLines.get(position) == Integer.MAX_VALUE) {
									contentText.setMaxLines(9);
									positionMaxLines.put(position, 9);
									showAllView.setText(context.getString(R.string.look_all_weibo));
								} else {
									positionMaxLines.put(position, Integer.MAX_VALUE);
									contentText.setMaxLines(Integer.MAX_VALUE);
									showAllView.setText(context.getString(R.string.up_weibo));
								}
							} else {
								positionMaxLines.put(position, Integer.MAX_VALUE);
								contentText.setMaxLines(Integer.MAX_VALUE);
								showAllView.setText(context.getString(R.string.up_weibo));
							}
							contentText.requestLayout();
						}
					});

					// This restores the stored state on a recycled view before the text is set, so
					// the layout callback measures against the right maximum.
					if (positionMaxLines.containsKey(position)) {
						if (positionMaxLines.get(position) == 9) {
							contentText.setMaxLines(9);
							showAllView.setText(context.getString(R.string.look_all_weibo));
						} else {
							showAllView.setText(context.getString(R.string.up_weibo));
							contentText.setMaxLines(Integer.MAX_VALUE);
						}
					} else {
						contentText.setMaxLines(9);
					}
				}

				// Literal backslash sequences in the text become real line breaks. For example,
				// "a\\nb" becomes "a\nb". "\\r" turns into "\r" first and then into "\n", so every
				// form ends up as a newline.
				text = text.replace("\\n", "\n").replace("\\r", "\r").replace("\r", "\n");

				SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
				float textSize = contentText.getTextSize();

				String topic = "";
				if (item.topicCircleVo != null && !TextUtils.isEmpty(item.topicCircleVo.topic)) {
					topic = item.topicCircleVo.topic;
				}
				// The topic text goes before the article text in one builder. TopicSpanHelper then
				// adds the topic spans, and EmoticonSpanUtils converts emoticons at the view's
				// text size.
				spanBuilder = new SpannableStringBuilder(topic);
				spanBuilder.append(text);

				Spanned span = TopicSpanHelper.getInstance().buildTopicSpan(context, spanBuilder, item);
				contentText.setMText(EmoticonSpanUtils.convert(context, span, textSize), new MTextView.TextLayoutListener() {

					@Override
					public void onTextLayout(MTextView textView) {
						// Runs after the text is laid out. If the text is cut at 9 lines, the row
						// is marked collapsed and the toggle is shown. If it is not cut but has
						// more than 8 lines, the row is marked expanded and the toggle stays.
						// Shorter text hides the toggle. For example, a 12-line text first shows
						// ellipsized at 9, and after expanding it reports 12 lines and keeps the
						// toggle.
						boolean isEllipsized = textView.isEllipsized();
						if (showAllView != null) {
							if (isEllipsized && textView.getMaxLines() == 9) {
								positionMaxLines.put(position, 9);
								showAllView.setVisibility(View.VISIBLE);
							} else {
								if (textView.getCurTextLines() > 8) {
									positionMaxLines.put(position, Integer.MAX_VALUE);
									showAllView.setVisibility(View.VISIBLE);
								} else {
									showAllView.setVisibility(View.GONE);
								}
							}
						}
					}

				}, false);

				// The tag holds the converted text without the topic, and the long-press copy
				// reads it from there.
				contentText.setTag(text);
				contentText.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						String tag = (String) view.getTag();
						ClipboardHelper.getInstance().copy(tag, context);
						Toast.makeText(context, context.getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
						return true;
					}
				});
			}

			bindAuthorName(this, item, viewType);
			bindAvatar(viewType, this, position, item);

			if (viewType == 3) {
				if (content == null) {
					itemView.setVisibility(View.GONE);
					return;
				}
				//具体帖子内容
				CircleV7Article.PunchCard item5 = content.clock_in;
				// The punch-card image is reloaded only when its URL differs from the one stored
				// in the tag. Without pictures the default background is set directly.
				if (item5 != null) {
					ImageView cardIcon = (ImageView) itemView.findViewById(R.id.iv_punch_card);
					TextView cardNum = (TextView) itemView.findViewById(R.id.tv_punch_card_num);
					TextView cardName = (TextView) itemView.findViewById(R.id.tv_punch_card_name);
					TextView cardUnit = (TextView) itemView.findViewById(R.id.tv_punch_card_unit);

					if (ListUtils.size(content.pics) > 0) {
						Object oldTag = cardIcon.getTag();
						ArrayList<String> sizeInfoArray = ImageUtils2.getSizeInfo(content.pics.get(0).url_with_px, context);
						String imageUrl = sizeInfoArray.get(0);
						if (oldTag == null || !TextUtils.equals((CharSequence) oldTag, imageUrl)) {
							ImageLoaderHelper.displayImage(cardIcon, imageUrl, ImageOptions.getInstance().getOptionsWithImage(R.drawable.bg_punch_card_default));
							cardIcon.setTag(imageUrl);
						}
					} else {
						cardIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_punch_card_default));
					}
					cardIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
							intent.putExtra("pic_list", item.content.pics);
							intent.putExtra("position", 0);
							intent.putExtra("show_action", true);
							context.startActivity(intent);
						}
					});

					// Counts above 999 use 40dip instead of 49dip. For example, 1000 shows at
					// 40dip.
					int times = item5.times;
					if (times > 999) {
						cardNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					} else {
						cardNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 49);
					}
					cardNum.setText("" + times);
					cardName.setText(item5.title);
					cardUnit.setText(item5.unit);
				}
			} else if (viewType == 1 || viewType == 2) {// 图片,视频
				bindMedia(position, itemView, viewType, item);
			} else if (viewType == 6) {// 语音
				LinearLayout llAudioPlay = (LinearLayout) itemView.findViewById(R.id.ll_audio_play);
				ImageView ivAudio = (ImageView) itemView.findViewById(R.id.iv_audio_play);
				ProgressBar pbAudioDown = (ProgressBar) itemView.findViewById(R.id.pb_audio_play);
				ProgressBar pbAudioPlay = (ProgressBar) itemView.findViewById(R.id.pb_audio_status);
				ImageView ivAudioWave1 = (ImageView) itemView.findViewById(R.id.iv_wave1);
				ImageView ivAudioWave2 = (ImageView) itemView.findViewById(R.id.iv_wave2);
				TextView tvAudioDuration = (TextView) itemView.findViewById(R.id.tv_audio_duration);
				// The audio listener gets a key of article id, "_" and row position, such as
				// "123_4". It also gets the context cast to Activity.
				llAudioPlay.setOnClickListener(new AudioPlayClickListener((Activity) context, item.content.audio,
						ivAudio, pbAudioDown, pbAudioPlay, ivAudioWave1, ivAudioWave2, tvAudioDuration, item.article_id+"_"+position));
			} else if (viewType == 4) {//广告
				if (item.ads != null) {
					nameText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
					if (item.ads.size() > 0) {
						// Each ad becomes a BannerImg carrying the article's http_method,
						// jumpType, adType and the row position. One banner shows as a single
						// video or image, and several show as a 3-column grid.
						final ArrayList<BannerImg> bannerImgList = new ArrayList<>();
						for (int i = 0; i < item.ads.size(); i++) {
							BannerImg bean = item.ads.get(i).toADBean();
							bean.http_method = item.http_method;
							bean.jumpType = item.jumpType;
							bean.adType = item.adType;
							bean.position = position;
							bannerImgList.add(bean);
						}
						if (bannerImgList.size() != 0) {
							if (bannerImgList.size() == 1) {
								adLayout.setVisibility(View.GONE);
								final BannerImg banner = bannerImgList.get(0);
								if (bannerImgList.get(0).videoFlag) {
									videoLayout.setVisibility(View.VISIBLE);
									int widthPixels = ScreenUtils.getDisplayMetrics(context).widthPixels;
									// The ad video is 16:9 at full screen width. For example, 1080
									// pixels gives 1080 * 9 / 16 = 607 with integer division.
									final int resultHeight = widthPixels * 9 / 16;
									// Any player from an earlier bind loses its child views and
									// reference. The player is then looked up again in this row
									// and re-initialised with no controller.
									if (videoPlayer != null) {
										videoPlayer.removeAllViews();
										videoPlayer = null;
									}
									videoClickView = (ImageView) itemView.findViewById(R.id.img_video_click);
									videoPicView = (ImageView) itemView.findViewById(R.id.img_video_pic);
									videoStartView = (ImageView) itemView.findViewById(R.id.img_video_start);
									videoPicLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video_pic);
									ViewGroup.LayoutParams params = videoPicView.getLayoutParams();
									params.width = widthPixels;
									params.height = resultHeight;
									final String adText = text;
									// Tapping start reports a click, stops the inline playback,
									// shows the cover and overlay again, and opens the full
									// preview through playAdVideo.
									videoStartView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CircleCacheManager.getInstance().reportClick(context, banner, false);
											videoPlayer.stopPlayback();
											videoPicLayout.setVisibility(View.VISIBLE);
											videoClickView.setVisibility(View.VISIBLE);
											playAdVideo(banner, adText);
										}
									});

									videoPicLayout.setVisibility(View.VISIBLE);
									videoClickView.setVisibility(View.GONE);
									// The ad impression is reported only when the cover image
									// finishes loading, not when the row is bound.
									ImageLoaderHelper.displayImageSkipSame(
											videoPicView, bannerImgList.get(0).url,
											ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_16_9),
											new ImageLoaderHelper.ImageLoadListener() {
												@Override
												public void onLoadingStarted(String s, View view) {

												}

												@Override
												public void onLoadingFailed(String s, View view, FailReason loadFailReason) {

												}

												@Override
												public void onLoadingComplete(String s, View view, Bitmap bitmap) {
													CircleCacheManager.getInstance().reportShow(context, banner, item.circle_id);
												}

												@Override
												public void onLoadingProgress(String s, View view, int i, int i1) {

												}
											}
									);

									if (videoPlayer == null) {
										videoPlayer = (Player) itemView.findViewById(R.id.player);

										ViewGroup.LayoutParams params1 = videoPlayer.getLayoutParams();
										params1.width = widthPixels;
										params1.height = resultHeight;
										ViewGroup.LayoutParams params2 = videoClickView.getLayoutParams();
										params2.width = widthPixels;
										params2.height = resultHeight;

										videoClickView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												CircleCacheManager.getInstance().reportClick(context, banner, true);
												playAdVideo(banner, adText);
												videoPlayer.stopPlayback();
												videoPicLayout.setVisibility(View.VISIBLE);
												videoClickView.setVisibility(View.VISIBLE);
											}
										});

										videoPlayer.initPlayerViews(context);
										videoPlayer.setController((com.lorvelia.videoplayer.controller.MediaController) null);
									} else {
										ViewGroup.LayoutParams params1 = videoPlayer.getLayoutParams();
										params1.width = widthPixels;
										params1.height = resultHeight;
										ViewGroup.LayoutParams params2 = videoClickView.getLayoutParams();
										params2.width = widthPixels;
										params2.height = resultHeight;
									}
									videoPlayer.setOnVideoLoadingListener(new Player.LoadingListener() {
										@Override
										public void onLoadingStarted() {
											Logger.e("ss", "startLoading");
										}

										@Override
										public void onLoadingError() {
											Logger.e("ss", "loadingError");
										}

										@Override
										public void onLoadingPrepared(MediaPlayer mp) {
											// Once the video is prepared, the cover is hidden and
											// the player is shown muted. The loaded and autoplay
											// events are then reported.
											Logger.e("ss", "completeLoading");
											videoPicLayout.setVisibility(View.GONE);
											videoPlayer.setVisibility(View.VISIBLE);
											videoClickView.setVisibility(View.VISIBLE);
											videoPlayer.setVolume(0);
											//yi jia zai
											CircleCacheManager.getInstance().reportVideoLoaded(context, banner);
											CircleCacheManager.getInstance().reportAction(context, banner, CircleCacheManager.ActionType.autoplay.toString());
										}
									});
									videoPlayer.setOnCompletionListener(new Player.CompletionListener() {
										@Override
										public void onPlaybackCompleted() {
											videoPicLayout.setVisibility(View.VISIBLE);
											videoClickView.setVisibility(View.VISIBLE);
										}
									});
									adPicView.setVisibility(View.GONE);
									// The inline video is given its path, and so starts loading,
									// only on wifi or with no network. On other networks only the
									// cover is shown.
									if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.wifi || NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.noneNet) {
										videoPlayer.setVideoPath(banner.videoPath);
									}
								} else {
									if (videoLayout != null) {
										videoLayout.setVisibility(View.GONE);
									}
									// A single image ad is sized from getSizeInfo indexes 2 and 3.
									// A picRatio of exactly "1x1" uses the width for both sides
									// instead.
									ArrayList<String> al = ImageUtils2.getSizeInfo(bannerImgList.get(0).url, context);
									adPicView.setVisibility(View.VISIBLE);
									int width = Integer.parseInt(al.get(2));
									int height = Integer.parseInt(al.get(3));
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adPicView.getLayoutParams();
									if (!TextUtils.isEmpty(bannerImgList.get(0).picRatio) && bannerImgList.get(0).picRatio.equals("1x1")) {
										lp.width = width;
										lp.height = width;
									} else {
										lp.width = width;
										lp.height = height;
									}
									adPicView.setLayoutParams(lp);
									ImageLoaderHelper.displayImageSkipSame(
											adPicView, bannerImgList.get(0).url,
											ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_4_3),
											new ImageLoaderHelper.ImageLoadListener() {
												@Override
												public void onLoadingStarted(String s, View view) {

												}

												@Override
												public void onLoadingFailed(String s, View view, FailReason loadFailReason) {

												}

												@Override
												public void onLoadingComplete(String s, View view, Bitmap bitmap) {
													CircleCacheManager.getInstance().reportShow(context, banner, item.circle_id);
												}

												@Override
												public void onLoadingProgress(String s, View view, int i, int i1) {

												}
											}
									);
									adPicView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The tap rebuilds the banner from the first ad. A
											// countType of 2 reports a click. A jumpType of 2 is
											// dispatched natively with targetNative, and any other
											// value opens WebViewDetailAct. The click action is
											// always reported last, using the banner built at bind
											// time.
											BannerImg bannerImage = item.ads.get(0).toADBean();
											bannerImage.http_method = item.http_method;
											bannerImage.jumpType = item.jumpType;
											bannerImage.adType = item.adType;
											bannerImage.position = position;
											//dian ji
											if (bannerImage.countType == 2) {
												CircleCacheManager.getInstance().reportClick(context, bannerImage, false);
											}
											//跳转
											if (bannerImage.jumpType == 2) {
												NativeInfoDispatcher.getInstance().notifyListener(bannerImage.targetNative);
											} else {
												BundleParamsBean params7 = new BundleParamsBean();
												params7.addParam("banner", bannerImage);
												ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, params7);
											}
											CircleCacheManager.getInstance().reportAction(context, banner, CircleCacheManager.ActionType.click.toString());
										}
									});
								}
							} else {
								// Several ads fill a 3-column grid. Grid index maps directly onto
								// item.ads because bannerImgList was built in the same order.
								adPicView.setVisibility(View.GONE);
								adLayout.setVisibility(View.VISIBLE);
								if (videoLayout != null) {
									videoLayout.setVisibility(View.GONE);
								}
								final InternalGridView adGrid = (InternalGridView) itemView.findViewById(R.id.gv_ad_image);
								adGrid.setNumColumns(3);
								adGrid.setAdapter(new AdImageAdapter(context, bannerImgList, item.circle_id));
								adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
										// Unlike the single-ad tap, this banner does not get the
										// row position set.
										BannerImg bannerImage = item.ads.get(which).toADBean();
										bannerImage.http_method = item.http_method;
										bannerImage.jumpType = item.jumpType;
										bannerImage.adType = item.adType;
										if (bannerImage.countType == 2) {
											CircleCacheManager.getInstance().reportClick(context, bannerImage, false);
										}
										//跳转
										if (bannerImage.jumpType == 2) {
											NativeInfoDispatcher.getInstance().notifyListener(bannerImage.targetNative);
										} else {
											BundleParamsBean params7 = new BundleParamsBean();
											params7.addParam("banner", bannerImage);
											ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, params7);
										}
										CircleCacheManager.getInstance().reportAction(context, bannerImage, CircleCacheManager.ActionType.click.toString());
									}
								});
							}
						}
					}
				}
			}

			// The region is bound for every kind, but counts, link, comments, likes, tag and time
			// are bound only for non-ad rows, whose layouts contain those views.
			bindRegion(this, item);
			if (viewType != 4) {
				bindPraiseCount(this, item);

				bindShareLink(this, item);

				bindComments(position, itemView, this, item);

				bindPraiseAndLikes(position, itemView, this, item);

				// Only the first tag is shown, and tapping it reports code 13.
				if (item.tags != null && ListUtils.size(item.tags) > 0) {
					String tag = item.tags.get(0);
					if (!TextUtils.isEmpty(tag)) {
						tagText.setVisibility(View.VISIBLE);
						tagText.setText(tag);
						tagText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (actionListener != null) {
									actionListener.onActionArticle(v, position, 13);
								}
							}
						});
					} else {
						tagText.setVisibility(View.GONE);
					}
				} else {
					tagText.setVisibility(View.GONE);
				}

				if (timeText != null && App.getUserInfo() != null) {
					if (viewType == 4) {
						timeText.setVisibility(View.GONE);
					} else {
						timeText.setVisibility(View.VISIBLE);
						timeText.setText(DateUtils2.format(item.create_time, "yyyy年M月d日"));
					}
				}
			}

			//投诉或屏蔽
			if (downLayout != null && App.getUserInfo() != null) {
				// Ad rows show the report area only for member users and adType 1, while other
				// rows always show it. Any exception thrown while binding it is swallowed.
				try {
					if (viewType == 4) {
						if (App.getUserInfo().is_member == 1 && item.adType == 1) {
							downLayout.setVisibility(View.VISIBLE);
						} else {
							downLayout.setVisibility(View.GONE);
						}
					} else {
						downLayout.setVisibility(View.VISIBLE);
					}
					downLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ad rows hand the position to shieldListener, while other rows report
							// code 10 to actionListener.
							if (viewType == 4) {
								if (shieldListener != null) {
									shieldListener.shieldCallBack(position);
								}
							} else {
								if (actionListener != null) {
									actionListener.onActionArticle(v, position, 10);
								}
							}
						}
					});
				} catch (Exception e) {

				}
			}
		}
	}

	//话题持续关注
	private class TopicViewHolder extends BaseListAdapter<CircleV7Article>.ViewHolder {

		/**
		 * Holder for kind 5 rows. It only fills views and attaches no click listeners.
		 */
		ImageView topicPic;
		TextView topicTitle;
		TextView topicDesc;
		TextView topicTag;
		TextView topicTime;
		TextView topicPraiseNum;

		@Override
		public void initViews(View convertView) {
			topicPic = (ImageView) convertView.findViewById(R.id.iv_topic_pic);
			topicTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
			topicDesc = (TextView) convertView.findViewById(R.id.tv_topic_desc);
			topicTag = (TextView) convertView.findViewById(R.id.tv_topic_tag);
			topicPraiseNum = (TextView) convertView.findViewById(R.id.tv_topic_comment_praise_num);
			topicTime = (TextView) convertView.findViewById(R.id.tv_topic_time);
		}

		@Override
		public void bindData(int position) {
			CircleV7Article item = getItem(position);
			ImageLoaderHelper.displayImage(topicPic, item.pic, ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_4_3));
			topicTitle.setText(item.title);
			topicDesc.setText(item.desc);
			if (item.tags != null && ListUtils.size(item.tags) > 0) {
				String tag = item.tags.get(0);
				if (!TextUtils.isEmpty(tag)) {
					topicTag.setVisibility(View.VISIBLE);
					// Tags longer than 10 characters are cut to 10 plus "...". For example, a
					// 12-character tag shows 13 characters.
					if (tag.length() > 10) {
						tag = tag.substring(0, 10) + "...";
					}
					topicTag.setText(tag);
				} else {
					topicTag.setVisibility(View.GONE);
				}
			} else {
				topicTag.setVisibility(View.GONE);
			}
			topicTime.setText(DateUtils2.format(item.create_time, "yyyy年M月d日"));
			bindPraiseText(item);
		}

		private void bindPraiseText(CircleV7Article item) {
			// Uses the same count rules as bindPraiseCount, writing to the topic row's own view.
			if (item.praises_num > 0 && item.comments_num > 0) {
				topicPraiseNum.setVisibility(View.VISIBLE);
				if (item.praises_num > 10000) {
					float tmp = (float) item.praises_num / 10000;
					DecimalFormat decimalFormat = new DecimalFormat("#.#");
					topicPraiseNum.setText(decimalFormat.format(tmp) + "万赞·" + item.comments_num + "评论");
				} else {
					topicPraiseNum.setText(item.praises_num + "赞·" + item.comments_num + "评论");
				}
			} else if (item.praises_num > 0) {
				topicPraiseNum.setVisibility(View.VISIBLE);
				if (item.praises_num > 10000) {
					float tmp = (float) item.praises_num / 10000;
					DecimalFormat decimalFormat = new DecimalFormat("#.#");
					topicPraiseNum.setText(decimalFormat.format(tmp) + "万赞");
				} else {
					topicPraiseNum.setText(item.praises_num + "赞");
				}
			} else if (item.comments_num > 0) {
				topicPraiseNum.setVisibility(View.VISIBLE);
				topicPraiseNum.setText(item.comments_num + "评论");
			} else {
				topicPraiseNum.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 分享操作
	 */
	public void bindShareButton(ArticleViewHolder articleViewHolder, int position) {
		// Ad rows have no share button, so the method returns early for them.
		final CircleV7Article item = getItem(position);
		if (item == null || articleViewHolder.shareButton == null) {
			return;
		}
		// A null role leaves the button as the recycled row had it.
		if (item.role == null) {
			return;
		}
		if (!item.role.canShare) {
			articleViewHolder.shareButton.setVisibility(View.GONE);
		} else {
			articleViewHolder.shareButton.setVisibility(View.VISIBLE);
			// The article rides in the button's tag so ShareClickListener can read whichever
			// article the recycled button currently shows.
			articleViewHolder.shareButton.setTag(item);
			articleViewHolder.shareButton.setOnClickListener(new ShareClickListener());
		}
	}

	//分享点击事件
	public class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			CircleV7Article item = (CircleV7Article) view.getTag();
			// Builds the share request from the article's circle and article ids and hands it,
			// with the article, to ShareHelper.
			CircleV7ArticleShareRequest sharePostV7Req = new CircleV7ArticleShareRequest();
			sharePostV7Req.circle_id = item.circle_id;
			sharePostV7Req.article_id = item.article_id;
			sharePostV7Req.circle_name = item.circle_name;
			sharePostV7Req.circle_type = item.circle_type;
			new ShareHelper(context).share(sharePostV7Req, item);
		}
	}

	//广告视频
	private void playAdVideo(final BannerImg banner, final String text) {
		// Follows the same network rule as article videos. On a mobile network, DirectFlowManager
		// decides which warning text the dialog shows. The ad banner is passed along with an empty
		// thumbnail path and "other" set to false.
		if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.wifi || NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.noneNet) {
			BundleParamsBean params6 = new BundleParamsBean();
			params6.addParam("path", banner.videoPath);
			params6.addParam("content", text);
			params6.addParam("other", false);
			params6.addParam("video_thumbnail_path", "");
			params6.addParam("ad_bannerImg", banner);
			ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params6);
		} else {
			FragmentManager fm3 = ((FragmentActivity) context).getSupportFragmentManager();
			boolean isDirect = DirectFlowManager.isDirectFlowUser(context);
			String warning;
			if (!isDirect) {
				warning = context.getString(R.string.play_video_warning);
			} else {
				warning = context.getString(R.string.direct_play_video_warning);
			}
			String forBidden = context.getString(R.string.no_play);
			String allow = context.getString(R.string.go_play);
			YesNoDialogV2.newInstance("", warning, forBidden, allow, new OkCancelListener() {
				@Override
				public void ok() {
					BundleParamsBean params6 = new BundleParamsBean();
					params6.addParam("path", banner.videoPath);
					params6.addParam("content", text);
					params6.addParam("other", false);
					params6.addParam("video_thumbnail_path", "");
					params6.addParam("ad_bannerImg", banner);
					ActivityLauncher.startActivityWithParams(context, CircleVideoPreviewFrg.class, params6);
				}

				@Override
				public void cancel() {

				}
			}).show(fm3, "warning_dialog");

		}
	}

}
