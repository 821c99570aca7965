/*
 * Wraps one SDK message and gives the app its own copies of the SDK's type, chat-type, direction
 * and status enums, translating each value branch by branch in both directions. Getters mostly
 * tolerate a null message or a body of the wrong kind by returning "", 0, null or a fixed enum
 * default instead of throwing. createSendMessage builds a new outgoing message from an app type.
 * Parcelable support writes only the wrapped message, so an IMMsg can pass between Android
 * components.
 */
package com.torritra.torvetia.huanxin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.torritra.torvetia.huanxin.utils.HuanXinManager;

import org.json.JSONObject;

/**
 * 环信消息
 * <p/>
 */
public class IMMsg implements Parcelable {

    /**
     * 消息状态
     */
    public enum Status {
        SUCCESS,    // 成功
        FAIL,       // 失败
        INPROGRESS, // 处理中
        CREATE,     //创建状态。
    };

    /**
     * 消息方向
     */
    public enum Direct {
        SEND,    // 发送
        RECEIVE,       // 接收
    };

    /**
     * 消息类型
     */
    public enum Type {
        TXT,       // 文本信息
        IMAGE,     // 图片
        VIDEO,     // 视频
        LOCATION,  // 位置信息
        VOICE,     // 语音
        FILE,      //文件信息
        CMD,       // 命令消息
    };

    /**
     * 聊天类型
     */
    public enum ChatType {
        Chat,       // 单聊
        GroupChat,  // 群聊
        ChatRoom,   // 聊天室
    };
    /**
     * The wrapped SDK message; everything else in the class reads from or writes to it.
     */
    public EMMessage emMessage;

