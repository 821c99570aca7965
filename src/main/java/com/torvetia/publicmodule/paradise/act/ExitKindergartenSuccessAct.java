/*
 * Shows a looping animation while the server is asked to take the current child out of a school,
 * then either shows a success panel or closes. onCreate reads the school id and code from the
 * launching intent, starts the animation and calls requestExit. The response callback waits until
 * at least two seconds have passed since the request, then posts message 1 (success) or 2
 * (failure) to the handler. The handler swaps the layouts and sets isSuccess, which onBackPressed
 * reads to decide whether to log out. On success the cached ParkShow for the child also has
 * no_show cleared.
 */
package com.torvetia.publicmodule.paradise.act;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.request.ExitKindergartenReq;
import com.torvetia.publicmodule.module.bean.result.ExitKindergartenRes;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.ParkShow;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class ExitKindergartenSuccessAct extends BaseFragAct {

    private RelativeLayout successLayout;
    private RelativeLayout exitLayout;
    private ImageView exitImage;
    private Button repeatLoginButton;
    /**
     * Read from the intent in onCreate; 0 when the extra is absent. The same applies to sendCode.
     */
    private int schoolId;
    private int sendCode;
    private AnimationDrawable exitAnimation;
    /**
     * Written only by the handler, and read by onBackPressed.
     */
    private boolean isSuccess;

    @Override
    public int contentView() {
        return R.layout.act_exit_kindergarten_success;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolId = getIntent().getIntExtra("school_id", 0);
        sendCode = getIntent().getIntExtra("send_code", 0);
        repeatLoginButton = (Button) findViewById(R.id.bt_repeate_login);
        repeatLoginButton.setOnClickListener(this);
        exitLayout = (RelativeLayout) findViewById(R.id.rl_exit_kindergarten);
        successLayout = (RelativeLayout) findViewById(R.id.rl_exit_kindergarten_success);
        exitImage = (ImageView) findViewById(R.id.iv_exit_kindergarten);
        // The cast requires the ImageView's drawable in the layout to be an AnimationDrawable, or
        // onCreate throws ClassCastException.
        exitAnimation = (AnimationDrawable) exitImage.getDrawable();
        exitAnimation.start();
        requestExit();
    }

    private void requestExit() {
        // Taken before the request is sent, so the minimum display time includes the network time.
        final long startTime = System.currentTimeMillis();
        ExitKindergartenReq req = new ExitKindergartenReq();
        req.user_id = App.getUserInfo().user_id;
        req.child_id = App.getUserInfo().child_id;
        req.school_id = schoolId;
        req.send_code = sendCode;

        HttpRequester.getInstance().sendJson(this, CircleUrls.setSchoolFinishUrl, req, ExitKindergartenRes.class, new ResponseCallback<ExitKindergartenRes>() {
            @Override
            public void requestSucceed(final ExitKindergartenRes res) throws Exception {
                // keep the exit animation on screen for at least two seconds
                long time = System.currentTimeMillis() - startTime;
                // If the reply came after 500 ms, deltime is 1500 and the result shows 1.5 s
                // later. After 3000 ms it is -1000, and the clamp below turns that into no delay.
                long deltime = 2000 - time;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null response with an empty error counts as success. A null
                        // response or any error text takes the failure path.
                        if (res != null && TextUtils.isEmpty(res.error)) {
                            handler.sendEmptyMessage(1);
                            updateParkShow();
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }, deltime > 0 ? deltime : 0);
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                // A transport failure is handled like a server error, but without the
                // minimum-display delay.
                handler.sendEmptyMessage(2);
            }
        });
    }

    private void updateParkShow(){
        // The cache key is the child id with "ParkShow" appended, e.g. child 42 gives
        // "42ParkShow".
        String urlName = App.getUserInfo().child_id + "ParkShow";
        ParkShow parkShow = CacheUtils.getObject(mContext, urlName, ParkShow.class);
        // If nothing is cached for the child, nothing is written.
        if (parkShow != null) {
            parkShow.no_show = false;
            CacheUtils.saveObject(mContext, urlName, parkShow);
        }
    }

    // 1: exit succeeded, 2: exit failed
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Success keeps the screen open on the success panel until the user taps
                    // re-login or presses back.
                    isSuccess = true;
                    exitAnimation.stop();
                    exitLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    isSuccess = false;
                    exitAnimation.stop();
                    exitLayout.setVisibility(View.GONE);
                    // Failure closes this screen, returning to the one that launched it.
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_repeate_login) {
            // Closes the screen first, then ends the session with logout.
            finish();
            SessionManager.getInstance().logout(this, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen, but it logs out only after a successful exit.
        super.onBackPressed();
        if (isSuccess) {
            SessionManager.getInstance().logout(this, false);
        }
    }
}
