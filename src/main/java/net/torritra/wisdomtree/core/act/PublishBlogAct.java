/*
 * Builds a timeline post from text, emoticons, photos or one recorded video, an optional activity
 * tag and an optional attached share link, then queues it for upload. The static start helpers
 * pack extras into a Bundle, and initViews reads them back, restores draft text, wires the toolbar
 * and picks a layout branch by the value of App.getCacheSize(). Camera, album, video, activity and
 * class choices come back through onActivityResult, which fills picPaths or videoDraft and calls
 * updateMediaArea so the photo grid and the video thumbnail are not shown together. The confirm
 * button validates and calls publish, which builds a WeiboPublishLocalBean, hands it to
 * PublishUtils and finishes; going back stores unsent text under the weibo_cache key for the next
 * launch.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.edit.EditResult;
import net.torritra.utils.media.recorder.VideoRecorder;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.adapter.PicGridAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.ChooseVideoDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.frg.ThemeActivitiesFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.net.bean.LatestActivityResult;
import net.torritra.wisdomtree.net.bean.VideoDraftInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Implements the emoticon, photo-chooser and page-change callbacks so that the adapters and
 * dialogs created in initViews can call back into it; view clicks registered with this arrive in
 * onClick.
 */
public class PublishBlogAct extends BaseFragAct implements EmoticonAdapter.ExpressionSelectListener, ChoosePicDialog.ChoosePicListener, PageChangeListener {
    private TextView activityTv;
    private EditText contentEdit;
    private PicGridAdapter2 picAdapter;
    private InternalGridView picGridView;
    private ViewStub videoStub;
    private LinearLayout videoThumbnailLayout;
    private ImageView videoThumbnailIv;
    private RelativeLayout expressionLayout;
    /**
     * Local photo paths, in the order they were added. handleIncomingIntent skips blanks and
     * duplicates, onDeletePic removes entries by index, and publish hands this same list to the
     * bean as localPicPaths.
     */
    private ArrayList<String> picPaths = new ArrayList<>();
    /**
     * Copied from the TYPE extra and sent as bean.type. The value 16 hides the video and activity
     * entries in the getCacheSize() == 2 branch and makes at least one photo mandatory in publish.
     */
    private int publishType;
    private ArrayList<String> pathList;

    private TextView videoSizeTv;
    private TextView publishToClassTv;
    private View publishToClassLayout;
    /**
     * Read from the jump_type extra; the value 100 adds one more analytics event on both confirm
     * and back.
     */
    private int jumpType = 0;
    private CheckBox syncDiaryCheckBox;
    /**
     * Sent as bean.sync, 1 or 0. It starts true, follows the checkbox when the sync row is shown,
     * and is forced to false when that row is hidden; in the other layout branches it stays true.
     */
    private boolean syncDiary = true;
    private VideoDraftInfo videoDraft = null;
    private ArrayList<Integer> chosenPositions = new ArrayList<Integer>();
    public LatestActivityResult latestActivity = null;
    /**
     * Holds the isFirst extra, which start and startFromFragment fill with their uCircleId
     * argument.
     */
    private int isFirst;
    /**
     * Sent as bean.maintype, but only when App.getCacheSize() is 3; it defaults to 1 and is
     * replaced by the class chooser result (request code 55).
     */
    private int mainType = 1;
    /**
     * Guards publish against a second entry. It is set before the bean is built and reset only
     * when the non-Wi-Fi video dialog is cancelled or dismissed, because every other path finishes
     * the activity.
     */
    private boolean isPublishing = false;
    private LinearLayout publishTypeLayout;
    /**
     * Non-zero means a link is attached: showShareLayout shows the share card and hides the photo
     * grid, the sync row is hidden, and publish adds link_info JSON.
     */
    private int isShare = 0;
    private View syncDiaryLayout;
    /**
     * When shareActivityTitle is non-empty, the initial text becomes title#url#. For example, the
     * title "Reading" and the url "u" give "Reading#u#". This takes precedence over both the
     * content extra and the cached draft.
     */
    private String shareActivityTitle;
    private String shareActivityUrl;
    private String initialContent;
    private View articleShareLayout;
    private ImageView shareImageView;
    private TextView shareTitleView;
    /**
     * 分享链接
     */
    private String shareTitle;
    private String shareImageUrl;
    private String shareUrl;
    /**
     * When both circleId and circleArticleId are non-empty, the share card opens the circle screen
     * and link_info carries both ids.
     */
    private String circleId;
    private String circleArticleId;
    /**
     * When both articleId and commentType are non-zero (and the circle ids are not both set), the
     * article detail screen is used and link_info carries these two numbers.
     */
    private int articleId = 0;
    private int commentType = 0;

    /**
     * Same as start with empty content.
     */
    public static void startWithType(int nType, String strTitle, Context context, int uCircleId) {
        start(nType, strTitle, context, "", uCircleId);
    }

    /**
     * TYPE and content are read back in initViews; uCircleId is stored under the isFirst key. The
     * activity is started without expecting a result.
     */
    public static void start(int nType, String strTitle, Context context, String strContent, int uCircleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", nType);
        bundle.putString("title", strTitle);
        bundle.putString("content", strContent);
        bundle.putInt("isFirst", uCircleId);

        Intent intent = new Intent(context, PublishBlogAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Copies the bundle entries to top-level extras and also nests the whole bundle as one extra.
     * initViews later runs the launch intent through the 10002 branch of onActivityResult, so an
     * edit result carried at launch is processed as if it had come back from the editor.
     */
    public static void startWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PublishBlogAct.class);
        intent.putExtras(bundle);
        intent.putExtra("qupai.edit.result", bundle);
        context.startActivity(intent);
    }

