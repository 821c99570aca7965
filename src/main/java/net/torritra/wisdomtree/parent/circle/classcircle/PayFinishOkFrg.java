/*
 * Plays a one-shot celebration animation on the payment-success screen and lets the user leave
 * through either back control. initView creates every animation and groups them into sets, but it
 * starts only the figure layout's set. Everything after that is driven by this fragment's own
 * AnimationListener callbacks. The end of the figure's bounce starts the star, the end of the
 * star's bounce drops the first flower, and each flower fade's start schedules the next flower, so
 * the eight flowers fall in a relay and each is hidden when its fade ends.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;

/**
 * The callbacks compare the incoming Animation by reference against the stored fields, so a branch
 * fires only for the exact instance created in initView.
 */
public class PayFinishOkFrg extends BaseFrg implements Animation.AnimationListener{
    //xml 控件
    private  ImageView shirkImage;
    private ImageView bodyImage;
    private ImageView starImage;
    private ImageView backButton;
    private ImageView flowerOne;
    private ImageView flowerTwo;
    private ImageView flowerThree;
    private ImageView flowerFour;
    private ImageView flowerFive;
    private ImageView flowerSix;
    private ImageView flowerSeven;
    private ImageView flowerEight;
    private ImageView bottomRedFlower;

    /**
     * Container of the figure images, animated as a whole so they scale together; it is the only
     * view animated directly from initView.
     */
    private RelativeLayout shirkAndBodyLayout;

    /**
     * Built with shareInterpolator false, so each child keeps its own interpolator; its bounce
     * child is the one whose end hands over to the star.
     */
    private AnimationSet shirkBodyAnimSet;//猴子从无到原地放大

    private AnimationSet starAnimSet;//星星弹出

    /**
     * Flower sets share one interpolator (constructor argument true); each pairs a downward
     * translate with a fade and is started by the previous step of the relay.
     */
    private AnimationSet flowerOneAnimSet;//花1动画
    private AnimationSet flowerTwoAnimSet;//花2动画
    private AnimationSet flowerThreeAnimSet;//花3动画

    private AnimationSet flowerFourAnimSet;//花4动画
    private AnimationSet flowerFiveAnimSet;//花5动画
    private AnimationSet flowerSixAnimSet;//花6动画
    private AnimationSet flowerSevenAnimSet;//花7动画
    private AnimationSet flowerEightAnimSet;//花8动画

    /**
     * Scales from 0 to full size around the view centre (pivot 0.5, 0.5 relative to self) over 500
     * ms.
     */
    private ScaleAnimation shirkBodyScaleIn;//变大
    private ScaleAnimation shirkBodyScaleBounce;//抖动

    private ScaleAnimation starScaleBounce;//星星大小抖动
    private ScaleAnimation starScaleSettle;//星星安定

    /**
     * Each translate moves its flower straight down by a fixed distance in absolute pixels (690,
     * 660 or 630) over 500 ms, so the drop does not adapt to screen size.
     */
    private TranslateAnimation flowerOneTranslate;//花1飘下来
    private TranslateAnimation flowerTwoTranslate;//花2飘下来
    private TranslateAnimation flowerThreeTranslate;//花3飘下来
    private TranslateAnimation flowerFourTranslate;//花4飘下来
    private TranslateAnimation flowerFiveTranslate;//花5飘下来
    private TranslateAnimation flowerSixTranslate;//花6飘下来
    private TranslateAnimation flowerSevenTranslate;//花7飘下来
    private TranslateAnimation flowerEightTranslate;//花8飘下来

    /**
     * Each fade goes from opaque to transparent in 300 ms after a 200 ms offset, so it ends at
     * about 200 + 300 = 500 ms, together with its 500 ms translate.
     */
    private AlphaAnimation flowerOneFade;//渐变消失
    private AlphaAnimation flowerTwoFade;//渐变消失
    private AlphaAnimation flowerThreeFade;//渐变消失
    private AlphaAnimation flowerFourFade;//渐变消失
    private AlphaAnimation flowerFiveFade;//渐变消失
    private AlphaAnimation flowerSixFade;//渐变消失
    private AlphaAnimation flowerSevenFade;//渐变消失
    private AlphaAnimation flowerEightFade;//渐变消失

    /**
     * Started together with flower four and given no listener, so its end triggers nothing else.
     */
    private AlphaAnimation bottomRedFlowerFadeIn;

