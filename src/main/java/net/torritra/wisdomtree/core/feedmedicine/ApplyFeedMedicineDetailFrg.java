/*
 * A screen that shows one feed-medicine request with its pictures and reply thread, plus an
 * optional panel for posting emoticon replies. initView reads the request id from the bundle
 * params and binds the views. It then inflates the reply panel only when a condition holds, and
 * starts two independent loads: loadDetail fills the header, text and picture grid, and
 * loadReplies fills the reply list. sendReply posts the typed text and inserts the returned reply
 * at the top of the same reply container. Every network call runs only after the session manager's
 * login check passes.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.MTextView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.adapter.ImageGridAdapter2;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineAddReplyRequest;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineAddReplyResult;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineDetailRequest;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineDetailResult;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineReplyResult;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 申请喂药详情
 */

public class ApplyFeedMedicineDetailFrg extends BaseFrg {
    /**
     * Made visible by showDetail only when the detail has at least one picture.
     */
    private LinearLayout picsLayout;
    private InternalGridView picGrid;
    private TextView parentNameText;
    private TextView timeText;
    private MTextView descText;
    /**
     * Wraps the reply list; its visibility is set by loadReplies, and by sendReply when no reply
     * rows exist yet.
     */
    private LinearLayout replyLayout;
    private TextView noReplyTipsText;
    /**
     * Holds one inflated row per reply; showReplies appends rows, and sendReply inserts new ones
     * at index 0.
     */
    private LinearLayout replyContentLayout;
    /**
     * Assigned only in initReplyPanel, after the reply stub is inflated; it stays unassigned when
     * the panel is skipped.
     */
    private EditText replyInput;
    /**
     * Id of the request shown, read from the "feed_medicine_id" param and sent with the detail,
     * reply-list and add-reply requests.
     */
    private long feedMedicineId;

