/*
 * Shows a sign-in reward dialog built from a SignInResult, which must be passed to setSignInResult
 * before the dialog creates its view. onCreateView inflates the layout, and initViews picks the
 * button text, header art, hint and tip from the result and the user's is_member flag.
 * setUiBeforShow then starts a floating growth label and one popping, spinning red flower per
 * point of score, up to five. Any click dismisses the dialog, and the main button may also open a
 * web page or a gift bag popup depending on the result's type. onStop cancels the flower
 * animations, whose rotation otherwise repeats forever.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.SignInResult;
import net.torritra.wisdomtree.parent.me.GiftBagPopupFrg;

public class SignInDialog extends BaseDialog<SignInDialog> implements View
        .OnClickListener {

    /**
     * Recreated on every startGrowthAnimation call, so the field only keeps the latest growth
     * animation.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Holds the flower pop and spin animations so onStop can cancel the endlessly repeating
     * rotation.
     */
    private AnimatorSet flowerAnimatorSet = new AnimatorSet();
    private TextView tipText;
    private TextView growthAddText;
    private TextView growthValueText;
    private TextView openVipButton;
    private TextView openVipHint;
    private RelativeLayout signDialogLayout;
    private View contentView;
    private SignInResult signInResult;
    private ImageView headerImage;
    /**
     * Filled by initViews with exactly five flower views in order; startFlowerAnimation indexes 0
     * to 4 and relies on that count.
     */
    private List<ImageView> flowerViews = new ArrayList<>();
    /**
     * Used only to show the gift bag popup from the open-VIP button.
     */
    private FragmentManager fragmentManager;
    private Context context;

    public SignInDialog(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.context = context;

    }

    @Override
    public View onCreateView() {
        contentView = View.inflate(context, R.layout.dialog_signin, null);
        initViews();
        return contentView;
    }

    @Override
    public void setUiBeforShow() {
        startGrowthAnimation();
        growthAddText.setText("+" + signInResult.score);
        setListeners();
    }

    private void initViews() {
        signDialogLayout = contentView.findViewById(R.id.sign_dialog);
        tipText = contentView.findViewById(R.id.tv_tip);
        growthAddText = contentView.findViewById(R.id.tv_add_number);
        growthValueText = contentView.findViewById(R.id.tv_growth_value);
        openVipButton = contentView.findViewById(R.id.btn_open_vip);
        openVipHint = contentView.findViewById(R.id.tv_open_vip_hint);
        headerImage = contentView.findViewById(R.id.iv_sign_in_dialog_header);

        // Reads signInResult, so setSignInResult must already have been called. Empty button text
        // falls back to the ok string, and onClick then takes no navigation action.
        if (TextUtils.isEmpty(signInResult.button)) {
            openVipButton.setText(R.string.ok);
        } else {
            openVipButton.setText(signInResult.button);
        }

        // Only is_member 0 and 1 get their own art and tips; any other value leaves the layout's
        // defaults. For a non-member, score 3 picks sign_tip2 and any other score picks sign_tip1.
        if (App.getUserInfo().is_member == 0) {
            openVipButton.setBackgroundResource(R.drawable.bg_btn_open_vip);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) signDialogLayout.getLayoutParams();
            // Pushes the card down 40 dp, converted to pixels for the screen density.
            params.setMargins(0, DensityUtils.dp2px(mContext, 40), 0, 0);
            if (!TextUtils.isEmpty(signInResult.prompt_language)) {
                openVipHint.setText(signInResult.prompt_language);
            } else {
                openVipHint.setVisibility(View.GONE);
            }
            headerImage.setImageResource(R.drawable.icon_sign_in_dialog_header);
            if (signInResult.score == 3) {
                tipText.setText(R.string.sign_tip2);
            } else {
                tipText.setText(R.string.sign_tip1);
            }
        } else if (App.getUserInfo().is_member == 1) {
            openVipHint.setVisibility(View.GONE);
            headerImage.setImageResource(R.drawable.icon_sign_in_dialog_header_member);
            openVipButton.setBackgroundResource(R.drawable.bg_btn_open_vip_member);
            // Member tips: score 5 gives sign_tip2, a score below 3 (say 2) gives sign_tip3, and 3
            // or 4 gives sign_tip1.
            if (signInResult.score == 5) {
                tipText.setText(R.string.sign_tip2);
            } else if (signInResult.score < 3) {
                tipText.setText(R.string.sign_tip3);
            } else {
                tipText.setText(R.string.sign_tip1);
            }
        }

        flowerViews.add((ImageView) contentView.findViewById(R.id.flower1));
        flowerViews.add((ImageView) contentView.findViewById(R.id.flower2));
        flowerViews.add((ImageView) contentView.findViewById(R.id.flower3));
        flowerViews.add((ImageView) contentView.findViewById(R.id.flower4));
        flowerViews.add((ImageView) contentView.findViewById(R.id.flower5));

    }

    private void startGrowthAnimation() {
        animatorSet = new AnimatorSet();
        // Over 2 s the growth label floats 180 px up while fading in even steps from opaque to
        // invisible.
        ObjectAnimator translateAnimator =
                ObjectAnimator.ofFloat(growthValueText, "translationY", 0F, -180F);
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(growthValueText, "alpha", 1F, 0.8F, 0.6F, 0.4F, 0.2F, 0F);
        translateAnimator.setDuration(2000);
        alphaAnimator.setDuration(2000);
        animatorSet.play(translateAnimator).with(alphaAnimator);
        growthValueText.setVisibility(View.VISIBLE);
        growthValueText.setText("成长值: +" + signInResult.score);
        animatorSet.start();
        // Started in the same call, so the flowers and the growth label animate together when the
        // dialog appears.
        startFlowerAnimation();
    }

    public void setSignInResult(SignInResult signInResult) {
        this.signInResult = signInResult;
    }

    private void startFlowerAnimation() {
        flowerAnimatorSet = new AnimatorSet();
        // score decides how many flowers show. With score 3, flowers 0 to 2 turn red and animate
        // while 3 and 4 are hidden. A score of 5 or more shows all five, and 0 hides all of them.
        for (int i = 0; i < 5; i++) {
            View view = flowerViews.get(i);
            if (i < signInResult.score) {
                ImageView flower = (ImageView) view;
                flower.setImageResource(R.drawable.icon_red_flower);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(flower, "scaleX", 0.3F, 1F, 1.2F,
                        1F);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(flower, "scaleY", 0.3F, 1F, 1.2F,
                        1F);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(flower, "rotation", 0f, 360f);

                animatorX.setDuration(1500);
                animatorY.setDuration(1500);
                rotation.setDuration(3000);
                rotation.setInterpolator(new LinearInterpolator());
                rotation.setRepeatCount(ObjectAnimator.INFINITE);
                // Each flower pops in with a 1.5 s scale from 0.3 past 1.2 back to 1, then spins
                // at one turn per 3 s until the dialog is closed.
                flowerAnimatorSet.play(animatorX).with(animatorY).before(rotation);
                flowerAnimatorSet.start();
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Needed because the flower rotation repeats forever and would otherwise keep running
        // after the dialog stops.
        flowerAnimatorSet.cancel();
    }

    private void setListeners() {
        contentView.findViewById(R.id.iv_dismiss).setOnClickListener(this);
        openVipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first, so the close icon needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_open_vip:
                // Navigation only happens when the result supplied button text. Type 2 opens its
                // link_url in a web view, and type 1 shows the gift bag popup for a non-member.
                // Any other combination only dismisses.
                if (App.getUserInfo() != null && !TextUtils.isEmpty(signInResult.button)) {
                    if (signInResult.type == 2) {
                        BundleParamsBean basicParamsBean = new BundleParamsBean();
                        basicParamsBean.addParam("web_url", signInResult.link_url);
                        ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct.class, basicParamsBean);
                    } else if (App.getUserInfo().is_member == 0 && signInResult.type == 1) {
                        StatReporter.getInstance().reportEventSimple("JZ_DongTai_QianDao_KTHY", "click");
                        GiftBagPopupFrg giftBagPopupFrg = new GiftBagPopupFrg(mContext, null, App.getUserInfo().is_member,null);
                        giftBagPopupFrg.show(fragmentManager,"");
                    }
                }
                // Recorded on every open-VIP button click, whether or not a page or popup was
                // opened.
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "签到-开通会员", "班级");
                break;
        }
    }

    /**
     * Configures and shows the given dialog, not this instance: 80% of screen width, custom enter
     * and exit animations, and touches outside the card do not close it.
     */
    public void showDialog(SignInDialog dialog) {
        dialog.widthScale(0.8f).showAnim(new EnterAnim()).dismissAnim(new ExitAnim()).show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Slides the dialog up 250 dp while fading it out. animatorSet here is the set inherited from
     * BaseAnimatorSet, not the dialog's field of the same name.
     */
    public class ExitAnim extends BaseAnimatorSet {

        @Override
        public void setAnimation(View view) {
            DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0,
                    dm.density * -250f), ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        }
    }

    /**
     * Drops the dialog in from 250 dp above over 600 ms, overshooting to 30 px below its place and
     * bouncing back through -10 px to rest. Alpha reaches full in the first third of the run.
     */
    public class EnterAnim extends BaseAnimatorSet {

        public EnterAnim() {
            duration = 600;
        }

        @Override
        public void setAnimation(View view) {
            DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                    ObjectAnimator.ofFloat(view, "translationY", dm.density * -250, 30, -10, 0));
        }
    }
}