    @Override
    public int contentView() {
        return R.layout.frg_pay_finish_ok;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.pay_finish_ok, net.torritra.utils.R.drawable.icon_back);

        shirkImage=(ImageView)  findViewById(R.id.iv_shirk);
        bodyImage=(ImageView)  findViewById(R.id.iv_body);
        starImage=(ImageView)  findViewById(R.id.iv_star);
        backButton = (ImageView)  findViewById(R.id.iv_back);
        // The back image is routed to onClick, which closes the host activity.
        backButton.setOnClickListener(this);

        flowerOne = (ImageView)  findViewById(R.id.iv_flower_one);
        flowerTwo = (ImageView)  findViewById(R.id.iv_flower_two);
        flowerThree = (ImageView)  findViewById(R.id.iv_flower_three);
        flowerFour = (ImageView)  findViewById(R.id.iv_flower_four);
        flowerFive = (ImageView)  findViewById(R.id.iv_flower_five);
        flowerSix = (ImageView)  findViewById(R.id.iv_flower_six);
        flowerSeven = (ImageView)  findViewById(R.id.iv_flower_seven);
        flowerEight = (ImageView)  findViewById(R.id.iv_flower_eight);

        shirkAndBodyLayout = (RelativeLayout)  findViewById(R.id.rl_shirk_and_body);
        bottomRedFlower = (ImageView)  findViewById(R.id.iv_bottom_red_flower);

        shirkBodyAnimSet = new AnimationSet(false);
        starAnimSet = new AnimationSet(false);

        flowerOneAnimSet = new AnimationSet(true);
        flowerTwoAnimSet = new AnimationSet(true);
        flowerThreeAnimSet = new AnimationSet(true);

        flowerFourAnimSet = new AnimationSet(true);
        flowerFiveAnimSet = new AnimationSet(true);
        flowerSixAnimSet = new AnimationSet(true);
        flowerSevenAnimSet = new AnimationSet(true);
        flowerEightAnimSet = new AnimationSet(true);