    /**
     * Same packing as startWithBundle, but the caller's activity receives a result under
     * requestCode.
     */
    public static void startForResult(int requestCode, Activity activity,
            Bundle bundle) {
        Intent intent = new Intent(activity, PublishBlogAct.class);
        intent.putExtras(bundle);
        intent.putExtra("qupai.edit.result", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing when the fragment has no activity or the activity is finishing. title is a
     * string resource id resolved here, and the result goes back to the fragment, with resultCode
     * used as the request code.
     */
    public static void startFromFragment(int nType, int resultCode, int title, Fragment fragment, int uCircleId) {
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing())
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", nType);
        bundle.putString("title", fragment.getString(title));
        bundle.putInt("isFirst", uCircleId);

        Intent intent = new Intent(fragment.getActivity(), PublishBlogAct.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, resultCode);
    }

    @Override
    public int contentView() {
        return R.layout.act_publish_blog;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Reads the launch extras into fields, then finds and wires every view. All of this, including
     * the emoticon panel, the incoming-intent handling and analytics, runs only inside the bundle
     * != null branch.
     */
    private void initViews() {
        // The right (done) and left (back) title bar buttons are handled in onClick through the
        // btn_right and btn_left ids.
        initTitleBar(String.format(getString(R.string.publish_weibo_of), getString(R.string.dynamic)), R.drawable.icon_back, R.drawable.icon_done);
        pathList = new ArrayList<>();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            publishType = bundle.getInt("TYPE");
            isFirst = bundle.getInt("isFirst");
            jumpType = bundle.getInt("jump_type");
            shareActivityTitle = bundle.getString("share_activity_title");
            shareActivityUrl = bundle.getString("share_activity_url");

            initialContent = bundle.getString("content");
            isShare = bundle.getInt("isShare");
            shareImageUrl = bundle.getString("shareImageUrl");
            shareTitle = bundle.getString("shareTitle");
            shareUrl = bundle.getString("shareUrl");
            circleId = bundle.getString("circle_id");
            circleArticleId = bundle.getString("article_id");

            articleId = bundle.getInt("articleId");
            commentType = bundle.getInt("commentType");

            // Normalised to an empty string so that the share card text and the link_info JSON get
            // an empty title rather than null.
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = "";
            }

            activityTv = (TextView) findViewById(R.id.tv_activity);

            contentEdit = (EditText) findViewById(R.id.publish_content);
            contentEdit.setOnClickListener(this);
            articleShareLayout = findViewById(R.id.layout_article_share);
            shareImageView = (ImageView) findViewById(R.id.share_image);
            shareTitleView = (TextView) findViewById(R.id.share_title);

            // Priority for the initial text is the activity title with its #url# wrapper, then the
            // explicit content, then the draft saved by onBackPressed. The cached draft is removed
            // once it is restored, so it appears only once, and it is parsed back into emoticon
            // spans at the editor's text size.
            if (!TextUtils.isEmpty(shareActivityTitle)) {
                contentEdit.setText(shareActivityTitle + "#" + shareActivityUrl + "#");
            } else if (!TextUtils.isEmpty(initialContent)) {
                contentEdit.setText(initialContent);
            } else {
                String temp = CacheUtils.getString(mContext, "weibo_cache");
                if (!TextUtils.isEmpty(temp)) {
                    contentEdit.setText(EmoticonSpanUtils.parseText(mContext, temp, contentEdit.getTextSize()));
                    CacheUtils.removeString(mContext, "weibo_cache");
                }
            }

            // Tapping the activity tag asks for confirmation; the message depends on whether
            // App.getCacheSize() is 1. Only the cancel callback clears and hides the tag, and
            // because publish sends this text as the keyword, clearing it removes the keyword.
            activityTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strTitle = mContext.getString(R.string.dialog_title2);
                    String strMsg = "";
                    if (App.getCacheSize() == 1) {
                        strMsg = mContext.getString(R.string.dialog_delete_tag);
                    } else {
                        strMsg = mContext.getString(R.string.dialog_delete_tag2);
                    }
                    YesNoDialogV2.newInstance(strTitle, strMsg, "", "", new OkCancelListener() {
                        @Override
                        public void ok() {
                        }

                        @Override
                        public void cancel() {
                            activityTv.setText("");
                            activityTv.setVisibility(View.GONE);
                        }
                    }).showDialog(getSupportFragmentManager(), "latest_activity_tv_circle");
                }
            });

            picGridView = ((InternalGridView) findViewById(R.id.publish_pic_thumbnail_gv));
            // The adapter also gets this activity as its listener, which receives onAddPic and
            // onDeletePic.
            picAdapter = new PicGridAdapter2(this, this);
            picGridView.setAdapter(picAdapter);

            videoStub = ((ViewStub) findViewById(R.id.vstub_publish_video));
            // The video stub is inflated right away so its views exist for the lookups that
            // follow; the thumbnail area stays hidden until a video is attached.
            videoStub.inflate();

            videoThumbnailLayout = ((LinearLayout) findViewById(R.id.video_thumbnail_layout));
            videoThumbnailLayout.setVisibility(View.GONE);

            videoThumbnailIv = ((ImageView) findViewById(R.id.video_thumbnail_iv));
            videoThumbnailIv.setOnClickListener(this);

            videoSizeTv = ((TextView) findViewById(R.id.tv_size));
            videoSizeTv.setVisibility(View.VISIBLE);

            ((ViewStub) findViewById(R.id.vstub_publish_bottom)).inflate();

            publishTypeLayout = (LinearLayout) findViewById(R.id.publish_type_layout);
            // Each toolbar child is tagged with its index, and onPublishTypeSelected reads that
            // index as 0 camera, 1 album, 2 video, 3 activity, 4 emoticons. Reordering the
            // layout's children changes which action a button runs, and updateMediaIcons also
            // addresses children 0 to 2 by index.
            int count = publishTypeLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = publishTypeLayout.getChildAt(i);
                child.setTag(i);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int nTag = (Integer) v.getTag();
                        onPublishTypeSelected(nTag);
                    }
                });
            }

            // The layout branch depends on App.getCacheSize(): 1 shows the sync-diary row, 3 shows
            // a class chooser, and 2 shows a fixed class name. showShareLayout runs in each of
            // these three branches; for any other value it is not called.
            if (App.getCacheSize() == 1) {
                syncDiaryLayout = findViewById(R.id.publish_sync_diary_layout);
                syncDiaryCheckBox = (CheckBox) findViewById(R.id.sync_diary_cb);
                showShareLayout(count);

                // showShareLayout has already run, so this visibility check sees its result; the
                // sync option is offered only when no link is attached.
                if (isShare == 0 && articleShareLayout.getVisibility() != View.VISIBLE) {
                    syncDiaryLayout.setVisibility(View.VISIBLE);
                    syncDiaryCheckBox.setChecked(true);

                    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (App.getCacheSize() == 1) {
                                StatReporter.getInstance().reportEvent("", "click");
                            }
                            syncDiary = isChecked;
                        }
                    };
                    syncDiaryCheckBox.setOnCheckedChangeListener(listener);
                } else {
                    syncDiaryLayout.setVisibility(View.GONE);
                    syncDiaryCheckBox.setChecked(false);
                    syncDiary = false;
                }

            } else if (App.getCacheSize() == 3) {
                // The class tag starts as "0", and publish sends the tag as class_id when
                // App.getCacheSize() is 3. Tapping the row opens the chooser under request code
                // 55.
                publishToClassLayout = findViewById(R.id.publish_to_class_layout);
                publishToClassLayout.setVisibility(View.VISIBLE);
                publishToClassTv = (TextView) findViewById(R.id.publish_to_class_tv);
                publishToClassTv.setTag("0");
                publishToClassLayout.setOnClickListener(this);
                showShareLayout(count);
            } else if (App.getCacheSize() == 2) {
                // The class name comes from the user info and the chooser arrow is hidden. No
                // click listener is set, so this row cannot open the chooser.
                publishToClassLayout = findViewById(R.id.publish_to_class_layout);
                publishToClassLayout.setVisibility(View.VISIBLE);
                publishToClassTv = (TextView) findViewById(R.id.publish_to_class_tv);
                publishToClassTv.setText(App.getUserInfo().class_name);
                findViewById(R.id.iv_can_choose).setVisibility(View.GONE);
                showShareLayout(count);

                // Type 16 hides the video and activity entries and swaps the hint, which matches
                // the photo requirement checked in publish.
                if (publishType == 16) {
                    LinearLayout ll_video = (LinearLayout) findViewById(R.id.video_ll);
                    ll_video.setVisibility(View.GONE);

                    LinearLayout act_ll = (LinearLayout) findViewById(R.id.act_ll);
                    act_ll.setVisibility(View.GONE);
                    contentEdit.setHint(getResources().getString(R.string.class_star_dynamic));
                }

            }
            // Emoticon pages are paged in a ViewFlow with a dot indicator, and picking one calls
            // onExpressionSelected.
            expressionLayout = ((RelativeLayout) findViewById(R.id.rl_expression));
            CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
            EmoticonAdapter adapter = new EmoticonAdapter(mContext);
            adapter.setOnExpressionSelectListener(this);
            viewFlow.setAdapter(adapter, 0);
            viewFlow.setFlowIndicator(indic);

            // The launch intent is handled like a picker result: an activity extra prefills the
            // tag and imageFileList prefills photos. The same intent is then passed to the 10002
            // branch with RESULT_OK, so any video edit result it carries is attached.
            handleIncomingIntent(intent);
            onActivityResult(10002, RESULT_OK, intent);
            // Puts the caret after any prefilled text.
            String text = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                contentEdit.setSelection(text.length());
            }

            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("", "load");
            } else if (App.getCacheSize() == 3) {
                StatReporter.getInstance().reportEvent("", "load");
            } else if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "load");
            }
            SCHelperUtil.getInstance().track_app_browse(mContext, "", "", "", "", "");
        }
    }

    /**
     * count is the number of toolbar children. With a link attached, the card opens the linked
     * content in one of three ways and the photo grid is hidden. Only the last toolbar child stays
     * visible, with a 20dp left margin; with five children that is index 4, the emoticon button.
     * Without a link, the card is hidden.
     */
    private void showShareLayout(int count) {
        if (isShare != 0) {
            articleShareLayout.setVisibility(View.VISIBLE);
            articleShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(shareUrl)) {
                        // The circle branch also requires App.getCacheSize() == 1. The target
                        // class is loaded by name at runtime, and any exception is only printed,
                        // so the click then opens nothing.
                        if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(circleArticleId) && App.getCacheSize() == 1) {
                            BundleParamsBean bpb = new BundleParamsBean();
                            CircleV7Article art = new CircleV7Article();
                            art.circle_id = circleId;
                            art.article_id = circleArticleId;
                            bpb.addParam("params", art); //动态对象
                            bpb.addParam("jump_is_from_jpush", true);

                            try {
                                Class<?> showMsgCls = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.parent.circle.CircleMainFrg");
                                ActivityLauncher.start(mContext, showMsgCls, bpb);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (articleId!=0&&commentType!=0){
                            BundleParamsBean bpb = new BundleParamsBean();
                            bpb.addParam("web_url", shareUrl);
                            bpb.addParam("web_title", shareTitle);
                            bpb.addParam("articleId", articleId);
                            bpb.addParam("commentType", commentType);
                            ActivityLauncher.startForResult((Activity)mContext, WebViewDetailArticleAct.class, bpb, commentType);
                        }else {
                            BundleParamsBean bpb = new BundleParamsBean();
                            bpb.addParam("web_url", shareUrl);
                            bpb.addParam("web_title", shareTitle);
                            ActivityLauncher.start(mContext, WebViewDetailAct.class, bpb);
                        }
                    } else {
                        // An empty shareUrl opens nothing and shows a toast instead.
                        Toast.makeText(mContext, "无效的分享链接！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            picGridView.setVisibility(View.GONE);


            // Reapplies the same index tags as initViews while hiding every child except the last.
            for (int i = 0; i < count; i++) {
                View child = publishTypeLayout.getChildAt(i);
                child.setTag(i);
                if (i == count - 1) {
                    child.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.leftMargin = DensityUtils.dip2px(this, 20f);
                    child.setLayoutParams(params);
                    shareTitleView.setText(shareTitle);
                    ImageLoaderHelper.displayImage(shareImageView, shareImageUrl, ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_bg));
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        } else {
            articleShareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish_content) {// 内容
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "click");
            }
            // Tapping the editor closes the emoticon panel if it is open.
            if (expressionLayout.getVisibility() == View.VISIBLE) {
                expressionLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_right) {//确定
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "click");
            }
            if (100 == jumpType) {
                StatReporter.getInstance().reportEvent("", "click");
            }
            // Content checks apply only when no share link is attached. Blank text with no photo
            // and no video is rejected first; text shorter than 5 characters with no media is
            // rejected next. For example, "hi" alone gets the second toast, while "hi" with one
            // photo passes. A post with a share link goes straight to publish, which still checks
            // sensitive words and the type-16 photo rule.
            if (TextUtils.isEmpty(shareUrl)) {
                String content = contentEdit.getText().toString();
                if ((TextUtils.isEmpty(content) || content.trim().length() == 0) && picPaths.size() < 1 && videoDraft == null) {
                    Toast.makeText(this, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (content.length() < 5 && picPaths.size() <= 0 && videoDraft == null) {
                    Toast.makeText(this, R.string.weibo_content_must_than_ten, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // publish either finishes the activity, shows the Wi-Fi dialog or returns after a
            // toast; the analytics below run in all three cases.
            publish();


            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("", "click");
            } else if (App.getCacheSize() == 3) {
                StatReporter.getInstance().reportEvent("", "click");
            }
        } else if (id == R.id.btn_left) {//返回
            if (100 == jumpType) {
                StatReporter.getInstance().reportEvent("", "click");
            }
            // Back goes through onBackPressed so that the unsent text is cached.
            onBackPressed();
        } else if (id == R.id.video_thumbnail_iv) {//视频缩略图
            // The preview returns under request code 77; an action of 1 there removes the video.
            if (videoDraft == null) {
                return;
            }
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("path", videoDraft.videoPath);
            ActivityLauncher.startForResult(this, CircleVideoPreviewFrg.class, paramsBean, 77);
        } else if (id == R.id.publish_to_class_layout) {
            startActivityForResult(new Intent(this, SMChooseAct.class), 55);
        }

        super.onClick(v);
    }

    /**
     * Any button other than emoticons (index 4) closes the emoticon panel first.
     */
    private void onPublishTypeSelected(int nTag) {
        if (nTag != 4 && expressionLayout.getVisibility() == View.VISIBLE) {
            expressionLayout.setVisibility(View.GONE);
        }
        if (nTag == 0) {//从相机添加
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "click");
            }

            // The camera is refused when the list already holds exactly 30 photos.
            if (ListUtils.getSize(picPaths) == 30) {
                Toast.makeText(mContext, R.string.publish_pic_max, Toast.LENGTH_SHORT).show();
            } else {
                choosePic(0);
            }
        } else if (nTag == 1) {//从相册添加
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "click");
            }
            if (ListUtils.getSize(picPaths) == 30) {
                Toast.makeText(mContext, R.string.publish_pic_max, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                // The album gets the remaining slots; with 12 photos it receives num 18.
                int num = 30 - picPaths.size();
                intent.putExtra("num", num);
                startActivityForResult(intent, 186);
            }
        } else if (nTag == 2) {//拍视频
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "click");
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "发布动态-视频", "");
            }
            // When App.getCacheSize() is 1 and is_member is 0, a chooser dialog is shown:
            // recording starts the recorder with argument 0, and both upload options lead to the
            // member prompt.
            if (App.getCacheSize() == 1 && App.getUserInfo().is_member == 0) {
                ChooseVideoDialog chooseVideoDialog = new ChooseVideoDialog(this, new ChooseVideoDialog.OnChooseVideoListener() {

                    @Override
                    public void onRecordVideo() {
                        VideoRecorder.startRecording(PublishBlogAct.this, 0);
                    }

                    @Override
                    public void onUploadLongVideo() {
                        StatReporter.getInstance().reportEventSimple("", "click");
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "上传长视频动态", "");
                        showMemberDialog();
                    }

                    @Override
                    public void onUploadLocalVideo() {
                        StatReporter.getInstance().reportEventSimple("", "click");
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "上传本地视频动态", "");
                        showMemberDialog();
                    }
                });
                chooseVideoDialog.showDialog(getSupportFragmentManager(), "");
            } else if (App.getCacheSize() == 1 && App.getUserInfo().is_member == 0) {
                VideoRecorder.startRecording(PublishBlogAct.this, 0);
            } else {
                // In all other cases recording starts with argument 1.
                VideoRecorder.startRecording(PublishBlogAct.this, 1);
            }
        } else if (nTag == 3) {//最新活动
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "click");
            }
            // The chosen activity comes back under request code 99 and becomes the tag text.
            ActivityLauncher.startActivityForResult(PublishBlogAct.this, ThemeActivitiesFrg.class, 99);
        } else if (nTag == 4) {//表情
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("", "click");
            }
            // The emoticon button toggles the panel between visible and gone.
            if (expressionLayout.getVisibility() == View.GONE) {
                expressionLayout.setVisibility(View.VISIBLE);
            } else {
                expressionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The confirm button dispatches action 14 through ActionDispatcher, and cancel does nothing.
     */
    private void showMemberDialog() {
        StatReporter.getInstance().reportEventSimple("", "click");
        YesNoDialogV2.newInstance("", "这是晨光会员专属功能，立即开通会员享受该特权？", "", "", new OkCancelListener() {
            @Override
            public void ok() {
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "上传地视-立即开通", "");
                ActionDispatcher.getInstance().dispatch(mContext, 14, null);
            }

            @Override
            public void cancel() {

            }
        }).showDialog(getSupportFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 77://视频预览
                    // An action of 1 detaches the video: the image is cleared, videoDraft is
                    // dropped, and updateMediaArea(3) hides both media areas and re-enables all
                    // three buttons. The files themselves are not deleted here.
                    int action = data.getIntExtra("action", 0);
                    if (action == 1) {
                        BitmapDrawable drawable = (BitmapDrawable) videoThumbnailIv.getDrawable();
                        if (drawable != null) {
                            drawable.getBitmap().isRecycled();
                        }
                        videoThumbnailIv.setImageBitmap(null);

                        videoDraft = null;
                        updateMediaArea(3);
                    }
                    break;

                case 10002://剪切视频
                    // A bundle and a non-empty path are both needed; otherwise the branch returns
                    // without touching the current video.
                    EditResult result = new EditResult(data);
                    if (result.bundle != null) {
                        String pathVideoTemp = result.getPath();
                        if (!TextUtils.isEmpty(pathVideoTemp)) {
                            if (videoDraft != null) {
                                FileUtils2.deleteFile(videoDraft.videoPath.replace("file://", ""));
                                FileUtils2.deleteFile(videoDraft.videoThumbnailPath.replace("file://", ""));
                            }
                            String[] thumbnails = result.getThumbnails();

                            String pathVideo;
                            String vidoeThumbPath;
                            try {
                                // The first thumbnail is copied, then the video and cover are
                                // moved into the app's video folder under a name built from the
                                // current time in milliseconds. Any exception ends the method
                                // before videoDraft is replaced.
                                String vidoeCover = thumbnails[0];
                                vidoeCover = ImageUtils2.copyImage(mContext, vidoeCover);

                                pathVideo = FileUtils2.getRootPath(mContext) + "/KidsNest/Video/" + "video_a" + System.currentTimeMillis() + "";
                                vidoeThumbPath = pathVideo.replace("", "jpg");

                                File fileVideo = ImageUtils2.createFile(mContext, pathVideo);
                                File fileThumb = ImageUtils2.createFile(mContext, vidoeThumbPath);

                                new File(pathVideoTemp).renameTo(fileVideo);
                                new File(vidoeCover).renameTo(fileThumb);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            videoDraft = new VideoDraftInfo();
                            videoDraft.videoPath = "file://" + pathVideo;
                            videoDraft.videoThumbnailPath = "file://" + vidoeThumbPath;
                            videoDraft.creatTime = System.currentTimeMillis();

                            Bitmap bitmap = BitmapFactory.decodeFile(vidoeThumbPath);
                            videoThumbnailIv.setImageBitmap(bitmap);
                            updateMediaArea(2);

                            File videoSize = new File(pathVideo);
                            DecimalFormat df = new DecimalFormat("0.00"); //保留两位小数
                            // The size is shown in megabytes with two decimals; for example,
                            // 5767168 bytes / 1024 / 1024 = 5.5, which is shown as "5.50".
                            videoSizeTv.setText(getResources().getString(R.string.video_size, df.format(videoSize.length() / 1024.0 / 1024.0)));
                            // Rescans the whole external storage root so the media library picks
                            // up the moved files.
                            scanMediaFile(Environment.getExternalStorageDirectory().getAbsolutePath());//刷新媒体库
                            break;
                        }
                    }
                    return;
                case 66:
                    // videoDraft is assigned before the null check, so a result without a draft
                    // extra also drops the current draft reference. The thumbnail is generated
                    // from the video file at MINI_KIND size, and any saved text replaces the
                    // editor text.
                    videoDraft = (VideoDraftInfo) data.getSerializableExtra("draft");
                    if (videoDraft != null) {
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoDraft.videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                        videoThumbnailIv.setImageBitmap(bitmap);


                        if (!TextUtils.isEmpty(videoDraft.publishContent)) {
                            contentEdit.setText(videoDraft.publishContent);
                        }
                        updateMediaArea(2);
                        break;
                    }
                    return;
                case 99://选择最新活动
                    String key = data.getStringExtra("key");
                    if (!TextUtils.isEmpty(key)) {
                        activityTv.setVisibility(View.VISIBLE);
                        activityTv.setText(key);
                        break;
                    }
                    return;
                case 2://拍照
                    // Reads the static ImageUtils2.photoFile and then clears it, so a later result
                    // cannot reuse the same photo. A missing file only shows a toast.
                    if (ImageUtils2.photoFile == null) {
                        Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String pathPhoto = ImageUtils2.photoFile.getAbsolutePath();
                    ImageUtils2.photoFile = null;//拍照完置空
                    if (!TextUtils.isEmpty(pathPhoto)) {
                        // Shows the grid and disables video before adding, then caches the image
                        // in the background.
                        updateMediaArea(1);
                        ImageUtils2.cacheImageAsync(mContext, pathPhoto);
                        picPaths.add(pathPhoto);
                        picAdapter.setData(picPaths);
                        picAdapter.notifyDataSetChanged();
                        break;
                    }
                    return;
                case 186://相册
                    // Album results take the same path as photos passed in the launch extras.
                    handleIncomingIntent(data);
                    break;
                case 55: //学校社交类型
                    data.getBooleanExtra("all_class", false);
                    String classNames = data.getStringExtra("choose");
                    String strClassTypes = data.getStringExtra("class_id");
                    int maintype = data.getIntExtra("group_id", 0);
                    chosenPositions = data.getIntegerArrayListExtra("position");

                    // A one-character class_id is parsed as the main type and the tag is reset to
                    // "0". A longer value becomes the tag, which publish sends as class_id, and
                    // group_id supplies mainType. For example, "3" gives mainType 3 with tag "0",
                    // while "12" gives tag "12" with mainType taken from group_id.
                    if (strClassTypes.length() == 1) {
                        mainType = Integer.parseInt(strClassTypes);
                        publishToClassTv.setTag("0");
                    } else {
                        mainType = maintype;
                        publishToClassTv.setTag(strClassTypes);
                    }

                    publishToClassTv.setText(classNames);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param type 1 照片 2 视频 其他-全部隐藏
     */
    public void updateMediaArea(int type) {
        if (type == 1) {
            if (picGridView.getVisibility() == View.GONE) {
                picGridView.setVisibility(View.VISIBLE);
            }
            if (videoThumbnailLayout.getVisibility() == View.VISIBLE) {
                videoThumbnailLayout.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            if (picGridView.getVisibility() == View.VISIBLE) {
                picGridView.setVisibility(View.GONE);
            }
            if (videoThumbnailLayout.getVisibility() == View.GONE) {
                videoThumbnailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            picGridView.setVisibility(View.GONE);
            videoThumbnailLayout.setVisibility(View.GONE);
        }
        updateMediaIcons(type, true);
    }

    /**
     * @param type   1 照片 2 视频 其他-全部
     * @param enable true-可用 false-不可用
     */
    public void updateMediaIcons(int type, boolean enable) {
        ImageView ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ImageView ivPic = (ImageView) findViewById(R.id.iv_pic);
        ImageView ivVideo = (ImageView) findViewById(R.id.iv_video);
        TextView tvVideo = (TextView) findViewById(R.id.tv_video);
        TextView tvCamera = (TextView) findViewById(R.id.tv_camera);
        TextView tvAlbum = (TextView) findViewById(R.id.tv_album);

        if (type == 1) {
            ivPhoto.setEnabled(enable);
            ivPic.setEnabled(enable);
            ivVideo.setEnabled(!enable);
            tvCamera.setTextColor(getResources().getColor(R.color.color_666666));
            tvAlbum.setTextColor(getResources().getColor(R.color.color_666666));
            publishTypeLayout.getChildAt(2).setEnabled(!enable);

            if (enable) {
                ivVideo.setImageResource(R.drawable.icon_dynamic_publish_video_gray);
                tvVideo.setTextColor(getResources().getColor(R.color.color_999999));
                ivPic.setImageResource(R.drawable.icon_dynamic_publish_picture);
                ivPhoto.setImageResource(R.drawable.icon_dynamic_publish_camera);
            }
        } else if (type == 2) {
            ivPhoto.setEnabled(!enable);
            ivPic.setEnabled(!enable);
            ivVideo.setEnabled(enable);
            tvVideo.setTextColor(getResources().getColor(R.color.color_666666));
            publishTypeLayout.getChildAt(0).setEnabled(!enable);
            publishTypeLayout.getChildAt(1).setEnabled(!enable);

            if (enable) {
                ivVideo.setImageResource(R.drawable.icon_dynamic_publish_video);
                ivPic.setImageResource(R.drawable.icon_dynamic_publish_picture_gray);
                tvCamera.setTextColor(getResources().getColor(R.color.color_999999));
                tvAlbum.setTextColor(getResources().getColor(R.color.color_999999));
                ivPhoto.setImageResource(R.drawable.icon_dynamic_publish_camera_gray);
                tvVideo.setTextColor(getResources().getColor(R.color.color_666666));
            }
        } else {
            ivPhoto.setEnabled(enable);
            ivPic.setEnabled(enable);
            ivVideo.setEnabled(enable);
            publishTypeLayout.getChildAt(0).setEnabled(enable);
            publishTypeLayout.getChildAt(1).setEnabled(enable);
            publishTypeLayout.getChildAt(2).setEnabled(enable);

            if (enable) {
                ivVideo.setImageResource(R.drawable.icon_dynamic_publish_video);
                tvVideo.setTextColor(getResources().getColor(R.color.color_666666));
                ivPic.setImageResource(R.drawable.icon_dynamic_publish_picture);
                ivPhoto.setImageResource(R.drawable.icon_dynamic_publish_camera);
                tvCamera.setTextColor(getResources().getColor(R.color.color_666666));
                tvAlbum.setTextColor(getResources().getColor(R.color.color_666666));
            }
        }

    }

    /**
     * Shared by the launch intent and the album result. A non-empty activity extra shows the tag.
     * Incoming photos are merged into picPaths, skipping blanks and paths already present; for
     * example, [a] plus [a, b, ""] gives [a, b]. The 30-photo limit is not checked here.
     */
    public void handleIncomingIntent(Intent data) {
        String key = data.getStringExtra("activity");
        if (!TextUtils.isEmpty(key)) {
            activityTv.setVisibility(View.VISIBLE);
            activityTv.setText(key);
        }


        ArrayList<String> toUploadPicList = data.getStringArrayListExtra("imageFileList");
        if (ListUtils.getSize(toUploadPicList) >= 1) {
            if (picGridView.getVisibility() == View.GONE) {
                picGridView.setVisibility(View.VISIBLE);
                videoThumbnailLayout.setVisibility(View.GONE);
            }

            for (String path : toUploadPicList) {
                if (!TextUtils.isEmpty(path) && picPaths.indexOf(path) <= -1) {
                    picPaths.add(path);
                }
            }
            picAdapter.setData(picPaths);
            picAdapter.notifyDataSetChanged();
            updateMediaArea(1);
        }
    }

    @Override
    public void onAddPic() {
        choosePic(1);
    }

    @Override
    public void onDeletePic(int index) {
        // index comes from the adapter's position. When the last photo goes, only the video button
        // is re-enabled and the grid hidden directly; camera and album keep their state without
        // going through updateMediaArea.
        picPaths.remove(index);
        picAdapter.notifyDataSetChanged();
        if (ListUtils.getSize(picPaths) == 0) {
            ImageView ivVideo = (ImageView) findViewById(R.id.iv_video);
            TextView tvVideo = (TextView) findViewById(R.id.tv_video);

            ivVideo.setEnabled(true);
            publishTypeLayout.getChildAt(2).setEnabled(true);
            ivVideo.setImageResource(R.drawable.icon_dynamic_publish_video);
            tvVideo.setTextColor(getResources().getColor(R.color.color_666666));
            picGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 选择照片
     */
    @Override
    public void choosePic(int nIndex) { // 0: 照相， 1：相册
        switch (nIndex) {
            case 0: // 拍照
                ImageUtils2.startCamera(this, new File(FileUtils2.getAppExternalDir(this, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName()));
                break;
            case 1: // 相册
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                int num = 30 - picPaths.size();
                intent.putExtra("num", num);
                startActivityForResult(intent, 186);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExpressionSelected(int group, int index) {
        String code = EmoticonCodeUtils.getCode(group, index);
        SpannableString spannableString = EmoticonSpanUtils.createSpan(mContext, code, contentEdit.getTextSize());
        Message msg = handler.obtainMessage();
        msg.obj = spannableString;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Inserts at the current caret start, so the emoticon goes where the user was
                    // typing.
                    contentEdit.getText().insert(contentEdit.getSelectionStart(), (SpannableString) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (isTouchOutside(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchOutside(View view, MotionEvent event) {
        // Only a focused EditText or RelativeLayout can count as touched outside; any other view,
        // including a null focus, returns false and never reaches hideKeyboard. The bounds are
        // strict, so a touch exactly on an edge counts as outside.
        if ((view instanceof EditText) || (view instanceof RelativeLayout)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 发布动态
     */
    protected void publish() {
        // A repeated confirm while a publish is in flight returns here.
        if (isPublishing) return;
        String strContent = contentEdit.getText().toString();
        // Sensitive words and the type-16 photo requirement are checked before isPublishing is
        // set, so these toasts leave the screen usable.
        if (SensitiveWordChecker.getInstance().containsSensitiveWord(strContent)) {
            Toast.makeText(mContext, R.string.publish_sensitive_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (publishType == 16 && ListUtils.getSize(picPaths) == 0) {
            Toast.makeText(mContext, R.string.img_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        isPublishing = true;
        int user_id = App.getUserInfo().user_id;
        int nCacheSize = App.getCacheSize();
        String class_id;
        // When App.getCacheSize() is 3, class_id is the chooser tag ("0" by default, or the chosen
        // ids); otherwise it is the user's own class_id.
        if (nCacheSize == 3) {
            class_id = (String) publishToClassTv.getTag();
        } else {
            class_id = App.getUserInfo().class_id + "";
        }
        // The keyword is the tag text and is empty when no activity is attached.
        String strActivity = activityTv.getText().toString();

        final WeiboPublishLocalBean bean = new WeiboPublishLocalBean();

        bean.status = strContent;
        bean.isSecret = false;
        bean.user_id = user_id;
        bean.type = publishType;
        bean.client_type = nCacheSize;
        bean.class_id = class_id;
        bean.keyword = strActivity;
        bean.sync = syncDiary ? 1 : 0;
        bean.source = 1;
        bean.video_name = "";
        bean.pics = "";
        bean.publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;
        // The local id is the current time in milliseconds as a string.
        bean.localId = "" + System.currentTimeMillis();
        // link_info uses one of three JSON shapes in the same order as showShareLayout's branches,
        // but the circle case here does not check App.getCacheSize(). Only the plain-link case
        // uses ShareLinkInfoShare.
        if (isShare != 0) {//附带文章分享
            TimeLineResult.ShareLinkInfo share_info;
            //是否圈子里分享过来的链接
            if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(circleArticleId)) {
                share_info = new TimeLineResult.ShareLinkInfo();
                share_info.share_image_url = shareImageUrl;
                share_info.share_title = shareTitle;
                share_info.share_url = shareUrl;
                share_info.article_id = circleArticleId;
                share_info.circle_id = circleId;
                Gson gson = new Gson();
                bean.link_info = gson.toJson(share_info);
            } else if (articleId != 0 && commentType != 0) {
                share_info = new TimeLineResult.ShareLinkInfo();
                share_info.share_image_url = shareImageUrl;
                share_info.share_title = shareTitle;
                share_info.share_url = shareUrl;
                share_info.articleId = articleId;
                share_info.commentType = commentType;
                Gson gson = new Gson();
                bean.link_info = gson.toJson(share_info);
            } else {
                //纯分享链接
                TimeLineResult.ShareLinkInfoShare share_info_share = new TimeLineResult.ShareLinkInfoShare();
                share_info_share.share_image_url = shareImageUrl;
                share_info_share.share_title = shareTitle;
                share_info_share.share_url = shareUrl;
                Gson gson = new Gson();
                bean.link_info = gson.toJson(share_info_share);
            }
        }
        // For any value other than 1, the range is a fixed prefix plus the class text shown in the
        // class row.
        if (nCacheSize != 1) {
            bean.range = getString(R.string.master_publish_sm) + publishToClassTv.getText().toString();
        }
        if (nCacheSize == 3) {
            bean.maintype = mainType;
        }
        // Photos take precedence over a video when both are present. The list itself is handed
        // over, not a copy made here.
        if (ListUtils.getSize(picPaths) > 0) {
            bean.localPicPaths = picPaths;//图片本地地址
        } else if (videoDraft != null) {
            bean.draftInfo = videoDraft;//视频本地地址
            // Off Wi-Fi, a video post waits for confirmation. The still-publish button enqueues
            // and finishes, while cancelling or dismissing the dialog re-enables publishing; this
            // method returns immediately either way.
            if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.wifi) {//不是wi-fi环境则弹框提示
                String strText = mContext.getString(R.string.video_update_not_wifi);
                final YesNoDialogV2 wifiDialog = YesNoDialogV2.newInstance("", strText, mContext.getString(R.string.cal), mContext.getString(R.string.still_publish), new OkCancelListener() {
                    @Override
                    public void ok() {
                        PublishUtils.getInstance().enqueue(bean);
                        finish();
                    }

                    @Override
                    public void cancel() {
                        isPublishing = false;
                    }
                });
                wifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isPublishing = false;
                    }
                });

                wifiDialog.showDialog(getSupportFragmentManager(), "show_dialog");
                return;
            }
        }

        // Text-only posts, photo posts and video posts on Wi-Fi are queued at once and the screen
        // closes.
        PublishUtils.getInstance().enqueue(bean);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CacheUtils.clearCache(mContext, "choose_list");
    }

    @Override
    public void onBackPressed() {
        if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("", "click");
        }
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            CacheUtils.putString(
                    mContext,
                    "weibo_cache",
                    content);
        }
        if (this.videoDraft != null) {
            FileUtils2.deleteFile(this.videoDraft.videoThumbnailPath.replace("file://", ""));
        }

        CacheUtils.clearCache(mContext, "choose_list");
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Below KitKat, a media-mounted broadcast is sent for the given path; from KitKat on, the path
     * is passed to MediaScannerConnection with the application context, and the scanned path and
     * URI are only logged.
     */
    private void scanMediaFile(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + url)));// 全盘扫描
        } else {
            MediaScannerConnection.scanFile(App.getInstance(), new String[]{url}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        }
    }

}
