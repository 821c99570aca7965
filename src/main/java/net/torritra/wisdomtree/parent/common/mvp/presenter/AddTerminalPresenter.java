/*
 * Links an AddTerminalView to AddTerminalRequest. addTerminal forwards the form with this
 * presenter as the SyncCallback, and each callback turns the server outcome into view calls. When
 * the user is confirmed as owner, it also starts InitContextIntentService with a MyResultReceiver
 * that reports back through onResult. attachView and detachView set the view and the detached flag
 * that isDestroyed returns.
 */
package net.torritra.wisdomtree.parent.common.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.torritra.wisdomtree.R;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.parent.common.mvp.SyncCallback;
import net.torritra.wisdomtree.parent.common.mvp.base.MyResultReceiver;
import net.torritra.wisdomtree.parent.common.mvp.base.ReceiverCallback;
import net.torritra.wisdomtree.parent.common.mvp.component.InitContextIntentService;
import net.torritra.wisdomtree.parent.common.mvp.model.AddTerminalRequest;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.view.AddTerminalView;

public class AddTerminalPresenter implements SyncCallback, ReceiverCallback {

    private AddTerminalView view;
    private AddTerminalRequest addTerminalRequest;

    private Context context;

    private static final String TAG = AddTerminalPresenter.class.getSimpleName();

    private boolean detached = false;


    public AddTerminalPresenter(Context context) {
        this.context = context;

        addTerminalRequest = new AddTerminalRequest();
    }

    public void attachView(AddTerminalView view) {
        this.view = view;
        detached = false;
    }

    public void detachView() {
        view = null;
        detached = true;
    }

    public void addTerminal(String deviceId, String extUserphone, String type, String remarks,
                            int sex, int age, int height, String group,
                            String ownerId, String phoneNumber) {

        // The view is notified before any reply arrives. Activation code, weight and other are
        // always sent as empty text or zero.
        view.onEmptyCallback();
        addTerminalRequest.addTerminal(deviceId, ownerId, phoneNumber, this, extUserphone,
                type, remarks, sex, age, height, "", 0, group, "");
    }

    @Override
    public void onSyncSuccess(String deviceId, String ownerId, int gps, int relatives) {

        Intent intent = new Intent(context, InitContextIntentService.class);
        // new Handler() binds to the looper of the thread running this callback, so the receiver's
        // results come back on that thread.
        intent.putExtra("RECEIVER", new MyResultReceiver(new Handler(), AddTerminalPresenter.this));
        context.startService(intent);

        view.onAdminSuccess(deviceId, ownerId, gps, relatives);
    }

    @Override
    public void onSyncStart() {
        // Reached when the add is confirmed but the user is not the owner. The admin path is
        // closed and the non-owner success is shown.
        view.onAdminError();
        view.onOthersSuccess();
    }

    @Override
    public void onSyncEnd() {

        // Transport failure: the admin path is closed and a no-connection toast is shown.
        view.onAdminError();
        ToastUtil2.show(context, R.string.app_no_connection);
    }

    @Override
    public void onSyncError(int errorCode, String adminPhoneNumber, String requestXmlData) {
        view.onAdminError();
        Logger.d(TAG, "onError errorCode :" + errorCode + "; adminPhoneNumber :" + adminPhoneNumber);
        String message;
        // Codes map to reasons: -1 (owner did not confirm) means administrator does not allow
        // adding, 5 duplicate add, 8 awaiting approval, 101 watch binding limit reached. Any other
        // code, for example 3, falls to the cid_invalied text. The title is cid_add_failed in
        // every case.
        switch (errorCode) {
            case -1:
                message = context.getString(R.string.cid_add_failed);
                view.onAdminFailed(message, "管理员不允许添加", errorCode, requestXmlData.toString());
                break;

            case 5:
                message = context.getString(R.string.cid_add_failed);
                view.onAdminFailed(message, "重复添加", errorCode, requestXmlData.toString());
                break;

            case 8:
                message = context.getString(R.string.cid_add_failed);
                view.onAdminFailed(message, "等待审批", errorCode, requestXmlData.toString());
                break;

            case 101:
                message = context.getString(R.string.cid_add_failed);
                view.onAdminFailed(message, "手表绑定人数已满", errorCode, requestXmlData.toString());
                break;

            default:
                message = context.getString(R.string.cid_add_failed);
                view.onAdminFailed(message, context.getString(R.string.cid_invalied), errorCode, requestXmlData.toString());
                break;
        }
    }

    public void cancel() {
        // Cancels every request queued by this presenter's AddTerminalRequest.
        addTerminalRequest.stopLocating();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        Logger.d(TAG, "onReceiveResult resultCode == " + resultCode);
    }

    @Override
    public boolean isDestroyed() {
        return detached;
    }

}
