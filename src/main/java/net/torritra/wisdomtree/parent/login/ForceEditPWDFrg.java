/*
 * Reuses the password-reset screen as a forced password change and decides where the user goes
 * once login succeeds. When the phone number is prefilled, initView restyles the inherited screen
 * with a welcome title, a forced-change hint, visible tips and a next-step button. onLoginSuccess
 * accepts only type 1 users: jump2page 5 reopens this screen, otherwise the session is saved, the
 * main screen opens and a choice dialog appears.
 */
package net.torritra.wisdomtree.parent.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.MainActivity;

public class ForceEditPWDFrg extends ResetPwdFrgV2 {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // phonePrefilled, pwdInput, resetButton and warningTips come from ResetPwdFrgV2; without a
        // prefilled phone the base layout is left as is.
        if (phonePrefilled) {
            initTitleBar(R.string.welcome_to_wisdomTree, true);
            pwdInput.setHint(R.string.force_hint_input_password);
            findViewById(R.id.tv_force_pwd_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_force_pwd).setVisibility(View.VISIBLE);
            resetButton.setText(R.string.next_step);
            warningTips.setText("验证码会发送到登录手机号，如非有效手机号，请登录晨星后台修改");
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        switch (userInfo.type) {
            case 1:
                if (userInfo.jump2page==5) {
                    ActivityLauncher.startActivity(mContext, ForceEditPWDFrg.class);
                }else{
                    UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    // A cache size of exactly one shows the choice dialog for that entry; any
                    // other size shows the default dialog.
                    if (App.getCacheSize() == 1) {
                        ChoiceDialogHelper.getInstance().showChoice(mContext, App.getCacheSize(), 1, "", "");
                    } else {
                        ChoiceDialogHelper.getInstance().showDefault(mContext);
                    }
                    // Push tags are updated from the logged-in user through LoginManager.
                    LoginManager.updateJPushTags(userInfo, mContext);
                }
                // The host activity closes on both type 1 branches.
                getActivity().finish();
                break;
            default:
                // Any other user type is refused with a toast and the screen stays open.
                Toast.makeText(getActivity(), R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResetFailed() {
    }
}
