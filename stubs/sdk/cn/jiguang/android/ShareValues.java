// Stand-in for the JCore SDK (cn.jiguang.android): a parcelable bag of shared values, written from the in-tree callers.
package cn.jiguang.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class ShareValues implements Parcelable {
    public final HashMap<String, Serializable> values = new HashMap<String, Serializable>();

    public static final Creator<ShareValues> CREATOR = new Creator<ShareValues>() {
        @Override
        @SuppressWarnings("unchecked")
        public ShareValues createFromParcel(Parcel in) {
            ShareValues v = new ShareValues();
            HashMap<String, Serializable> map = (HashMap<String, Serializable>) in.readSerializable();
            if (map != null) {
                v.values.putAll(map);
            }
            return v;
        }

        @Override
        public ShareValues[] newArray(int size) {
            return new ShareValues[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(values);
    }
}
