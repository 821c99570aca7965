/*
 * Validates a phone number and sends an SMS request, showing a loading dialog until the reply
 * arrives. A reply with error code 10000 is shown to the user in a dialog instead of reaching the
 * callback. Other replies go to the callback, and failures pass null. Input errors only show a
 * toast.
 */
package com.torvetia.publicmodule.module.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.SendSMSReq;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;

public class SmsSender {
    public static void sendSms(final Context context, FragmentManager manager, String number, int step, int id, final SmsSendCallback callback) {
        // Empty input gets one toast and any non-empty length other than 11 gets another; neither
        // sends a request or calls back.
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, context.getString(R.string.input_number_null), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(number) && number.length() != 11) {
            Toast.makeText(context, context.getString(R.string.input_number_warning), Toast.LENGTH_SHORT).show();
        } else {
            final LoadingDialog loadingDialog = LoadingDialog.newInstance();
            loadingDialog.showDialog(manager, "loading");
            SendSMSReq smsReq = new SendSMSReq();
            smsReq.phone = number;
            smsReq.type = step;
            smsReq.position = id;
            // client_type is filled from resolveCacheSize on the app instance, not from any
            // argument.
            smsReq.client_type = App.getInstance().resolveCacheSize();

            HttpRequester.getInstance().sendJson(context, ApiUrls.sendSmsUrl, smsReq, SMSConfirmResult.class, new ResponseCallback<SMSConfirmResult>() {
                @Override
                public void onSuccess(final SMSConfirmResult result) {
                    try {
                        loadingDialog.dismissDialog();
                    } catch (Exception e){

                    }
                    // 10000: request came from the wrong client
                    if (result.error_code == 10000) {
                        // The dialog shows the server's title and content with one labelled
                        // button. Its listener does nothing, so closing it ends the flow without a
                        // callback. It is shown through the context cast to FragmentActivity, not
                        // through the manager argument, so this path needs an activity context.
                        YesNoDialogV3.newInstance(result.title, result.content, "", "我知道了", 17, new YesNoDialogV3.DialogListener() {
                            @Override
                            public void ok() {

                            }

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void onClose() {

                            }
                        }).showDialog(((FragmentActivity) context).getSupportFragmentManager(),"wrong_client_dialog");
                    } else if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onFailure(int i, Object o) {
                    // Dismissal failures are ignored so that the null callback below still fires.
                    try {
                        loadingDialog.dismissDialog();
                    } catch (Exception e){

                    }
                    if(callback!=null){
                        callback.onResult(null);
                    }
                }
            });
        }
    }

    public interface SmsSendCallback{
        void onResult(SMSConfirmResult result);
    }
}
