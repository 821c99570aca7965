/*
 * Binds circle notification messages into a list, inflating every row from one layout and caching
 * its views in a ViewHolder. getItemViewType sorts each message by its media (photo, video or
 * none), and that only decides how the quoted-content area looks. source_type then decides what
 * the row does. Types "1" and "2" open the post in DynamicDetailsFrg and pass reply taps to the
 * CircleMessageActionListener. Type "3" opens a diary entry and replies through a ReplyDialog that
 * posts a CommentReq. Type "6" is a circle invitation whose button posts a JoinCircleReq.
 */
package com.torvetia.publicmodule.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.DiaryDetailsAct;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.CommentReq;
import com.torvetia.publicmodule.module.bean.req.JoinCircleReq;
import com.torvetia.publicmodule.module.bean.req.rep.CommentRep;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.JoinCircleRep;
import com.torvetia.publicmodule.module.bean.result.CircleMessageRes.CircleMessageItem;
import com.torvetia.publicmodule.module.b.StringPickListener;
import com.torvetia.publicmodule.module.dialog.ReplyDialog;
import com.torvetia.publicmodule.mycircle.callback.CircleMessageActionListener;
import com.torvetia.publicmodule.mycircle.frg.DynamicDetailsFrg;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.MTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

@SuppressWarnings({"deprecation", "unchecked"})
public class CircleMessageAdapter extends BaseListAdapter<CircleMessageItem> {
	private CircleMessageActionListener actionListener;
	private UserInfo userInfo;

	public CircleMessageAdapter(Context context) {
		super(context);
	}

	// Stores the listener that reply buttons on source types "1" and "2" call directly. Call this
	// before rows can be tapped.
	public void setup(UserInfo info, CircleMessageActionListener listener) {
		this.userInfo = info;
		this.actionListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before any data is set.
		return (data == null ? 0 : data.size());
	}

