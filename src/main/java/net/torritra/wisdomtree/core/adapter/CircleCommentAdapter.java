/*
 * Binds each comment entry to a reused row: getView inflates the row once per recycled view, keeps
 * its holder in the view tag, and then fills in the avatar, name, date and text. bindContent
 * builds the text, and bindAvatar picks the default head image.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult.DetailCommentLike;
import net.torritra.wisdomtree.core.generalparent.circle.CircleDetailCommentAdapter.CircleCommentHolder;
import net.torritra.wisdomtree.core.utils.EmojiHelper;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;

public class CircleCommentAdapter extends BaseListAdapter {
	private ArrayList<DetailCommentLike> comments = new ArrayList<DetailCommentLike>();

	public CircleCommentAdapter(Context context) {
		super(context);
		// Replaces the initializer's empty list with the base adapter's getData() list, and
		// getView reads its rows from that list.
		comments = getData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleCommentHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ge_circle_detail_comment, null);
			holder = new CircleCommentHolder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (CircleCommentHolder) convertView.getTag();
		}
		DetailCommentLike commentLike = comments.get(position);

		bindAvatar(holder, commentLike);

		holder.nameView.setText(commentLike.userName);

		if (holder.timeView != null) {
			// The date is formatted with a year-month-day pattern and set only when the layout has
			// a time view.
			holder.timeView.setText(DateUtils2.formatDate(commentLike.dateTime, "yyyy年M月d日"));
		}

		bindContent(holder, commentLike);

		// Both branches are set because a recycled row may have been the last row before. Only the
		// row at getCount() - 1 hides its divider.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private void bindContent(CircleCommentHolder holder, DetailCommentLike commentLike) {
		String repName = commentLike.repName;
		Spanned resultSpann;

		// With no reply name, the text is format4 filled with the body alone. Otherwise format3
		// takes the reply name and then the body. Either result is parsed as HTML, so markup in
		// the format resources takes effect.
		if (TextUtils.isEmpty(repName)) {
			resultSpann = Html.fromHtml(String.format(context.getString(R.string.ge_reply_comment_format4), commentLike.context + ""));
		} else {
			resultSpann = Html.fromHtml(String.format(context.getString(R.string.ge_reply_comment_format3), repName, commentLike.context));
		}

		if (EmojiHelper.getInstance().needsHighlight(resultSpann)) {
			resultSpann = EmojiHelper.getInstance().highlight(context, holder.contentView, resultSpann, R.color.color_28d19d);
		}

		holder.contentView.setLineSpacingDP(6);
		float mFontSize = holder.contentView.getTextSize();
		CharSequence content = EmoticonSpanUtils.parseEmoticons(context, resultSpann, mFontSize);

		// A null result from the emoticon parser becomes an empty string, so a recycled row never
		// keeps the previous item's text.
		if (content == null) {
			content = "";
		}
		holder.contentView.setMText(content);
	}

	private void bindAvatar(CircleCommentHolder holder, DetailCommentLike commentLike) {
		if (holder.avatarView != null) {
			int photoRes = R.drawable.icon_default_man_head;
			String avatarUrl = "";

			if (commentLike != null) {
				avatarUrl = commentLike.avatar;

				// Types 2 and 3 show the female head only when sex is 2. Type 1 shows the male
				// head only when sex is 1, so type 1 with sex 0 gives the female head. Any other
				// type keeps the male default.
				if (commentLike.type == 2 || commentLike.type == 3) {
					if (commentLike.sex == 2) {
						photoRes = R.drawable.icon_default_feman_head;
					} else {
						photoRes = R.drawable.icon_default_man_head;
					}
				} else if (commentLike.type == 1) {
					if (commentLike.sex == 1) {
						photoRes = R.drawable.icon_default_man_head;
					} else {
						photoRes = R.drawable.icon_default_feman_head;
					}
				}
			}

			AvatarLoader.displayAvatar(avatarUrl, holder.avatarView, photoRes);
		}
	}
}
