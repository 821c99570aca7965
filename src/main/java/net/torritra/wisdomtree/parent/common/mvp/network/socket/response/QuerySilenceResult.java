/*
 * Holds a silence period reply: the terminal id plus a list of Data, each with an id, a begin and
 * end time, a week value and an on/off flag. Data is Parcelable, and writeToParcel and
 * createFromParcel share one field order, which is not the declaration order.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuerySilenceResult extends BasicResult {

    public String terminalid;
    public List<Data> result;

    public static class Data implements Parcelable{
        public String begintime;
        public String silenceid;
        public int week;
        public String endtime;
        /**
         * 0 开启  1 关闭
         */
        public int isopen;

        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is silenceid, begintime, endtime as strings, then isopen and week as ints;
         * createFromParcel must read them in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(silenceid);
            dest.writeString(begintime);
            dest.writeString(endtime);
            dest.writeInt(isopen);
            dest.writeInt(week);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.silenceid = source.readString();
                data.begintime = source.readString();
                data.endtime = source.readString();
                data.isopen = source.readInt();
                data.week = source.readInt();
                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return null;
            }
        };
    }

}