	@Override
	public CircleMessageItem getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Declares four types, while getItemViewType returns only 1, 2 or 3; each of those stays below
	// this count, as ListView requires.
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	private String buildVideoUrl(String bucket, String domain, String videoName) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://").append(bucket);
		builder.append(".").append(domain).append(videoName);
		return builder.toString();
	}

	@Override
	public int getItemViewType(int position) {
		// A photo wins over a video: a message with both a thumb_pic and a video_name is type 1.
		// Type 3 covers messages with neither, including a pic_url whose thumb_pic is null.
		if (data.get(position).pic_url != null) {
			if (data.get(position).pic_url.thumb_pic != null) {
				return 1;
			}
		}
		if (data.get(position).video_url != null) {
			if (data.get(position).video_url.video_name != null) {
				return 2;
			}
		}

		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Computed up front and kept final, because the content-layout click passes it on as
		// itemType.
		final int viewType = this.getItemViewType(position);

		// One layout serves every view type, so a recycled view may come from a row of another
		// type. That is why the branches below set visibility on the views they use instead of
		// relying on inflated defaults.
		if (convertView == null) {

			convertView = View.inflate(this.context, R.layout.item_circle_message, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (MTextView) convertView.findViewById(R.id.tv_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_reply_title);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.finishConfirmView = (TextView) convertView.findViewById(R.id.tv_finish_confirm);
			holder.replyButton = (Button) convertView.findViewById(R.id.bt_reply);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_reply_content);
			holder.replyContentView = (MTextView) convertView.findViewById(R.id.tv_reply_content);
			holder.vsPhotoView = (ImageView) convertView.findViewById(R.id.iv_vs_photo);
			holder.videoThumbnailView = (ImageView) convertView.findViewById(R.id.video_thumbnail_iv);
			convertView.setTag(holder);

		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CircleMessageItem message = data.get(position);

		// The photo preview loads the full-size original_pic, not the thumbnail that selected this
		// type.
		if (viewType == 1) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.vsPhotoView.setVisibility(View.VISIBLE);
			holder.videoThumbnailView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(message.pic_url.original_pic, holder.vsPhotoView);
		}
		else if (viewType == 2) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.vsPhotoView.setVisibility(View.GONE);
			holder.videoThumbnailView.setVisibility(View.VISIBLE);
			String videoUrl = buildVideoUrl(message.video_url.bucket, message.video_url.domain,
					message.video_url.video_name);
			// A dot after the first character marks an extension. In that case the thumbnail URL
			// is the video URL with ".mp4" replaced by ".jpg", so a name ending "clip.mp4" yields
			// one ending "clip.jpg", shown over a black placeholder. Otherwise the bitmap is
			// cleared so a recycled row drops its old thumbnail.
			int iIndex = message.video_url.video_name.lastIndexOf(".");
			if (iIndex > 0) {
				String sPhotoUrl = videoUrl.replace(".mp4", ".jpg");
				ImageLoader.getInstance().displayImage(sPhotoUrl, holder.videoThumbnailView,
						ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.color.black, new SimpleBitmapDisplayer()));
			} else {
				holder.videoThumbnailView.setImageBitmap(null);
			}
		}
		else if (viewType == 3) {
			holder.replyLayout.setVisibility(View.GONE);
		}
		// The quoted text is parsed for emoticons at the view's current text size and limited to
		// two lines.
		float recfloat = holder.replyContentView.getTextSize();
		holder.replyContentView.setMaxLines(2);
		holder.replyContentView.setLineSpacingDP(6);
		holder.replyContentView.setMText(
				!TextUtils.equals(message.sub_content, "") ? EmoticonSpanUtils.parse(context, message.sub_content, recfloat)
						: "");
		// Types "1" and "2" share one branch. Within it, at_type "2" shows a fixed like text with
		// no reply button, and at_type "1" gets a reply button plus the comment text.
		if ("1".equals(message.source_type) || "2".equals(message.source_type)) {
			if ("2".equals(message.at_type)) {
				holder.replyButton.setVisibility(View.GONE);
				// For a like, contentView is made visible again, since a recycled empty-comment
				// row may have left it GONE.
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setMText("赞了你的动态");
			}
			else if ("1".equals(message.at_type)) {
				holder.replyButton.setVisibility(View.VISIBLE);
				holder.replyButton.setText("回复");
				holder.replyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						actionListener.onMessageItemAction(v, message, 0);
					}
				});
				// An empty comment hides the content line rather than leaving a recycled row's old
				// text.
				if (TextUtils.isEmpty(message.comment_content)) {
					holder.contentView.setVisibility(View.GONE);
				}
				else {
					holder.contentView.setVisibility(View.VISIBLE);
					float textfloat = holder.contentView.getTextSize();
					holder.contentView.setMText(
							!TextUtils.equals(message.comment_content, "") ? EmoticonSpanUtils.parse(context, message.comment_content, textfloat)
									: "");
				}
			}
			// Hidden here because the view may last have shown an invitation that was already
			// joined.
			holder.finishConfirmView.setVisibility(View.GONE);
			holder.titleView.setText(message.title);// title
			// Only a parent_sex of "1" picks the male default avatar; any other value, including
			// null, picks the female one. from_user must be non-null.
			if ("1".equals(message.from_user.parent_sex)) {
				AvatarLoader.displayAvatar(message.avatar, holder.avatarView,
						R.drawable.icon_default_man_head);
			}
			else {
				AvatarLoader.displayAvatar(message.avatar, holder.avatarView,
						R.drawable.icon_default_feman_head);
			}
			holder.avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ParentHomePageAct.class);
					intent.putExtra("userInfo", message.from_user);
					context.startActivity(intent);
				}
			});
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// circle_id and subject_id must be decimal integer strings, or
					// Integer.parseInt throws NumberFormatException inside the click. itemType
					// carries the row's view type: 1, 2 or 3.
					BundleParamsBean paramsBean = new BundleParamsBean();
					paramsBean.addParam("iCircle_id",
							Integer.parseInt(message.circle_id));
					paramsBean.addParam("iSubject_id",
							Integer.parseInt(message.subject_id));
					paramsBean.addParam("itemType", viewType);
					ActivityLauncher.startActivityWithParams(context, DynamicDetailsFrg.class,
							paramsBean);
				}

			});
			holder.nameView.setText(message.commentator);// 回复用户名称
			final CircleMessageItem item = message;
			holder.nameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ParentHomePageAct.class);
					intent.putExtra("userInfo", item.from_user);
					context.startActivity(intent);
				}
			});

		}
		else if ("3".equals(message.source_type)) {
			// Diary messages repeat the like and comment handling of types "1" and "2", except
			// that a reply opens a dialog here instead of calling the listener.
			if ("2".equals(message.at_type)) {// 赞
				holder.replyButton.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setMText("赞了你的动态");
			}
			else if ("1".equals(message.at_type)) {// @
				holder.replyButton.setVisibility(View.VISIBLE);
				holder.replyButton.setText("回复");
				holder.replyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog gets the commentator name, the commenter's user id and the
						// subject id. Picked text becomes a CommentReq addressed to from_uid,
						// linked through reply_id and subject_id, and posted to the journal
						// comment URL. Success shows a toast; errors are ignored, and from_uid
						// must parse as an integer.
						new ReplyDialog(context, R.style.comment_dialog, message.commentator, message.from_user.user_id,
								Integer.parseInt(message.subject_id), new StringPickListener() {
									@Override
									public void onPicked(String pickedString) {
										CommentReq commentReq = new CommentReq();
										commentReq.user_id = App.getUserInfo().user_id;
										commentReq.to_user_id = Integer.parseInt(message.from_uid);
										commentReq.comment = pickedString;
										commentReq.comment_id = message.reply_id;
										commentReq.type = App.getUserInfo().style;
										commentReq.status_id = message.subject_id;
										HttpRequester.getInstance().sendJson(context, CircleUrls.journalCommentSaveUrl, commentReq,
												CommentRep.class, new ResponseCallback<CommentRep>() {
													@Override
													public void onSuccess(CommentRep commentRep) {
														Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
													}

													@Override
													public void onError(int requestType, Object result) {
													}
												});
									}
								}).show();
					}
				});
				if (TextUtils.isEmpty(message.comment_content)) {
					holder.contentView.setVisibility(View.GONE);
				}
				else {
					holder.contentView.setVisibility(View.VISIBLE);
					float textfloat = holder.contentView.getTextSize();
					holder.contentView.setMText(
							!TextUtils.equals(message.comment_content, "") ? EmoticonSpanUtils.parse(context, message.comment_content, textfloat)
									: "");
				}
			}
			holder.finishConfirmView.setVisibility(View.GONE);
			holder.titleView.setText("宝宝日记");// title
			if ("1".equals(message.from_user.parent_sex)) {
				AvatarLoader.displayAvatar(message.avatar, holder.avatarView,
						R.drawable.icon_default_man_head);
			}
			else {
				AvatarLoader.displayAvatar(message.avatar, holder.avatarView,
						R.drawable.icon_default_feman_head);
			}
			holder.avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ParentHomePageAct.class);
					intent.putExtra("userInfo", message.from_user);
					context.startActivity(intent);
				}
			});

			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳往冒泡详情页
					Intent intent = new Intent(context, DiaryDetailsAct.class);
					// The diary screen receives a minimal Data: only from_user.user_id, taken from
					// to_uid, and id, taken from subject_id, are filled.
					Data data = new Data();

					UserInfo userInfo = new UserInfo();
					userInfo.user_id = Integer.parseInt(message.to_uid);
					data.from_user = userInfo;
					data.id = message.subject_id;

					intent.putExtra("data", data);

					context.startActivity(intent);
				}

			});
			holder.nameView.setText(message.commentator);// 回复用户名称
			final CircleMessageItem item = message;
			holder.nameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ParentHomePageAct.class);
					intent.putExtra("userInfo", item.from_user);
					context.startActivity(intent);
				}
			});
		}
		else if ("6".equals(message.source_type)) {
			// Invitation rows hide the post preview and show a fixed name and system-tip avatar.
			// The content line joins the inviter's name and the circle title around fixed text.
			holder.contentLayout.setVisibility(View.GONE);
			AvatarLoader.displayAvatar("", holder.avatarView,
					R.drawable.circle_message_sys_tip);
			holder.nameView.setText("圈子邀请");// title
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setMText(
					message.commentator + "邀请你加入" + message.title);
			// A circled_joined of 0 shows the agree button; any other value hides it and shows the
			// finished view instead.
			if (message.circled_joined == 0) {
				holder.replyButton.setVisibility(View.VISIBLE);
				holder.replyButton.setText("同意");
				holder.finishConfirmView.setVisibility(View.GONE);
				holder.replyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						JoinCircleReq joinReq = new JoinCircleReq();
						joinReq.user_id = App.getUserInfo().user_id;
						joinReq.circle_id = Integer.parseInt(message.circle_id);
						// Asks to add the current user to circle_id. A null response or a
						// non-empty error field counts as failure. On success,
						// notifyDataSetChanged makes the list rebind its rows.
						HttpRequester.getInstance().sendJson(context, CircleUrls.joinCircleUrl, joinReq,
								JoinCircleRep.class, new ResponseCallback<JoinCircleRep>() {

									@Override
									public void onSuccess(JoinCircleRep obj) {
										if (obj == null || !TextUtils.isEmpty(obj.error)) {
											Toast.makeText(context, "加入圈子失败，圈子有可能被删除了", Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(context, "加入成功", Toast.LENGTH_LONG).show();
											notifyDataSetChanged();
										}

									}

									@Override
									public void onError(int requestType, Object result) {
										// Errors show a toast only when the result is a
										// BaseResult; other failures stay silent.
										if (result instanceof BaseResult) {
											Toast.makeText(context, "加入圈子失败，圈子有可能被删除了", Toast.LENGTH_LONG).show();
										}
									}
								}, false);
					}
				});
			} else {
				holder.replyButton.setVisibility(View.GONE);
				holder.finishConfirmView.setVisibility(View.VISIBLE);

				JoinCircleReq joinReq = new JoinCircleReq();
				joinReq.user_id = App.getUserInfo().user_id;
				joinReq.circle_id = Integer.parseInt(message.circle_id);
			}
		}
		// An empty or null create_time leaves the time blank without calling the formatter.
		holder.timeView
				.setText((!TextUtils.isEmpty(message.create_time)) ? DateUtils2.formatDate(message.create_time, "yyyy年M月d日") : "");

		return convertView;
	}

	public CircleMessageItem getMessage(int position) {
		// There is no range check, so an index outside data throws from data.get.
		return data.get(position);
	}

	// Holds the item_circle_message views, stored as the row's tag, so recycled rows skip
	// findViewById.
	public class ViewHolder {
		public ImageView avatarView;
		public TextView nameView;
		public MTextView contentView;
		public LinearLayout contentLayout;
		public TextView timeView;
		public TextView titleView;
		public TextView finishConfirmView;
		public Button replyButton;
		public LinearLayout replyLayout;
		public MTextView replyContentView;
		public ImageView vsPhotoView;
		public ImageView videoThumbnailView;
	}
}
