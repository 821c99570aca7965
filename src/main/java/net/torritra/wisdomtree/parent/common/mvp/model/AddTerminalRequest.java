/*
 * Sends an add-terminal request through the shared request queue and turns the reply into
 * SyncCallback calls. addTerminal packs its arguments into AddTerminalParams. sendAddTerminal
 * wraps them in a SocketRequest whose listener handles the reply or the error. send, inherited
 * from SocketRequestBase, queues the request.
 */
package net.torritra.wisdomtree.parent.common.mvp.model;

import com.android.volley.VolleyError;

import net.torritra.wisdomtree.parent.common.mvp.SyncCallback;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.AddTerminalParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.AddTerminalResult;

public class AddTerminalRequest extends SocketRequestBase {

    public void addTerminal(String deviceId, String ownerId, String phoneNumber, final SyncCallback callback,
                            String extUserphone, String type, String remarks, int sex, int age, int height, String activationCode,
                            int weight, String group, String other) {

        // The first field is always empty. phoneNumber comes before ownerId here, the reverse of
        // this method's parameter order.
        final AddTerminalParams params = new AddTerminalParams("", deviceId, phoneNumber, ownerId, extUserphone, type,
                remarks, sex, age, height, activationCode, weight, group, other);

        sendAddTerminal(params, callback);
    }

    private void sendAddTerminal(final AddTerminalParams params, final SyncCallback callback) {

        SocketRequest request = new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object o) {
                AddTerminalResult response = (AddTerminalResult) o;

                handleResult(response);
            }

            @Override
            public void onError(VolleyError error) {
                // Every transport failure ends in onSyncEnd, not onSyncError. This includes the
                // NoConnectionError delivered when the device is offline.
                callback.onSyncEnd();
            }

            // Code 0 with confirmstate 1 and isOwner 1 reports success with the new ids.
            // confirmstate 1 with isOwner 0 calls onSyncStart. Any other confirmstate gives error
            // -1 with the owner's phone. A nonzero code such as 5 is passed on as onSyncError(5,
            // null, params).
            public void handleResult(AddTerminalResult result) {
                if (result.code == 0) {
                    if (result.result.confirmstate == 1) {
                        if (result.result.isOwner == 1) {
                            callback.onSyncSuccess(result.result.terminalid, result.result.userterminalid, result.result.gps, result.result.relatives);
                        } else {
                            callback.onSyncStart();
                        }
                    } else {
                        callback.onSyncError(-1, result.result.ownerphone, params.toString());
                    }
                } else {
                    callback.onSyncError(result.code, null, params.toString());
                }
            }
        });
        send(request);
    }

}
