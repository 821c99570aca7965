/*
 * Fills the header above a family circle's content: wall image, icon, name, member and post
 * counts, a row of member avatars with an invite button, and a list of pinned articles. Data comes
 * from three asynchronous HttpRequester calls keyed by circleId, which setHeaderData must supply
 * first. Selecting the page loads circle info and members, and a successful info load stores the
 * info, then reloads pinned articles. loadData, and an OK return from an article detail opened
 * with request code 1001, also reload pinned articles. The stored circleInfo is read by the click
 * handlers that open the invite, member and article screens.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.ScaleImageView;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.adapter.TopArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleTopArticleRequest;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.circle.CircleFamilyInviteFrg;
import net.torritra.wisdomtree.parent.circle.CircleV7MemberFrg;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.CircleV7MemberRequest;
import net.torritra.wisdomtree.parent.common.bean.CircleV7MemberResult;

public class FamilyCircleMainHeaderView extends CircleV7BaseHeadView implements View.OnClickListener {
    private LinearLayout familyMemberLayout;
    private TextView inviteMemberView;
    private TopArticleAdapter topCircleAdapter;

    private InternalListView topCirclesList;
    private LinearLayout topCirclesLayout;

    private ScaleImageView topShade;

    private ScaleImageView topImage;
    private ImageView circleIcon;
    private TextView circleNameView;
    private TextView memberCountView;

    /**
     * Sent in every request; it stays null until setHeaderData receives a String.
     */
    private String circleId;

    /**
     * Null until info arrives; the click handlers either check it or pass it on as it is.
     */
    private CircleInfoResult.CircleInfo circleInfo;

    public FamilyCircleMainHeaderView(Context context) {
        super(context);
    }

    public FamilyCircleMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.view_family_circle_main_header, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        topImage = (ScaleImageView) view.findViewById(R.id.iv_top);
        topImage.setImageWidth(720);
        topImage.setImageHeight(330);

        circleIcon = (ImageView) view.findViewById(R.id.iv_circle_name);

        topShade = (ScaleImageView) view.findViewById(R.id.iv_top_shade);
        topShade.setImageWidth(720);
        topShade.setImageHeight(330);

        inviteMemberView = (TextView) view.findViewById(R.id.tv_invite_family_member);
        circleNameView = (TextView) view.findViewById(R.id.tv_circle_name);
        memberCountView = (TextView) view.findViewById(R.id.tv_circle_member);

        topCirclesLayout = (LinearLayout) view.findViewById(R.id.ll_top_circles);
        topCirclesList = (InternalListView) view.findViewById(R.id.lv_top_circles);

        inviteMemberView.setOnClickListener(this);

        familyMemberLayout = (LinearLayout) view.findViewById(R.id.ll_family_member);

        topCircleAdapter = new TopArticleAdapter(context);
        topCirclesList.setAdapter(topCircleAdapter);

        topCirclesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                topCirclesList.setTag(position);

                CircleV7Article item = topCircleAdapter.getItem(position);

                BundleParamsBean paramsBean = new BundleParamsBean();
                // The role is added only after circle info has loaded; a click before that opens
                // the detail without it.
                if (circleInfo != null) {
                    paramsBean.addParam("circle_user_role", circleInfo.user_role);
                }
                paramsBean.addParam("from_where", 1);
                paramsBean.addParam("circle_detial_article", item);
                // Request code 1001 must match the check in onActivityResult, which reloads pinned
                // articles when the detail returns RESULT_OK. The cast requires the view's context
                // to be an Activity.
                ActivityLauncher.startActivityForResultWithParams((Activity) context, CircleDetailFrg.class, paramsBean, 1001);
            }
        });

        return view;
    }

    @Override
    public void onPageSelected(boolean isSelected) {
        // Both requests run on every call whatever isSelected is, and both send circleId, so it
        // must already be set.
        loadCircleInfo();

        loadMembers();
    }

    @Override
    public void setHeaderData(Object data) {
        // String为圈子id，CircleInfo为圈子详情
        if (data instanceof String) {
            // Data of any other type is ignored.
            circleId = (String) data;
        } else if (data instanceof CircleInfoResult.CircleInfo) {
            setCircleInfo((CircleInfoResult.CircleInfo) data);
        }
    }

    @Override
    public void loadData() {
        loadTopArticles();
    }

    /**
     * 从动态详情返回后刷新置顶动态
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param resultListener
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, final ResultListener resultListener) {
        // Other request codes and results that are not OK leave the list as it is; resultListener
        // is not used.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            loadTopArticles();
        }
    }

    private void loadCircleInfo() {
        CircleInfoRequest request = new CircleInfoRequest();
        request.circle_id = circleId;
        HttpRequester.getInstance().sendJsonWithAes(context, ParentApiUrls.circleInfoAltUrl, request, CircleInfoResult.class, new ResponseCallback<CircleInfoResult>() {
            @Override
            public void onSuccess(CircleInfoResult result) throws Exception {
                // A null result or missing data leaves the header unchanged, and pinned articles
                // are then not reloaded on this path.
                if (result != null && result.data != null) {
                    setCircleInfo(result.data);

                    // Hands the info to whatever listener MessageManager holds under "circle_v7",
                    // if one is registered.
                    MessageManager.Listener listener = MessageManager.getInstance().getListener("circle_v7");
                    if (listener != null) {
                        listener.refershNewMsg(14, result.data);
                    }

                    loadTopArticles();
                }
            }

            // Failures are ignored and the views keep their last content; the same holds for the
            // article and member requests.
            @Override
            public void onFailed(int errorType, Object msg) {

            }
        }, false);
    }

    private void loadTopArticles() {
        CircleTopArticleRequest request = new CircleTopArticleRequest();
        request.circle_id = circleId;
        HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.articleTopList, request, CircleArticleListResult.class, new ResponseCallback<CircleArticleListResult>() {
            @Override
            public void onSuccess(CircleArticleListResult result) throws Exception {
                // The section is hidden when the response or its data is missing, or when
                // ListUtils.getSize reports fewer than 1 article, so an empty pinned list takes no
                // space.
                if (result == null || result.data == null || ListUtils.getSize(result.data.articles) < 1) {
                    topCirclesLayout.setVisibility(View.GONE);
                } else {
                    topCirclesLayout.setVisibility(View.VISIBLE);

                    topCircleAdapter.setData(result.data.articles);
                    // Asks for a new layout pass so the list's height follows the new rows.
                    topCirclesList.requestLayout();
                }
            }

            @Override
            public void onFailed(int errorType, Object msg) {

            }
        }, false);
    }

    private void setCircleInfo(CircleInfoResult.CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
        ImageLoaderHelper.displayImage(topImage, circleInfo.wall, ImageOptions.getInstance().getOptionsWithImage(R.drawable.bg_family_circle_head));
        ImageLoaderHelper.displayImage(circleIcon, circleInfo.icon, ImageOptions.getInstance().getOptionsWithDisplayer(new com.nostra13.universalimageloader.b.c.e(DensityUtils.dpToPx(context, 6.0F))), new ImageLoaderHelper.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String url, View view) {
            }

            @Override
            public void onLoadingFailed(String url, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
                // On failure the default portrait resource is wrapped in the same drawable type
                // and 6 dp value used for a loaded icon, so both cases are displayed alike.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle_portrait1);
                circleIcon.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(bitmap, DensityUtils.dpToPx(FamilyCircleMainHeaderView.this.context, 6.0F), 0, ImageView.ScaleType.CENTER_CROP));
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                circleIcon.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(bitmap, DensityUtils.dpToPx(FamilyCircleMainHeaderView.this.context, 6.0F), 0, ImageView.ScaleType.CENTER_CROP));
            }

            @Override
            public void onLoadingProgress(String url, View view, int currentProgress, int totalProgress) {
            }
        });

        circleNameView.setText(TextUtils.isEmpty(circleInfo.name) ? "" : circleInfo.name);

        // Example: member_num 5 and article_num 12 give "5成员 12动态", member_num 0 with article_num
        // 3 gives "3动态", and both at 0 leave the text empty.
        String memberStr = "";
        if (circleInfo.member_num > 0) {
            memberStr = circleInfo.member_num + "成员 ";
        }
        if (circleInfo.article_num > 0) {
            memberStr += circleInfo.article_num + "动态";
        }
        memberCountView.setText(TextUtils.isEmpty(memberStr) ? "" : memberStr);

        circleNameView.setText(TextUtils.isEmpty(circleInfo.name) ? "" : circleInfo.name);
    }

    public void loadMembers() {
        CircleV7MemberRequest request = new CircleV7MemberRequest();
        request.circle_id = circleId;
        // Only the first page of 20 is requested, so this path shows at most 20 avatars.
        request.pageNo = 1;
        request.pageSize = 20;
        HttpRequester.getInstance().sendJsonWithAes(context, ParentApiUrls.circleUserListUrl, request, CircleV7MemberResult.class, new ResponseCallback<CircleV7MemberResult>() {

            @Override
            public void onSuccess(CircleV7MemberResult result) {
                // The users list goes straight to showMembers, which reconciles it with the avatar
                // row.
                showMembers(result.data.users);
            }

            @Override
            public void onFailed(int errorType, Object msg) {
            }
        }, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite_family_member:
                // Does nothing until circle info has loaded, because the invite screen is given
                // that info.
                if (circleInfo != null) {
                    BundleParamsBean bean = new BundleParamsBean();
                    bean.addParam("circle_info", circleInfo);
                    ActivityLauncher.startActivityWithParams(context, CircleFamilyInviteFrg.class, bean);
                }

                break;
        }
    }

    public void showMembers(ArrayList<CircleV7MemberResult.CircleV7Member> familyMembers) {
        // count comes from ListUtils.getSize; when it is 0 the loop is skipped and the trim below
        // removes every child.
        int count = ListUtils.getSize(familyMembers);

        for (int i = 0; i < count; i++) {
            CircleV7MemberResult.CircleV7Member member = familyMembers.get(i);
            // Children are compared by index, and each existing child must carry a member tag set
            // by this method, since the tag is cast and read.
            if (familyMemberLayout.getChildCount() > i) {
                View view = familyMemberLayout.getChildAt(i);
                CircleV7MemberResult.CircleV7Member memberInLayout = (CircleV7MemberResult.CircleV7Member) view.getTag();
                boolean sameMember = false;
                // A member counts as unchanged only when avatar, nickname and user_id all match;
                // TextUtils.equals treats two nulls as equal, so members with no avatar can still
                // match.
                if (TextUtils.equals(member.avatar, memberInLayout.avatar)
                        && TextUtils.equals(member.circle_user_nick, memberInLayout.circle_user_nick)
                        && member.user_id == memberInLayout.user_id) {
                    sameMember = true;
                }
                if (sameMember) {
                    TextView roleView = (TextView) view.findViewById(R.id.tv_member_role);
                    if (member.user_role == 1) {
                        roleView.setVisibility(View.VISIBLE);
                    } else {
                        roleView.setVisibility(View.GONE);
                    }
                    view.setTag(member);
                    // A reused avatar gets 10 dp right padding, and the zero-padding branch
                    // applies only when the row holds fewer children than the list.
                    if (i == count - 1 && familyMemberLayout.getChildCount() < count) {
                        view.setPadding(0, 0, 0, 0);
                    } else {
                        view.setPadding(0, 0, DensityUtils.dpToPx(context, 10.0F), 0);
                    }
                    continue;
                } else {
                    // Example: row [A,B,C] and list [A,C]. A is kept; B is removed and a new C is
                    // inflated at index 1, giving [A,C,C]; the trim below then removes the old C
                    // at index 2.
                    familyMemberLayout.removeViewAt(i);
                }
            }

            View memberLayout = View.inflate(context, R.layout.item_family_circle_member, null);

            ImageView headImage = (ImageView) memberLayout.findViewById(R.id.iv_family_header);
            TextView roleView = (TextView) memberLayout.findViewById(R.id.tv_member_role);
            TextView nickNameView = (TextView) memberLayout.findViewById(R.id.tv_family_call);
            nickNameView.setText(member.circle_user_nick);
            AvatarLoader.displayAvatar(member.avatar, headImage, R.drawable.icon_parent_default);

            familyMemberLayout.addView(memberLayout, i);

            // Only the last new avatar drops its right padding; other new views keep whatever
            // padding the inflated layout gives.
            if (i == count - 1) {
                memberLayout.setPadding(0, 0, 0, 0);
            }

            // The badge is only made visible here, so a new view for a member with another role
            // keeps the layout's default visibility.
            if (member.user_role == 1) {
                roleView.setVisibility(View.VISIBLE);
            }
            memberLayout.setTag(member);
            // Every avatar opens the member screen with the current circleInfo, which is null if
            // the info has not loaded yet.
            memberLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BundleParamsBean bean = new BundleParamsBean();
                    bean.addParam("circle_info", circleInfo);
                    ActivityLauncher.startActivityWithParams(context, CircleV7MemberFrg.class, bean);
                }
            });
        }
        // Example: 4 children and 2 members remove 2 views starting at index 2.
        if (familyMemberLayout.getChildCount() > count) {
            int removeMembers = familyMemberLayout.getChildCount() - count;
            familyMemberLayout.removeViews(count, removeMembers);
        }
    }
}
