/*
 * Holds a fence query reply: a list of Data, each describing one fence by its name, address, shape
 * type, centre, radius or width and height, silence times and alarm state. Data is Parcelable, so
 * a fence can be handed between Android components, and writeToParcel and CREATOR together define
 * its binary layout. The two must write and read the same fields in the same order and with the
 * same types.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 圆形围栏响应数据(查询)
 */
public class FencingListResult extends BasicResult {

    public List<Data> result;

    public static class Data implements Parcelable{
        public String fencingname;
        public String address;
        public String relationId;
        /**
         * 1是圆 2是多边形
         */
        public int maptype;
        public double centerLng;
        public double centerLat;
        /**
         * 8:00-13:00
         */
        public String[] silenceTimes;
        public int fencingtype;
        public int width;
        /**
         * 查询才用 1正在报警 0 未报警
         */
        public int notice;
        public int radius;
        /**
         * 围栏说明
         */
        public String fencingdesc;
        /**
         * Has no boolean form in the parcel; it travels as the int 1 or 0.
         */
        public boolean semiFinished;
        /**
         * 查询才用 围栏id
         */
        public String fencingid;
        public int height;
        /**
         * 围栏操作码
         */
        public int fencingcode;

        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is the layout CREATOR reads back: three strings, two ints, a string, an
         * int, a string, three ints, two doubles, the flag, the string array and fencingcode last.
         * Adding a field means adding it at the same place in both methods; otherwise every later
         * value is read into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fencingdesc);
            dest.writeString(fencingid);
            dest.writeString(fencingname);
            dest.writeInt(fencingtype);
            dest.writeInt(notice);
            dest.writeString(relationId);
            dest.writeInt(maptype);
            dest.writeString(address);
            dest.writeInt(radius);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeDouble(centerLat);
            dest.writeDouble(centerLng);
            // For example, true is written as 1 and false as 0.
            dest.writeInt(semiFinished?1:0);
            dest.writeStringArray(silenceTimes);
            dest.writeInt(fencingcode);
        }

        /**
         * Reads the fields back in writeToParcel's order. Note that centerLat comes before
         * centerLng here, although the declarations list them the other way round.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.fencingdesc = source.readString();
                data.fencingid = source.readString();
                data.fencingname = source.readString();
                data.fencingtype = source.readInt();
                data.notice = source.readInt();
                data.relationId = source.readString();
                data.maptype = source.readInt();
                data.address = source.readString();
                data.radius = source.readInt();
                data.width = source.readInt();
                data.height = source.readInt();
                data.centerLat = source.readDouble();
                data.centerLng = source.readDouble();
                // Only the value 1 turns back into true; any other int reads as false.
                data.semiFinished = source.readInt() == 1?true:false;
                data.silenceTimes = source.createStringArray();
                data.fencingcode = source.readInt();
                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

}
