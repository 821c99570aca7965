// Stand-in for the JPush SDK (cn.jpush.android.data): a received push message; two are the same when their ids match.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String msgId;
    public String alert;
    public String extras;
    public int notificationId;

    public PushMessage(String msgId, String alert, String extras, int notificationId) {
        this.msgId = msgId;
        this.alert = alert;
        this.extras = extras;
        this.notificationId = notificationId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushMessage && msgId != null && msgId.equals(((PushMessage) o).msgId);
    }

    @Override
    public int hashCode() {
        return msgId != null ? msgId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PushMessage{" + msgId + ", " + alert + "}";
    }
}
