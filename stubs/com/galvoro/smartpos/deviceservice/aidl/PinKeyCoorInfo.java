// Stand-in for the device service's PinKeyCoorInfo parcelable (no device here): a key name and its on-screen rectangle, written to and read from a Parcel.
package com.galvoro.smartpos.deviceservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PinKeyCoorInfo implements Parcelable {
    public String keyName;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public PinKeyCoorInfo() {
    }

    protected PinKeyCoorInfo(Parcel in) {
        keyName = in.readString();
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyName);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PinKeyCoorInfo> CREATOR = new Creator<PinKeyCoorInfo>() {
        @Override
        public PinKeyCoorInfo createFromParcel(Parcel in) {
            return new PinKeyCoorInfo(in);
        }

        @Override
        public PinKeyCoorInfo[] newArray(int size) {
            return new PinKeyCoorInfo[size];
        }
    };
}
