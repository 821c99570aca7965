/*
 * Validates a phone number and sends an SMS confirmation request, showing a loading dialog while
 * the request runs. Input errors end with a toast and no callback. Otherwise a non-null callback
 * is called once, with the response on success or null on failure.
 */
package com.torvetia.publicmodule.module.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.request.SMSConfirmRequestV7;
import com.torvetia.publicmodule.module.bean.result.SMSConfirmResultV7;

import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class SmsConfirmSender {
    public static void sendConfirmSms(Context context,
                                      FragmentManager manager,
                                      String number,
                                      int bean,
                                      int smsType,
                                      SmsConfirmCallback callback) {
        // An empty number shows the null-input toast. A non-empty number of any length other than
        // 11, for example 10 digits, shows the warning toast. Neither case sends a request.
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, context.getString(R.string.input_number_null), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(number) && number.length() != 11) {
            Toast.makeText(context, context.getString(R.string.input_number_warning), Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is created for each call and captured by the callback below, which
            // dismisses it on either outcome.
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            loadingDialog.showDialog(manager, "loading");

            SMSConfirmRequestV7 smsReq = new SMSConfirmRequestV7();
            smsReq.mobile = number;
            smsReq.type = bean;
            smsReq.sms_type = smsType;
            HttpRequester.getInstance().sendJson(context, CircleUrls.sendSmsUrl, smsReq, SMSConfirmResultV7.class, new ResponseCallback<SMSConfirmResultV7>() {
                @Override
                public void onSuccess(SMSConfirmResultV7 result) throws Exception {
                    // Dismissal errors are swallowed so the caller's callback still runs.
                    try {
                        loadingDialog.dismissDialog();
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onFailure(int i, Object o) {
                    try {
                        loadingDialog.dismissDialog();
                    } catch (Exception e) {

                    }

                    // A null result tells the caller that the request failed.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        }
    }

    public interface SmsConfirmCallback {
        public void onResult(SMSConfirmResultV7 result);
    }
}
