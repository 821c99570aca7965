/*
 * Shows the attendance card linked to a device CID and lets the user bind it to a child or unbind
 * it. initView reads cid and childId from the fragment arguments, and loadCardInfo fetches the
 * card; the reply is kept in cardInfoData and decides whether the not-bound or the bound panel is
 * visible. The bind and manage buttons act only once that data exists, and their requests swap the
 * two panels when the server answers with code "000".
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.Logger;
import net.torritra.utils.TextCheckUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.bean.AttendCardInfo;
import net.torritra.wisdomtree.parent.common.bean.BindAttendCardRequest;
import net.torritra.wisdomtree.parent.common.bean.GetCardInfoRequest;
import net.torritra.wisdomtree.parent.common.bean.GetCardInfoResult;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.bean.UnbindAttendCardRequest;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class AttendCardFrg extends BaseFrg {
    private static final String TAG = AttendCardFrg.class.getSimpleName();
    private UserInfo userInfo;
    private String cid;
    private int childId;
    private LinearLayout notBindLayout;		//未绑定面板
    private TextView cardNumText;			//未绑定时的卡号
    private TextView remindText;			//绑定提醒文字
    private Button bindCardButton;			//绑定button
    private LinearLayout bindLayout;		//已绑定面板
    private TextView childNameText;			//与卡绑定的成员名字
    private TextView bindCardNumText;		//已绑定的卡号
    private AvatarView childHeadView;		//卡绑定成员的头像
    private Button manageCardButton;			//管理卡的button
    /**
     * Set only by a loadCardInfo reply that has data; bindCard and unbindCard read the card number
     * and child details from it.
     */
    private GetCardInfoResult.GetCardInfoResultData cardInfoData;
    /**
     * Created in initCardInfo and filled from the card reply, together with the child id and the
     * operator's user id.
     */
    private AttendCardInfo attendCardInfo;

    @Override
    public int contentView() {
        return R.layout.frg_attend_card;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.attend_card), true);
        showTopBarBottomLine(false);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without arguments, or without a logged-in user, the method returns before any view is
        // looked up or listener set, so nothing is loaded and the buttons have no listeners.
        if (!(paramsBean != null)) {
            // 初始化数据错误
            return;
        }
        userInfo = App.getUserInfo();
        if (userInfo == null) {
            // userInfo为空
            return;
        }
        // The keys "cid" and "childId" must match those the launching screen put into the
        // BundleParamsBean.
        cid = paramsBean.getStrParam("cid");
        childId = paramsBean.getIntParam("childId");
        notBindLayout = (LinearLayout) findViewById(R.id.not_bind_ll);
        cardNumText = (TextView) findViewById(R.id.card_num);
        remindText = (TextView) findViewById(R.id.remind_tv);
        bindCardButton = (Button) findViewById(R.id.bind_card);
        bindCardButton.setOnClickListener(this);

        bindLayout = (LinearLayout) findViewById(R.id.bind_ll);
        childNameText = (TextView) findViewById(R.id.child_name);
        bindCardNumText = (TextView) findViewById(R.id.bind_card_num);
        childHeadView = (AvatarView) findViewById(R.id.child_head);
        manageCardButton = (Button) findViewById(R.id.manage_card);
        manageCardButton.setOnClickListener(this);

        initCardInfo();
    }

    /**
     * 初始化考勤卡数据
     */
    private void initCardInfo() {
        // attendCardInfo has to exist before the request, because the success callback writes into
        // it.
        attendCardInfo = new AttendCardInfo();
        loadCardInfo();
    }

    /**
     * 获取考勤卡信息
     */
    private void loadCardInfo() {
        // Both callbacks dismiss this loading frame.
        showLoadingFrame(LOADING_FRAME_LOADING);
        GetCardInfoRequest cardInfoRequest = new GetCardInfoRequest();
        cardInfoRequest.cid = cid;
        cardInfoRequest.childId = childId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.GET_CARD_INFO, cardInfoRequest, GetCardInfoResult.class, new
                ResponseCallback<GetCardInfoResult>() {
                    @Override
                    public void onSuccess(GetCardInfoResult result) throws Exception {
                        dismissLoadingFrame();
                        // A missing body or data only logs and shows a toast; cardInfoData stays
                        // null, so both buttons then do nothing.
                        if (result != null && result.data != null) {
                            cardInfoData = result.data;

                            attendCardInfo.cardNo = cardInfoData.cardNo;
                            attendCardInfo.schoolId = cardInfoData.schoolId;
                            attendCardInfo.type = 1001;
                            attendCardInfo.personId = childId;
                            attendCardInfo.operatorId = userInfo.user_id;
                            attendCardInfo.avatar = cardInfoData.avatar;
                            attendCardInfo.name = cardInfoData.childName;
                            attendCardInfo.class_name = cardInfoData.className;
                            attendCardInfo.school_name = cardInfoData.schoolName;

                            // The card number is shown as returned by TextCheckUtils.groupByFour
                            // in either panel.
                            String cardNumByFour = TextCheckUtils.groupByFour(cardInfoData.cardNo);
                            // isBind 0 shows the not-bound panel; any other value shows the bound
                            // panel with the child's name and avatar, and uses the default baby
                            // head when the avatar is empty.
                            if (cardInfoData.isBind == 0) {
                                notBindLayout.setVisibility(View.VISIBLE);
                                bindLayout.setVisibility(View.GONE);
                                String text = mContext.getResources().getString(R.string.click_remind);
                                // click_remind is parsed as HTML so that its markup shows as
                                // styled text.
                                remindText.setText(Html.fromHtml(text));
                                cardNumText.setText(cardNumByFour);
                            }else {
                                notBindLayout.setVisibility(View.GONE);
                                bindLayout.setVisibility(View.VISIBLE);
                                bindCardNumText.setText(cardNumByFour);
                                childNameText.setText(cardInfoData.childName);
                                if (!TextUtils.isEmpty(cardInfoData.avatar)) {
                                    AvatarLoader.displayAvatar(cardInfoData.avatar, childHeadView, R.drawable.icon_default_baby_head);
                                } else {
                                    childHeadView.setImageResource(R.drawable.icon_default_baby_head);
                                }
                            }
                        } else {
                            Logger.log(TAG, "GetCardInfoResult == null");
                            ToastUtil2.show(mContext, "信息获取失败");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        dismissLoadingFrame();
                        Logger.log(TAG, "getCardInfo errorCode == " + errorCode + " error:" + error);
                    }
                });
    }

    /**
     * 绑定卡
     */
    private void bindCard() {
        // Sends the card number from cardInfoData together with the child id, user id and cid;
        // both callbacks hide the loading frame.
        showLoadingFrame(LOADING_FRAME_POST);
        BindAttendCardRequest bindAttendCardRequest = new BindAttendCardRequest();
        bindAttendCardRequest.cardNo = cardInfoData.cardNo;
        bindAttendCardRequest.childId = childId;
        bindAttendCardRequest.userId = userInfo.user_id;
        bindAttendCardRequest.cid = cid;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.BIND_ATTEND_CARD, bindAttendCardRequest, SynDataResult.class, new
                ResponseCallback<SynDataResult>() {
                    @Override
                    public void onSuccess(SynDataResult result) throws Exception {
                        dismissLoadingFrame();
                        // Comparing from the literal means a null code counts as failure instead
                        // of throwing; any code other than "000" shows the server's msg and leaves
                        // the panels as they are.
                        if ("000".equals(result.code)) {

                            notBindLayout.setVisibility(View.GONE);
                            bindLayout.setVisibility(View.VISIBLE);

                            // The bound panel is filled from the cached cardInfoData; no card info
                            // is fetched again.
                            bindCardNumText.setText(cardInfoData.cardNo);
                            childNameText.setText(cardInfoData.childName);
                            if (!TextUtils.isEmpty(cardInfoData.avatar)) {
                                AvatarLoader.displayAvatar(cardInfoData.avatar, childHeadView, R.drawable.icon_default_baby_head);
                            } else {
                                childHeadView.setImageResource(R.drawable.icon_default_baby_head);
                            }
                        } else {
                            ToastUtil2.show(mContext, result.msg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * 解绑卡
     */
    private void unbindCard() {
        // Sends only the cid and user id, without the card number; on "000" the not-bound panel
        // comes back with the reminder text and the card number from cardInfoData.
        showLoadingFrame(LOADING_FRAME_POST);
        UnbindAttendCardRequest unbindAttendCardRequest = new UnbindAttendCardRequest();
        unbindAttendCardRequest.cid = cid;
        unbindAttendCardRequest.userId = userInfo.user_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.UNBIND_ATTEND_CARD, unbindAttendCardRequest, SynDataResult.class, new
                ResponseCallback<SynDataResult>() {
                    @Override
                    public void onSuccess(SynDataResult result) throws Exception {
                        dismissLoadingFrame();
                        if ("000".equals(result.code)) {
                            notBindLayout.setVisibility(View.VISIBLE);
                            bindLayout.setVisibility(View.GONE);
                            String text = mContext.getResources().getString(R.string.click_remind);
                            remindText.setText(Html.fromHtml(text));
                            cardNumText.setText(cardInfoData.cardNo);
                        } else {
                            // Any other code shows the server's msg and leaves the bound panel in
                            // place.
                            ToastUtil2.show(mContext, result.msg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both buttons depend on cardInfoData from loadCardInfo; until a load has returned data, a
        // tap does nothing.
        switch (view.getId()) {
            case R.id.bind_card:
                if (cardInfoData != null) {
                    bindCard();
                } else {
                    // 获取考勤卡信息出错
                    return ;
                }
                break;
            // The manage button unbinds the card.
            case R.id.manage_card:
                if (cardInfoData != null) {
                    unbindCard();
                } else {
                    // 获取考勤卡信息出错
                    return ;
                }
                break;
            default:
                break;
        }
    }
}
