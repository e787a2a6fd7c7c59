package com.lormelin.framework.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A remote Bluetooth device as the vendor service reports it: its name and address. It travels in
 * IBluetoothService replies through writeToParcel and CREATOR, name first, then address.
 */
public class BTDevice implements Parcelable {
    private final String name;
    private final String address;

    public BTDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: name first, then address.
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Creator<BTDevice> CREATOR = new Creator<BTDevice>() {
        @Override
        public BTDevice createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString gives the name.
            return new BTDevice(source.readString(), source.readString());
        }

        @Override
        public BTDevice[] newArray(int size) {
            return new BTDevice[size];
        }
    };
}