    @Override
    public int contentView() {
        return R.layout.frg_apply_feed_medicine_detail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.apply_feed_detail_title, true);
        showTopBarBottomLine(false);
        // Without bundle params the hosting activity is finished, and no views are bound and no
        // requests are sent.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean == null) {
            getActivity().finish();
        } else {
            feedMedicineId = bundleParamsBean.getLongParam("feed_medicine_id");
            parentNameText = (TextView) findViewById(R.id.tv_apply_parent);
            timeText = (TextView) findViewById(R.id.tv_apply_time);
            descText = (MTextView) findViewById(R.id.tv_apply_feed_desc);
            descText.setLineSpacingDP(15);
            picsLayout = (LinearLayout) findViewById(R.id.ll_pics_layout);
            picGrid = (InternalGridView) findViewById(R.id.gv_image);
            replyLayout = (LinearLayout) findViewById(R.id.ll_reply_layout);
            noReplyTipsText = (TextView) findViewById(R.id.tv_apply_feed_no_reply_tips);
            replyContentLayout = (LinearLayout) findViewById(R.id.ll_reply_content_layout);
            // The reply panel is inflated only when App.getCacheSize() is not 1. loadReplies uses
            // the same check to decide whether an empty thread shows the no-reply tip or hides the
            // reply area.
            if (App.getCacheSize() != 1) {
                initReplyPanel();
            }
            // The detail and the replies load in parallel and neither waits for the other; only
            // the detail load shows the loading frame.
            loadDetail();
            loadReplies();
        }
    }

    /**
     * 回复面板：表情选择与发送回复
     */
    public void initReplyPanel() {
        ((ViewStub) findViewById(R.id.vs_reply_layout)).inflate();

        // These views live inside the stub, so they can be found only after the inflate call
        // above.
        replyInput = (EditText) findViewById(R.id.et_feed_reply_content);
        final CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        final RelativeLayout expressionLayout = (RelativeLayout) findViewById(R.id.rl_expression);
        ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        EmoticonAdapter adapter = new EmoticonAdapter(getContext());
        adapter.setOnExpressionSelectListener(new EmoticonAdapter.ExpressionSelectListener() {
            @Override
            public void onExpressionSelected(int group, final int position) {
                // Builds an image span for the chosen emoticon. The drawable is shrunk by 10 px on
                // each axis, so a 60x60 icon is drawn at 50x50. The span covers the whole emoticon
                // code, so the text still holds the code while the image is shown.
                Drawable drawable = getContext().getResources().getDrawable(EmoticonCodeUtils.getDrawableId(group, position));//获取需要显示的表情
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - 10, drawable.getIntrinsicHeight() - 10);//设置表情图片的显示大小
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                String emojiStr = EmoticonCodeUtils.getCode(group, position);
                final SpannableString spannableString = new SpannableString(emojiStr);
                spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//用ImageSpan替换掉当前输入的文字
                // The insert is posted to the UI thread at the current selection start, so the
                // emoticon goes in at the cursor.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Editable editable = replyInput.getText();
                        int start = replyInput.getSelectionStart();
                        editable.insert(start, spannableString);//将表情显示到输入框
                    }
                });
            }
        });
        // The emoticon pages start at page 0, and the circle indicator follows the paging.
        viewFlow.setAdapter(adapter, 0);
        viewFlow.setFlowIndicator(indic);
        Button expressionBtn = (Button) findViewById(R.id.btn_expression);
        expressionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard is attempted, any exception is swallowed, and the emoticon
                // panel still opens.
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0); //强制隐藏键盘
                } catch (Exception e) {
                }
                if (expressionLayout.getVisibility() == View.GONE) {
                    expressionLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping the input hides the emoticon panel, while the emoticon button only ever shows
        // it.
        replyInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (expressionLayout.getVisibility() == View.VISIBLE) {
                    expressionLayout.setVisibility(View.GONE);
                }
            }
        });

        //发送回复
        Button sendMsgBtn = (Button) findViewById(R.id.btn_send_reply);
        sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoticon panel is closed before the text is checked, so it closes even when
                // the send is rejected.
                if (expressionLayout.getVisibility() == View.VISIBLE) {
                    expressionLayout.setVisibility(View.GONE);
                }

                String replyStr = replyInput.getText().toString();
                // Text made only of whitespace counts as empty: "  " trims to "" and shows a toast
                // instead of being sent.
                if (TextUtils.isEmpty(replyStr) || TextUtils.isEmpty(replyStr.trim())) {
                    Toast.makeText(mContext, R.string.apply_feed_reply_null, Toast.LENGTH_SHORT).show();
                } else {
                    sendReply(replyStr);
                }
            }
        });
    }

    /**
     * 加载喂药详情
     */
    public void loadDetail() {
        // The loading frame is shown while the request runs and is dismissed on both success and
        // failure. A failure leaves the header and grid unfilled.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_LOADING);
            FeedMedicineDetailRequest request = new FeedMedicineDetailRequest();
            request.feed_medicine_id = feedMedicineId;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.FEED_MEDICINE_DETAIL, request,
                    FeedMedicineDetailResult.class, new ResponseCallback<FeedMedicineDetailResult>() {
                        @Override
                        public void onSuccess(FeedMedicineDetailResult obj) throws Exception {
                            dismissLoadingFrame();
                            showDetail(obj.data.feeds);
                        }

                        @Override
                        public void onFailure(int i, Object o) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    public void showDetail(FeedMedicineDetailResult.FeedDetailInfo info) {
        parentNameText.setText(info.full_name);
        // feed_time is parsed with the pattern yyyy-MM-dd HH:mm and re-rendered as the
        // Chinese-style date, two spaces, the time and a trailing space, followed by the weekday
        // text from getWeekDay.
        Date date = DateUtils2.parseDate(info.feed_time, "yyyy-MM-dd HH:mm");
        String dateStr = DateUtils2.formatDate(date.getTime(), "yyyy年MM月dd日" + "  HH:mm ");
        String weekStr = DateUtils2.getWeekDay(date.getTime());
        timeText.setText(dateStr + weekStr);
        descText.setMText(info.content);

        int picsSize = ListUtils.size(info.pics);
        // Pictures appear in a four-column grid; when there are none, the picture layout is not
        // touched.
        if (picsSize > 0) {//如果有图片，加载图片
            picsLayout.setVisibility(View.VISIBLE);
            picGrid.setNumColumns(4);
            final ArrayList<PictureBean> pictures = new ArrayList<PictureBean>();
            // Each pic becomes a PictureBean: its thumb is used in the grid, and its url is the
            // original that the photo browser shows.
            for (int i = 0; i < picsSize; i++) {
                PictureBean item = new PictureBean();
                FeedMedicineDetailResult.FeedPicInfo picInfo = info.pics.get(i);
                item.thumb_pic = picInfo.thumb;
                item.original_pic = picInfo.url;
                pictures.add(item);
            }

            ImageGridAdapter2 adapter = new ImageGridAdapter2(mContext, pictures, 1);
            picGrid.setAdapter(adapter);
            picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long arg3) {
                    // The browser gets the full picture list and the tapped index, so it opens on
                    // that picture and can page through the rest.
                    Intent intent = new Intent(mContext, PhotoBrowserAct.class);
                    intent.putExtra("pic_list", pictures);
                    intent.putExtra("mPosition", index);
                    intent.putExtra("child_id", -1);
                    intent.putExtra("show_action", false);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 加载回复
     */
    public void loadReplies() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            FeedMedicineDetailRequest request = new FeedMedicineDetailRequest();
            request.feed_medicine_id = feedMedicineId;
            // Unlike the detail load, this call goes through sendJsonWithAes with a trailing false
            // and shows no loading frame. On failure the reply area is left as it was.
            HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.FEED_MEDICINE_REPLY_LIST, request,
                    FeedMedicineReplyResult.class, new ResponseCallback<FeedMedicineReplyResult>() {
                        @Override
                        public void onSuccess(FeedMedicineReplyResult obj) throws Exception {
                            int replySize = ListUtils.size(obj.data.replies);
                            // When replies exist, the list is shown and the tip is hidden. When
                            // there are none, App.getCacheSize() decides: a value of 1 shows the
                            // layout with the no-reply tip, and any other value hides the whole
                            // reply layout.
                            if (replySize > 0) {//有回复
                                replyLayout.setVisibility(View.VISIBLE);
                                noReplyTipsText.setVisibility(View.GONE);
                                showReplies(obj.data.replies);
                            } else {
                                if (App.getCacheSize() == 1) {
                                    replyLayout.setVisibility(View.VISIBLE);
                                    noReplyTipsText.setVisibility(View.VISIBLE);
                                } else {
                                    replyLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int i, Object o) {

                        }
                    }, false);
        }
    }

    /**
     * Rows are appended after any children already in replyContentLayout, because the container is
     * not cleared here. The row layout and binding match the single reply that sendReply adds.
     */
    public void showReplies(ArrayList<FeedMedicineReplyResult.ReplyInfo> replies) {
        View view;
        ImageView avatarView;
        TextView nameView;
        MTextView descView;
        TextView timeView;
        int size = ListUtils.size(replies);
        for (int i = 0; i < size; i++) {
            FeedMedicineReplyResult.ReplyInfo reply = replies.get(i);
            view = View.inflate(mContext, R.layout.item_apply_feed_medicine_reply, null);
            avatarView = (ImageView) view.findViewById(R.id.iv_reply_header);
            nameView = (TextView) view.findViewById(R.id.tv_reply_name);
            descView = (MTextView) view.findViewById(R.id.tv_reply_desc);
            timeView = (TextView) view.findViewById(R.id.tv_reply_time);

            AvatarLoader.displayAvatar(reply.user_avatar,
                    avatarView, R.drawable.icon_default_parent);
            nameView.setText(reply.user_name);
            // Emoticon codes in the reply content are turned into images sized to the row's text
            // size.
            float textSize = descView.getTextSize();
            descView.setMText(EmoticonSpanUtils.parseEmoticons(mContext, new SpannableStringBuilder(reply.content),
                    textSize));

            timeView.setText(DateUtils2.formatTime(reply.create_time, null));
            replyContentLayout.addView(view);
        }
    }

    /**
     * 发布回复
     *
     * @param content 回复内容
     */
    public void sendReply(String content) {
        // Uses the post-style loading frame, which is dismissed on both success and failure; the
        // input keeps its text on failure.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            FeedMedicineAddReplyRequest request = new FeedMedicineAddReplyRequest();
            request.feed_medicine_id = feedMedicineId;
            request.content = content;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.FEED_MEDICINE_ADD_REPLY, request,
                    FeedMedicineAddReplyResult.class, new ResponseCallback<FeedMedicineAddReplyResult>() {
                        @Override
                        public void onSuccess(FeedMedicineAddReplyResult obj) throws Exception {
                            dismissLoadingFrame();
                            // On success the input is cleared and the returned reply is drawn with
                            // the same row layout and binding as showReplies.
                            replyInput.setText("");

                            // When no reply rows exist yet, the reply layout is made visible so
                            // that the first posted reply can be seen.
                            if (replyContentLayout.getChildCount() == 0) {
                                replyLayout.setVisibility(View.VISIBLE);
                            }
                            FeedMedicineReplyResult.ReplyInfo reply = obj.data;
                            View view = View.inflate(mContext, R.layout.item_apply_feed_medicine_reply, null);
                            ImageView avatarView = (ImageView) view.findViewById(R.id.iv_reply_header);
                            TextView nameView = (TextView) view.findViewById(R.id.tv_reply_name);
                            MTextView descView = (MTextView) view.findViewById(R.id.tv_reply_desc);
                            TextView timeView = (TextView) view.findViewById(R.id.tv_reply_time);

                            AvatarLoader.displayAvatar(reply.user_avatar,
                                    avatarView, R.drawable.icon_default_parent);
                            nameView.setText(reply.user_name);
                            float textSize = descView.getTextSize();
                            descView.setMText(EmoticonSpanUtils.parseEmoticons(mContext,
                                    new SpannableStringBuilder(reply.content), textSize));

                            timeView.setText(DateUtils2.formatTime(reply.create_time, null));
                            // Index 0 puts the new reply at the top, above the replies that were
                            // loaded earlier.
                            replyContentLayout.addView(view, 0);
                        }

                        @Override
                        public void onFailure(int i, Object o) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }
}
