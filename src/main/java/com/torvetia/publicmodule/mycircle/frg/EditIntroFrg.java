/*
 * Edits a circle's signature text. initView fills the box from the CircleInfoRep passed in the
 * arguments, onResume brings up the keyboard shortly after the screen appears, and the title bar's
 * right button validates the text and submits it. A successful update clears the box, hands the
 * signature from the server reply back to the calling activity with result code 97, and finishes
 * that activity. A failure leaves the screen as it is.
 */
package com.torvetia.publicmodule.mycircle.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.UpdateCircleSignatureReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleInfoRep;
import com.torvetia.publicmodule.module.bean.req.rep.UpdateCircleSignatureRep;

import net.torritra.utils.SensitiveWordChecker;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 编辑圈子简介
 */
public class EditIntroFrg extends BaseFrg
{
    private EditText edit_intro;
    private CircleInfoRep circleInfo;
    /**
     * Runs on the main thread when the delayed message from onResume arrives. toggleSoftInput
     * flips the keyboard state, so it shows the keyboard when hidden and hides it if it is already
     * up.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            InputMethodManager inputMethodManager = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
    });

    @Override
    public int contentView() {
        return R.layout.frg_edit_intro;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        circleInfo = (CircleInfoRep) paramsBean.getObjectParam("info", CircleInfoRep.class);
        initTitleBar("编辑圈子简介", true, R.drawable.icon_done);

        edit_intro = (EditText) findViewById(R.id.edit_intro);
        // circleInfo must be present in the arguments. Its signature, when non-empty, is shown
        // with the cursor placed after the last character.
        String introString = circleInfo.signature;
        if (!TextUtils.isEmpty(introString)) {
            edit_intro.setText(introString);
            edit_intro.setSelection(introString.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted with a 100 ms delay on every resume, including returns from other screens.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // btn_right is the done icon installed by initTitleBar; other clicks go only to the base
        // class.
        if (v.getId() == R.id.btn_right) {
            submitIntro();
        }
    }

    private void submitIntro() {
        Editable editable = edit_intro.getText();
        String content;
        if (editable == null)
            content = "";
        else
            content = editable.toString();
        // Checks run in order, and only the first failing one shows its toast: empty, then a
        // single character, then a sensitive-word hit. E.g. "a" gets the too-short message and
        // nothing is sent.
        if (content == null || content.length() < 1) {
            Toast.makeText(mContext, R.string.edit_content_cant_be_null, Toast.LENGTH_SHORT).show();
        } else if (content.length() < 2) {
            Toast.makeText(mContext, R.string.edit_content_cant_be_less_than_two, Toast.LENGTH_SHORT).show();
        } else if (SensitiveWordChecker.getInstance().isSensitive(content)) {
            Toast.makeText(mContext, R.string.edit_sensitive_content, Toast.LENGTH_SHORT).show();
        } else {
            UpdateCircleSignatureReq req = new UpdateCircleSignatureReq();
            req.user_id = App.getUserInfo().user_id;
            req.circle_id = circleInfo.circle_id;
            req.signature = content;

            HttpRequester.getInstance().sendJson(mContext, CircleUrls.modifyCircleInfoUrl, req, UpdateCircleSignatureRep.class, new ResponseCallback<UpdateCircleSignatureRep>() {
                @Override
                public void onSuccess(UpdateCircleSignatureRep rep) {
                    // The activity may be gone by the time the reply arrives; without it there is
                    // nothing to return a result to.
                    if (getActivity() == null) {
                        return;
                    }
                    edit_intro.setText("");
                    Intent data = new Intent();
                    data.putExtra("signature", rep.signature);
                    // The caller receives the signature as returned in the reply, not the locally
                    // typed content.
                    getActivity().setResult(97, data);
                    getActivity().finish();
                }

                @Override
                public void onFailure(int code, Object o) {
                }
            });
        }
    }
}
