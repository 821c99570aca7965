/*
 * Composes a share of a link into one or more circles and hands it to the publish queue. The
 * incoming CircleShareBean fills the link fields, which drive both the on-screen preview and,
 * later, the link_info that publish() attaches. The target range starts as every circle, stored as
 * the single id "-1". It changes only when CircleSwitchAct returns under request code 1000, which
 * rewrites circleIds and rangeDesc. Unsent text is kept under "circle_v7_cache" on back and
 * restored once on the next open. The picker's "circle_range_list" cache is dropped on both
 * publish and back.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.circle_common.bean.CircleRangeResult.CircleRange;
import net.torritra.wisdomtree.core.circle_common.bean.CircleShareBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.view.ShareLinkView;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CircleShareAct extends BaseFragAct implements EmoticonAdapter.ExpressionSelectListener {
	private EditText contentEdit;
	private View expressionLayout;
	private TextView rangeText;
	private ShareLinkView linkView;
	private int isShareToCircle;
	private String linkPic;
	private String linkTitle;
	private String linkSubTitle;
	private String linkUrl;
	private String articleId;
	private String circleId = "";
	private String authorName = "";
	private String circleName;
	private int shareArticleId;
	private int commentType;
	private int circleType;
	private ArrayList<String> circleIds = new ArrayList<>();
	private boolean rangeAllChecked = true;
	private String rangeDesc;
	private CircleShareBean shareBean;

	/**
	 * Packs the bean under the same key that onCreate reads it back from, so callers only need
	 * this method to open the screen.
	 */
	public static void start(Context context, CircleShareBean circleShareBean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle_share_circle_bean", circleShareBean);
		Intent intent = new Intent(context, CircleShareAct.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public int contentView() {
		return R.layout.frg_circle_share;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			shareBean = (CircleShareBean) getIntent().getExtras()
					.getSerializable("bundle_share_circle_bean");

			// Without a bean every link field keeps its default: circleId and authorName stay "",
			// and the ids stay 0.
			if (shareBean != null) {
				isShareToCircle = shareBean.is_share_to_circle;
				linkPic = shareBean.link_pic;
				linkTitle = shareBean.link_title;
				linkSubTitle = shareBean.link_sub_title;
				linkUrl = shareBean.link_url;
				articleId = shareBean.article_id;
				circleId = shareBean.circle_id;
				shareArticleId = shareBean.articleId;
				commentType = shareBean.commentType;
				circleType = shareBean.circle_type;
			}
			initTitleBar(getString(R.string.share_to_circle), R.drawable.icon_back, "分享", true);
			contentEdit = (EditText) this.findViewById(R.id.et_publish_content);
			rangeText = (TextView) this.findViewById(R.id.tv_range);
			linkView = (ShareLinkView) this.findViewById(R.id.slv_link);
			rangeText.setOnClickListener(this);
			linkView.setVisibility(View.VISIBLE);

			// Restores the draft that onBackPressed saved and removes it right away, so it comes
			// back only once. The cursor is placed at the raw cached string's length.
			String temp = CacheUtils.readString(mContext, "circle_v7_cache");
			if (!TextUtils.isEmpty(temp)) {
				contentEdit.setText(EmoticonSpanUtils.convertText(mContext, temp, contentEdit.getTextSize()));
				CacheUtils.removeString(mContext, "circle_v7_cache");
				contentEdit.setSelection(temp.length());
			}
			findViewById(R.id.ll_emo_layout).setOnClickListener(this);
			expressionLayout = findViewById(R.id.rl_expression);
			CircleFlowIndicator viewFlowIndic = (CircleFlowIndicator) findViewById(
					R.id.viewflowindic);
			ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
			// Emoticon picks come back through onExpressionSelected, which inserts them into
			// contentEdit.
			EmoticonAdapter emoticonAdapter = new EmoticonAdapter(mContext);
			emoticonAdapter.setExpressionSelectListener(this);
			viewFlow.setAdapter(emoticonAdapter, 0);
			viewFlow.setFlowIndicator(viewFlowIndic);

			// Preview built from the same fields that publish() serialises, so what is shown
			// matches what is sent.
			CircleV7Article.ShareLinkInfo info = new CircleV7Article.ShareLinkInfo();
			info.share_title = linkTitle;
			info.share_sub_title = linkSubTitle;
			info.share_image_url = linkPic;
			info.share_url = linkUrl;
			info.article_id = articleId;
			info.circle_id = circleId;
			info.articleId = shareArticleId;
			info.commentType = commentType;
			linkView.setLinkInfo(mContext, info);

			// Starts with the whole range selected: circleIds becomes ["-1"] and rangeDesc becomes
			// one of the "all" strings. The description is wrapped in share_to_where and rendered
			// as HTML.
			if (circleIds != null || rangeAllChecked) {
				circleIds.clear();
				circleIds.add("-1");
				if (App.getCacheSize() == 3) {
					rangeDesc = getResources().getString(R.string.share_range_all_sm);
				} else {
					rangeDesc = getResources().getString(R.string.share_range_all);
				}
				rangeText.setText(Html.fromHtml(
						getString(R.string.share_to_where, rangeDesc)));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_left) {
			onBackPressed();
		} else if (i == R.id.btn_right_v7) {
			// The emoticon panel is closed before publishing because publish() ends by finishing
			// the activity.
			if (expressionLayout.getVisibility() == View.VISIBLE) {
				expressionLayout.setVisibility(View.GONE);
			}
			publish();
			// Clearing the picker's cached list makes the next CircleSwitchAct open fetch the list
			// again instead of restoring these checks.
			CacheUtils.removeObject(mContext, "circle_range_list");
		} else if (i == R.id.ll_emo_layout) {
			if (expressionLayout.getVisibility() == View.GONE) {
				expressionLayout.setVisibility(View.VISIBLE);
			} else {
				expressionLayout.setVisibility(View.GONE);
			}
		} else if (i == R.id.tv_range) {
			BundleParamsBean param = new BundleParamsBean();
			param.addParam("title_name_key", "选择分享到的圈子");
			// The request code 1000 is the one onActivityResult switches on.
			ActivityLauncher.startActivityForResultWithParams(this, CircleSwitchAct.class, param,
					1000);
		} else super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case 1000:
					if (data != null) {
						ArrayList<CircleRange> checked = (ArrayList<CircleRange>) data.getSerializableExtra(
								"circle_range_checked_key");
						// The flag defaults to false when the extra is absent, which sends the
						// result down the per-circle branch.
						rangeAllChecked = data.getBooleanExtra(
								"circle_range_is_checked_all_key", false);
						// When the whole range is chosen, the picked list is ignored and the range
						// falls back to the single id "-1", as in onCreate.
						if (rangeAllChecked) {
							if (circleIds != null) {
								circleIds.clear();
								circleIds.add("-1");
							}
							if (App.getCacheSize() == 3) {
								rangeDesc = getResources().getString(R.string.share_range_all_sm);
							} else {
								rangeDesc = getResources().getString(R.string.share_range_all);
							}
						} else {
							if (circleIds != null) {
								circleIds.clear();

								for (CircleRange range : checked) {
									circleIds.add(range.id);
								}
							}

							// Builds the description from the picks. For example, three picks with
							// the first named "A" give "A等3组", and a single pick gives just its
							// name. With no picks, the previous description stays.
							if (ListUtils.size(checked) == 1) {
								rangeDesc = checked.get(0).name;
							} else if (ListUtils.size(checked) > 1) {
								rangeDesc = checked.get(0).name + "等"
										+ ListUtils.size(checked) + "组";
							}
						}
						rangeText.setText(Html.fromHtml(
								getString(R.string.share_to_where, rangeDesc)));
					}
					break;
			}
		}
	}

	@Override
	public void onExpressionSelected(final int page, final int position) {
		// Runs the edit on the UI thread, whichever thread the adapter calls this from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String emoCode = EmoticonCodeUtils.getCode(page, position);
				SpannableString span = EmoticonSpanUtils.convertCode(mContext, emoCode,
						contentEdit.getTextSize());
				// Inserts at the selection start, so if text is selected the emoticon goes in
				// front of it and nothing is replaced.
				contentEdit.getText().insert(contentEdit.getSelectionStart(), span);
			}
		});
	}

	public void publish() {
		String content = contentEdit.getText().toString();
		WeiboPublishLocalBean weiboContent = new WeiboPublishLocalBean();
		weiboContent.status = content;
		weiboContent.video_name = "";
		weiboContent.pics = "";
		weiboContent.keyword = "";
		weiboContent.publishFrom = WeiboPublishLocalBean.PublishFrom.CIRCLE;
		// The current time in milliseconds, as a string, serves as the local id of the queued
		// item.
		weiboContent.localId = System.currentTimeMillis() + "";
		weiboContent.circle_ids = circleIds;
		weiboContent.autho_name = authorName;
		// The "发布到：" range label is set only when a description exists; otherwise range keeps the
		// bean's default.
		if (!TextUtils.isEmpty(rangeDesc)) {
			weiboContent.range = "发布到：" + rangeDesc;
		}
		weiboContent.circle_name = circleName;
		weiboContent.circle_type = circleType;

		weiboContent.link_title = linkTitle;
		weiboContent.link_sub_title = linkSubTitle;
		weiboContent.link_pic = linkPic;
		weiboContent.link_url = linkUrl;

		// link_info is attached only when the bean asked for it. There are three shapes: string
		// circle and article ids when both are non-empty, otherwise a numeric articleId with
		// commentType when both are non-zero, otherwise just the bare link fields.
		if (isShareToCircle != 0) {
			if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(articleId)) {
				CircleV7Article.ShareLinkInfo linkInfo = new CircleV7Article.ShareLinkInfo();
				linkInfo.share_image_url = linkPic;
				linkInfo.share_title = linkTitle;
				linkInfo.share_sub_title = linkSubTitle;
				linkInfo.share_url = linkUrl;
				linkInfo.article_id = articleId;
				linkInfo.circle_id = circleId;
				weiboContent.link_info = new Gson().toJson(linkInfo);
			} else if (shareArticleId != 0 && commentType != 0) {
				CircleV7Article.ShareLinkInfo linkInfo = new CircleV7Article.ShareLinkInfo();
				linkInfo.share_image_url = linkPic;
				linkInfo.share_title = linkTitle;
				linkInfo.share_sub_title = linkSubTitle;
				linkInfo.share_url = linkUrl;
				linkInfo.articleId = shareArticleId;
				linkInfo.commentType = commentType;

				weiboContent.link_info = new Gson().toJson(linkInfo);
			} else {
				CircleV7Article.ShareLinkInfo linkInfo = new CircleV7Article.ShareLinkInfo();
				linkInfo.share_image_url = linkPic;
				linkInfo.share_title = linkTitle;
				linkInfo.share_sub_title = linkSubTitle;
				linkInfo.share_url = linkUrl;
				weiboContent.link_info = new Gson().toJson(linkInfo);
			}
		}
		// Sending is left to the PublishUtils queue; the toast and finish happen at once, without
		// waiting for any upload result.
		PublishUtils.getInstance().enqueue(weiboContent);
		Toast.makeText(mContext, "已分享", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger lift, the keyboard is hidden if the touch falls outside the focused
		// EditText or RelativeLayout. Otherwise the emoticon panel is closed. The event is always
		// passed on to super, so normal touch handling still runs.
		if (MotionEvent.ACTION_UP == ev.getAction()) {
			View v = getCurrentFocus();
			if (isTouchOutside(v, ev)) {
				hideKeyboard(v.getWindowToken());
			} else {
				if (expressionLayout.getVisibility() == View.VISIBLE) {
					expressionLayout.setVisibility(View.GONE);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the view's bounds in window coordinates, with strict bounds.
	 * For example, a view at left 0, top 100, 300 wide and 50 high is hit at y=120 (false) but
	 * missed at y=160 or exactly at y=150 (true). A null focus, or a view of any other type,
	 * counts as inside.
	 */
	private boolean isTouchOutside(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText || v instanceof RelativeLayout)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY()
					< bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A view that is not attached to a window has no token, so nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) mContext.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Non-empty text is saved as a draft for onCreate to restore. The range cache is cleared
		// here too, as it is on publish.
		String content = contentEdit.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			CacheUtils.saveString(mContext, "circle_v7_cache", content);
		}
		CacheUtils.removeObject(mContext, "circle_range_list");
		finish();
	}
}