        //设置猴子、身体、星星动画
        //小猴原地变大（0-1），以中心为轴
        shirkBodyScaleIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shirkBodyScaleIn.setRepeatCount(0);
        shirkBodyScaleIn.setDuration(500);
        //小猴原地 抖动
        shirkBodyScaleBounce = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One repeat in REVERSE mode plays 1 to 0.8 and back to 1, so the bounce lasts 2 × 150 =
        // 300 ms; neither child of the set has a start offset, so it begins together with the
        // scale-in.
        shirkBodyScaleBounce.setRepeatCount(1);
        shirkBodyScaleBounce.setRepeatMode(Animation.REVERSE);//设置反方向执行
        shirkBodyScaleBounce.setDuration(150);
        // This listener links the figure to the star: onAnimationEnd reacts when this instance
        // ends.
        shirkBodyScaleBounce.setAnimationListener(this);
        //星星 抖动
        starScaleBounce = new ScaleAnimation(1.2f, 0.8f, 1.2f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        starScaleBounce.setRepeatMode(Animation.REVERSE);//设置反方向执行
        // With REVERSE and two repeats this runs three 300 ms passes, 1.2 to 0.8, back to 1.2,
        // then to 0.8 again, about 900 ms before its end starts the first flower.
        starScaleBounce.setRepeatCount(2);
        starScaleBounce.setDuration(300);

        starScaleBounce.setAnimationListener(this);
        //星星 安定
        starScaleSettle = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The settle has no listener and no start offset, so inside starAnimSet it runs from the
        // set's start alongside the bounce.
        starScaleSettle.setRepeatCount(0);
        starScaleSettle.setDuration(200);

        //设置花朵动画
        //花1
        flowerOneTranslate = new TranslateAnimation(0f, 0f, 0f, 690f);
        flowerOneTranslate.setDuration(500);
        //花2
        flowerTwoTranslate = new TranslateAnimation(0f, 0f, 0f, 690f);
        flowerTwoTranslate.setDuration(500);
        //花3
        flowerThreeTranslate = new TranslateAnimation(0f, 0f, 0f, 660f);
        flowerThreeTranslate.setDuration(500);
        //花4
        flowerFourTranslate = new TranslateAnimation(0f, 0f, 0f, 630f);
        flowerFourTranslate.setDuration(500);
        //花5
        flowerFiveTranslate = new TranslateAnimation(0f, 0f, 0f, 630f);
        flowerFiveTranslate.setDuration(500);
        //花6
        flowerSixTranslate = new TranslateAnimation(0f, 0f, 0f, 630f);
        flowerSixTranslate.setDuration(500);
        //花7
        flowerSevenTranslate = new TranslateAnimation(0f, 0f, 0f, 630f);
        flowerSevenTranslate.setDuration(500);
        //花8
        flowerEightTranslate = new TranslateAnimation(0f, 0f, 0f, 630f);
        flowerEightTranslate.setDuration(500);

        flowerOneFade = new AlphaAnimation(1f, 0f);
        flowerOneFade.setDuration(300);
        flowerOneFade.setStartOffset(200);

        flowerTwoFade = new AlphaAnimation(1f, 0f);
        flowerTwoFade.setDuration(300);
        flowerTwoFade.setStartOffset(200);

        flowerThreeFade = new AlphaAnimation(1f, 0f);
        flowerThreeFade.setDuration(300);
        flowerThreeFade.setStartOffset(200);

        flowerFourFade = new AlphaAnimation(1f, 0f);
        flowerFourFade.setDuration(300);
        flowerFourFade.setStartOffset(200);

        flowerFiveFade = new AlphaAnimation(1f, 0f);
        flowerFiveFade.setDuration(300);
        flowerFiveFade.setStartOffset(200);

        flowerSixFade = new AlphaAnimation(1f, 0f);
        flowerSixFade.setDuration(300);
        flowerSixFade.setStartOffset(200);

        flowerSevenFade = new AlphaAnimation(1f, 0f);
        flowerSevenFade.setDuration(300);
        flowerSevenFade.setStartOffset(200);

        flowerEightFade = new AlphaAnimation(1f, 0f);
        flowerEightFade.setDuration(300);
        flowerEightFade.setStartOffset(200);

        bottomRedFlowerFadeIn = new AlphaAnimation(0f, 1f);
        bottomRedFlowerFadeIn.setDuration(800);


        //部件组合
        //小猴，身体开始动画
        shirkBodyAnimSet.addAnimation(shirkBodyScaleIn);
        shirkBodyAnimSet.addAnimation(shirkBodyScaleBounce);
        // This is the only animation started directly; the star and flowers wait for the bounce
        // inside this set to end.
        shirkAndBodyLayout.startAnimation(shirkBodyAnimSet);

        //星星动画
        starAnimSet.addAnimation(starScaleBounce);
        starAnimSet.addAnimation(starScaleSettle);
        //花动画
        flowerOneAnimSet.addAnimation(flowerOneTranslate);
        // Within each flower set the translate and the fade run in parallel, with the fade held
        // back only by its 200 ms offset.
        flowerOneAnimSet.addAnimation(flowerOneFade);
        flowerTwoAnimSet.addAnimation(flowerTwoTranslate);
        flowerTwoAnimSet.addAnimation(flowerTwoFade);
        flowerThreeAnimSet.addAnimation(flowerThreeTranslate);
        flowerThreeAnimSet.addAnimation(flowerThreeFade);
        flowerFourAnimSet.addAnimation(flowerFourTranslate);
        flowerFourAnimSet.addAnimation(flowerFourFade);
        flowerFiveAnimSet.addAnimation(flowerFiveTranslate);
        flowerFiveAnimSet.addAnimation(flowerFiveFade);
        flowerSixAnimSet.addAnimation(flowerSixTranslate);
        flowerSixAnimSet.addAnimation(flowerSixFade);
        flowerSevenAnimSet.addAnimation(flowerSevenTranslate);
        flowerSevenAnimSet.addAnimation(flowerSevenFade);
        flowerEightAnimSet.addAnimation(flowerEightTranslate);
        flowerEightAnimSet.addAnimation(flowerEightFade);

        // Listeners go on the fades, not on the sets or translates, so the relay and the hiding
        // key off these eight instances; onAnimationStart has no branch for flowerEightFade, which
        // ends the relay.
        flowerOneFade.setAnimationListener(this);
        flowerTwoFade.setAnimationListener(this);
        flowerThreeFade.setAnimationListener(this);
        flowerFourFade.setAnimationListener(this);
        flowerFiveFade.setAnimationListener(this);
        flowerSixFade.setAnimationListener(this);
        flowerSevenFade.setAnimationListener(this);
        flowerEightFade.setAnimationListener(this);


        // Reports a load event for this page each time initView runs.
        StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-ZhiFuChengGong-P", "load");
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click before the id switch below.
        super.onClick(view);
        switch (view.getId()) {
            // Both the back image and the title bar's left button finish the host activity.
            case R.id.iv_back:
                getActivity().finish();
                break;
            case com.android.volley.R.id.btn_left:
                getActivity().finish();
                break;
        }
    }

