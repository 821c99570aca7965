/*
 * Holds a terminal list reply: each Terminal links the current user to one watch through its
 * terminal id and user-terminal id, with an owner flag, a message count, a chat count and an Icon
 * of reminder flags. Terminal is Parcelable, but only the five plain fields are written. icon does
 * not go into the parcel, so a Terminal rebuilt by CREATOR has a null icon.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TerminallistResult extends BasicResult {

    public List<Terminal> result;

    public static class Terminal implements Parcelable {
        /***
         * 0 监护人 1 管理员
         */
        public int isowner;
        public String terminalid;
        /**
         * 终端用户关系id
         */
        public String userterminalid;
        public int msgCount;
        public int chatCount;
        /* 1 手表该消息已读 0 未读*/
        public Icon icon;

        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is isowner, terminalid, userterminalid, msgCount, chatCount, and
         * createFromParcel reads in the same order; icon is not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isowner);
            dest.writeString(terminalid);
            dest.writeString(userterminalid);
            dest.writeInt(msgCount);
            dest.writeInt(chatCount);
        }

        /**
         * Reads back the five written fields in the same order and leaves icon unset.
         */
        public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
            @Override
            public Terminal createFromParcel(Parcel source) {
                Terminal terminal = new Terminal();
                terminal.isowner = source.readInt();
                terminal.terminalid = source.readString();
                terminal.userterminalid = source.readString();
                terminal.msgCount = source.readInt();
                terminal.chatCount = source.readInt();
                return terminal;
            }

            @Override
            public Terminal[] newArray(int size) {
                return null;
            }
        };
    }

    /**
     * 1 -- 提醒
     * 0 -- 不提醒
     */
    public static class Icon {
        /* 围栏 */
        public int fencing;

        /* 提醒 校园 新闻 天气*/
        public int alarm;

        /* 课程表 日程 提醒 */
        public int silence;
    }
}
