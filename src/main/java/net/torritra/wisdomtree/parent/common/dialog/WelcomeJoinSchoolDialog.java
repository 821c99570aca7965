/*
 * Shows a welcome dialog for a child who has joined a school. The child's, school's and class
 * names are filled into a resource template, and each name shown is enlarged and tinted. The
 * invite button opens the family list screen and records a click event, while the close icon only
 * dismisses. showDialog applies the width and the sliding enter and exit animations, and turns off
 * closing by outside touch.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.parent.common.bean.WelcomeJoinSchoolResult;
import net.torritra.wisdomtree.parent.me.FamilyListV6Frg;

public class WelcomeJoinSchoolDialog extends BaseDialog<WelcomeJoinSchoolDialog> implements View
        .OnClickListener {

    private TextView hintText;
    private TextView inviteButton;
    private View contentView;
    private ImageView closeButton;
    private Context context;
    /**
     * May be null, in which case initViews shows the template unformatted.
     */
    private WelcomeJoinSchoolResult.WelcomeInfo welcomeInfo = null;

    public WelcomeJoinSchoolDialog(Context context, WelcomeJoinSchoolResult.WelcomeInfo welcome) {
        super(context);
        this.context = context;
        this.welcomeInfo = welcome;
    }

    @Override
    public View onCreateView() {
        contentView = View.inflate(context, R.layout.layout_welcome_join_school, null);
        initViews();
        return contentView;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first, so the close icon needs no further action.
        dismiss();
        switch (v.getId()) {
            case R.id.iv_close:

                break;
            case R.id.tv_invite_join_class://邀请家人加入班级圈

                // Opens the family list screen through ActivityLauncher, then records the click
                // for analytics.
                ActivityLauncher.startActivity(context, FamilyListV6Frg.class);
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "欢迎入园-邀请家人加入班级圈", "班级");
                break;
        }
    }

    private void initViews() {
        hintText = contentView.findViewById(R.id.tv_hint);
        inviteButton = contentView.findViewById(R.id.tv_invite_join_class);
        closeButton = contentView.findViewById(R.id.iv_close);

        inviteButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        String format = mContext.getResources().getString(R.string.str_welcome_hint);
        if (welcomeInfo != null) {
            // Arguments fill the template in this order: child, school, class.
            format = String.format(format, welcomeInfo.childName, welcomeInfo.schoolName, welcomeInfo.className);
            // The builder holds the same text as format, so indexes found in format are valid span
            // positions.
            SpannableStringBuilder spanString = new SpannableStringBuilder(format);

            // Each non-empty name is looked up and highlighted separately.
            if (!TextUtils.isEmpty(welcomeInfo.childName)) {
                highlight(spanString, format, welcomeInfo.childName);
            }
            if (!TextUtils.isEmpty(welcomeInfo.schoolName)) {
                highlight(spanString, format, welcomeInfo.schoolName);
            }
            if (!TextUtils.isEmpty(welcomeInfo.className)) {
                highlight(spanString, format, welcomeInfo.className);
            }
            hintText.setText(spanString);
        } else {
            hintText.setText(format);
        }
    }

    /**
     * Marks the first occurrence of str in format with a 19 dp text size and the color_ff6666
     * colour; if str is absent, nothing changes. For example, a 3-character child name found at
     * index 5 gets both spans over [5, 8). If a name also appears earlier in the text, that
     * earlier occurrence is the one marked.
     */
    public void highlight(SpannableStringBuilder spanString, String format, String str) {
        int index = format.indexOf(str);
        if (index != -1) {
            spanString.setSpan(new AbsoluteSizeSpan(19, true), index, index + str.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff6666)), index,
                    index + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void showDialog(WelcomeJoinSchoolDialog dialog) {

        // show() is skipped while this dialog is already showing; the outside-touch setting is
        // applied either way.
        if (!isShowing()) {
            dialog.widthScale(0.8f).showAnim(new EnterAnim()).dismissAnim(new ExitAnim()).show();
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Same exit as the sign-in dialog: the card rises 250 dp while fading out.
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
     * Drops in from 250 dp above over 600 ms. The 30 and -10 steps are raw pixels, giving a small
     * bounce before it rests at 0.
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