    /**
     * Only the flower fades have branches here, so the starts of the figure and star bounces fall
     * through and do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        //第一个花结束时第二个开始
        if (animation == flowerOneFade) {
            // The Handler posts to the thread that delivers the animation callbacks, starting the
            // next flower 200 ms after this fade reports its start; the visibility change comes
            // first so the view is drawn while it animates.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowerTwo.setVisibility(View.VISIBLE);
                    flowerTwo.startAnimation(flowerTwoAnimSet);
                }
            }, 200);

        } else if (animation == flowerTwoFade) {//第二个花结束时第三个开始
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowerThree.setVisibility(View.VISIBLE);
                    flowerThree.startAnimation(flowerThreeAnimSet);
                }
            }, 200);
        } else if (animation == flowerThreeFade) {//第三个结束时第四个开始
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowerFour.setVisibility(View.VISIBLE);
                    flowerFour.startAnimation(flowerFourAnimSet);

                    // The bottom flower stays visible afterwards, since no callback hides it.
                    bottomRedFlower.setVisibility(View.VISIBLE);
                    bottomRedFlower.startAnimation(bottomRedFlowerFadeIn);
                }
            }, 200);
        }
        else if (animation == flowerFourFade) {//第四个结束时第五个开始
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowerFive.setVisibility(View.VISIBLE);
                    flowerFive.startAnimation(flowerFiveAnimSet);

                }
            }, 200);
        }
        else if (animation == flowerFiveFade) {//第五个开始时第六个开始
            // Unlike the other steps, flower six starts as soon as flower five's fade reports its
            // start, with no 200 ms delay.
            flowerSix.setVisibility(View.VISIBLE);
            flowerSix.startAnimation(flowerSixAnimSet);
        }
        else if (animation == flowerSixFade) {//第6个花结束时第七个开始
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowerSeven.setVisibility(View.VISIBLE);
                    flowerSeven.startAnimation(flowerSevenAnimSet);
                }
            }, 200);
        }
        else if (animation == flowerSevenFade) {//第7个花结束时第八个开始
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowerEight.setVisibility(View.VISIBLE);
                    flowerEight.startAnimation(flowerEightAnimSet);
                }
            }, 200);

        }
    }

    /**
     * Hand-offs that need the previous step fully finished use the end callback: the star, the
     * first flower, and the hiding of each faded flower.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        //小猴动画结束时星星开始
        if(animation == shirkBodyScaleBounce){
            starImage.setVisibility(View.VISIBLE);
            starImage.startAnimation(starAnimSet);
        }
        //星星动画结束第一个花开始
        else  if(animation == starScaleBounce) {
            flowerOne.setVisibility(View.VISIBLE);
            flowerOne.startAnimation(flowerOneAnimSet);
        }
        //花动画结束隐藏
        else if (animation == flowerOneFade) {
            // Setting GONE is needed because the fades do not fill after, so without it the flower
            // would be drawn again at full opacity in its starting place.
            flowerOne.setVisibility(View.GONE);
        } else if (animation == flowerTwoFade) {
            flowerTwo.setVisibility(View.GONE);
        }
        else if (animation == flowerThreeFade) {
            flowerThree.setVisibility(View.GONE);
        }
        else if (animation == flowerFourFade) {
            flowerFour.setVisibility(View.GONE);
        }
        else if (animation == flowerFiveFade) {
            flowerFive.setVisibility(View.GONE);
        }
        else if (animation == flowerSixFade) {
            flowerSix.setVisibility(View.GONE);
        }
        else if (animation == flowerSevenFade) {
            flowerSeven.setVisibility(View.GONE);
        }
        else if (animation == flowerEightFade) {
            flowerEight.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats of the bounces need no action; the chain reacts only to starts and ends.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