    public IMMsg(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    /**
     * Returns the other party of the chat: when the sender is the logged-in user it returns the
     * recipient, otherwise the sender. For example, from "a" to "b" returns "b" if the current
     * user is "a", and "a" otherwise.
     */
    public String getUserName() {
        return (getFrom() != null && getFrom().equals(EMClient.getInstance().getCurrentUser())) ? getTo() : getFrom();
    }

    /**
     * A null message, or an SDK type with no branch below, maps to TXT, so callers always get a
     * value.
     */
    public Type getType() {
        if(emMessage == null) return Type.TXT;
        if(emMessage.getType() == EMMessage.Type.TXT) {
            return Type.TXT;
        } else if(emMessage.getType() == EMMessage.Type.IMAGE) {
            return Type.IMAGE;
        } else if(emMessage.getType() == EMMessage.Type.VIDEO) {
            return Type.VIDEO;
        } else if(emMessage.getType() == EMMessage.Type.LOCATION) {
            return Type.LOCATION;
        } else if(emMessage.getType() == EMMessage.Type.VOICE) {
            return Type.VOICE;
        } else if(emMessage.getType() == EMMessage.Type.FILE) {
            return Type.FILE;
        } else if(emMessage.getType() == EMMessage.Type.CMD) {
            return Type.CMD;
        }

        return Type.TXT;
    }

    public String getFrom() {
        return (emMessage == null) ? "" : emMessage.getFrom();
    }

    public String getTo() {
        return (emMessage == null) ? "" : emMessage.getTo();
    }

    public String getMsgId() {
        return (emMessage == null) ? "" : emMessage.getMsgId();
    }

    /**
     * The body is cast to a text body; for a non-text body the ClassCastException is caught and
     * logged, and "" is returned.
     */
    public String getMessage() {
        String r = "";
        try {
            r = (emMessage == null) ? "" : ((EMTextMessageBody) emMessage.getBody()).getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Bodies that are not EMFileMessageBody fail the cast; the exception is logged and "" is
     * returned.
     */
    public String getLocalUrl() {
        String r = "";
        try {
            r = (emMessage == null) ? "" : ((EMFileMessageBody) emMessage.getBody()).getLocalUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public String getRemoteUrl() {
        String r = "";
        try {
            r = (emMessage == null) ? "" : ((EMFileMessageBody) emMessage.getBody()).getRemoteUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Only image bodies have thumbnails; any other body, or a failed call, is caught and gives "".
     */
    public String getThumbnailUrl() {
        String r = "";
        try {
            r = (emMessage == null) ? "" : ((EMImageMessageBody) emMessage.getBody()).getThumbnailUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public String getThumbnailLocalPath() {
        String r = "";
        try {
            r = (emMessage == null) ? "" : ((EMImageMessageBody) emMessage.getBody()).thumbnailLocalPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public int getProgress() {
        return (emMessage == null) ? 0 : emMessage.progress();
    }

    /**
     * There is no explicit null check here: a null message or a non-voice body raises an exception
     * that is caught, and the method returns 0.
     */
    public long getVoiceLength() {
        long r = 0;
        try {
            r = ((EMVoiceMessageBody)emMessage.getBody()).getLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Returns null when the message is null or its body is not a voice body, since the exception
     * is caught.
     */
    public EMVoiceMessageBody getVoiceMessage() {
        EMVoiceMessageBody r = null;
        try {
            r = (EMVoiceMessageBody)(emMessage.getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public void setIMFileDownCallBack(HuanXinManager.MessageCallback cb) {
    }

    /**
     * A null message counts as already listened.
     */
    public boolean isListened() {
        return (emMessage != null) ? emMessage.isListened() : true;
    }

    public long getMsgTime() {
        return (emMessage != null) ? emMessage.getMsgTime() : 0;
    }

    /**
     * Null or unmapped chat types fall back to Chat.
     */
    public ChatType getChatType() {
        if(emMessage == null) return ChatType.Chat;
        if(emMessage.getChatType() == EMMessage.ChatType.Chat) {
            return ChatType.Chat;
        } else if(emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
            return ChatType.GroupChat;
        } else if(emMessage.getChatType() == EMMessage.ChatType.ChatRoom) {
            return ChatType.ChatRoom;
        }

        return ChatType.Chat;
    }

    /**
     * Null or unmapped directions fall back to SEND.
     */
    public Direct getDirect() {
        if(emMessage == null) return Direct.SEND;
        if(emMessage.direct() == EMMessage.Direct.SEND) {
            return Direct.SEND;
        } else if(emMessage.direct() == EMMessage.Direct.RECEIVE) {
            return Direct.RECEIVE;
        }

        return Direct.SEND;
    }

    /*
    消息方向（1：发，2：收）
     */
    public int getDirectType() {
        // Starts at 1 so any direction that is neither SEND nor RECEIVE is reported as sent.
        int type = 1;
        if (emMessage.direct() == EMMessage.Direct.SEND) {
            // 发送消息
            type = 1;
        } else if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
            type = 2;
        }
        return type;
    }

    /**
     * Null or unmapped statuses report CREATE.
     */
    public Status getStatus() {
        if (emMessage == null) return Status.CREATE;
        if(emMessage.status() == EMMessage.Status.CREATE) {
            return Status.CREATE;
        } else if(emMessage.status() == EMMessage.Status.INPROGRESS) {
            return Status.INPROGRESS;
        } else if(emMessage.status() == EMMessage.Status.FAIL) {
            return Status.FAIL;
        } else if(emMessage.status() == EMMessage.Status.SUCCESS) {
            return Status.SUCCESS;
        }

        return Status.CREATE;
    }

    /**
     * Writes the matching SDK status onto the wrapped message; a null message or a null status
     * leaves everything unchanged.
     */
    public void setStatus(Status status) {
        if (emMessage == null) return;

        if(status == Status.CREATE) {
            emMessage.setStatus(EMMessage.Status.CREATE);
        } else if(status == Status.INPROGRESS) {
            emMessage.setStatus(EMMessage.Status.INPROGRESS);
        } else if(status == Status.FAIL) {
            emMessage.setStatus(EMMessage.Status.FAIL);
        } else if(status == Status.SUCCESS) {
            emMessage.setStatus(EMMessage.Status.SUCCESS);
        }

    }

    /**
     * Maps each app type to the SDK type of the same name and wraps the new outgoing SDK message.
     */
    public static IMMsg createSendMessage(IMMsg.Type type) {
        EMMessage.Type t = null;
        if(type == Type.TXT) {
            t = EMMessage.Type.TXT;
        } else if(type == Type.IMAGE) {
            t = EMMessage.Type.IMAGE;
        } else if(type == Type.FILE) {
            t = EMMessage.Type.FILE;
        } else if(type == Type.VOICE) {
            t = EMMessage.Type.VOICE;
        } else if(type == Type.VIDEO) {
            t = EMMessage.Type.VIDEO;
        } else if(type == Type.LOCATION) {
            t = EMMessage.Type.LOCATION;
        } else if(type == Type.CMD) {
            t = EMMessage.Type.CMD;
        }
        return (new IMMsg(EMMessage.createSendMessage(t)));
    }

    /**
     * A HyphenateException from the lookup is logged and null is returned.
     */
    public JSONObject getJSONObjectAttribute(String key) {
        JSONObject obj = null;
        try {
            obj = emMessage.getJSONObjectAttribute(key);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Missing keys or a null message give "", since "" is also the default passed to the SDK.
     */
    public String getStringAttribute(String key) {
        return (emMessage == null) ? "": emMessage.getStringAttribute(key, "");
    }

    public int getIntAttribute(String key) {
        int defaultValue = 0;
        return (emMessage != null) ? emMessage.getIntAttribute(key, defaultValue) : defaultValue;
    }

    /**
     * Returns defaultValue both when the message is null and when the key is missing.
     */
    public int getIntAttribute(String key, int defaultValue) {
        return (emMessage != null) ? emMessage.getIntAttribute(key, defaultValue) : defaultValue;
    }

    public boolean getBooleanAttribute(String key) {
        boolean defaultValue = false;
        return (emMessage != null) ? emMessage.getBooleanAttribute(key, defaultValue) : defaultValue;
    }

    public long getLongAttribute(String key) {
        long defaultValue = 0;
        return (emMessage != null) ? emMessage.getLongAttribute(key, defaultValue) : defaultValue;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped message is written; the Parcel constructor reads it back, so any new
        // field must be written and read in the same order in both places.
        dest.writeParcelable(this.emMessage, flags);
    }


    protected IMMsg(Parcel in) {
        // The EMMessage class loader is needed so the parcelled SDK message can be rebuilt in
        // another component.
        this.emMessage = in.readParcelable(EMMessage.class.getClassLoader());
    }

    public static final Parcelable.Creator<IMMsg> CREATOR = new Parcelable.Creator<IMMsg>() {
        @Override
        public IMMsg createFromParcel(Parcel source) {
            return new IMMsg(source);
        }

        @Override
        public IMMsg[] newArray(int size) {
            return new IMMsg[size];
        }
    };
}
