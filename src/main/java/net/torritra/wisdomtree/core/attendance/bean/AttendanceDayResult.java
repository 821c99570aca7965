/*
 * Holds a response envelope whose data part carries a status and two lists of per-punch records.
 * AttendanceFetcher.fetchDay passes this class as the type to parse into. DayPunchInfo is
 * Parcelable, so a record can travel inside a Bundle or Intent. Its parcel constructor reads back
 * the same eleven fields that writeToParcel emits, in the same order.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AttendanceDayResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int status;
        public ArrayList<DayPunchInfo> data;
        /**
         * Uses the same record type as data, so code that reads one list can read the other.
         */
        public ArrayList<DayPunchInfo> temperatures;
    }

    public static class DayPunchInfo implements Parcelable {
        public String createTime;
        public String machineId; //判断机械卡  设备ID
        public String time; // 到校时间
        public int state; // 到校状态
        public int timeState;
        public int sort; // 到校次数
        public String thumbnail; //到校缩略图
        public String thumbnail2;
        public String pic; //到校图片
        public String pic2;
        public String cardId; //打卡卡号
        public String temperature;//体温值
        public String personId; //打卡人id
        public String userName;
        public String teacherName;
        public String teacherId;
        public String persionName; // 打卡人

        public static final Creator<DayPunchInfo> CREATOR = new Creator<DayPunchInfo>() {
            @Override
            public DayPunchInfo createFromParcel(Parcel in) {
                return new DayPunchInfo(in);
            }

            @Override
            public DayPunchInfo[] newArray(int size) {
                return new DayPunchInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only time, state, sort, thumbnail, pic, cardId, personId, userName, teacherName,
         * teacherId and timeState. createTime, machineId, thumbnail2, pic2, temperature and
         * persionName are not written, so they come back null after a parcel round trip.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(time);
            parcel.writeInt(state);
            parcel.writeInt(sort);
            parcel.writeString(thumbnail);
            parcel.writeString(pic);
            parcel.writeString(cardId);
            parcel.writeString(personId);
            parcel.writeString(userName);
            parcel.writeString(teacherName);
            parcel.writeString(teacherId);
            parcel.writeInt(timeState);
        }

        /**
         * Reads must follow the exact order and types of writeToParcel, since a Parcel holds no
         * field names. Adding a field means adding it at the same position in both methods.
         */
        protected DayPunchInfo(Parcel in) {
            time = in.readString();
            state = in.readInt();
            sort = in.readInt();
            thumbnail = in.readString();
            pic = in.readString();
            cardId = in.readString();
            personId = in.readString();
            userName = in.readString();
            teacherName = in.readString();
            teacherId = in.readString();
            timeState = in.readInt();
        }
    }
}
