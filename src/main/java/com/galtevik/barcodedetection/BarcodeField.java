/*
 * Holds one label and value string pair that can be passed through an Android Parcel. The Parcel
 * constructor reads the two strings in the same order that writeToParcel writes them, and CREATOR
 * uses that constructor to rebuild instances.
 */
package com.galtevik.barcodedetection;

import android.os.Parcel;
import android.os.Parcelable;

/** Contains the label and value of a single entry in the Barcode. */
public class BarcodeField implements Parcelable {
    public final String label;
    public final String value;

    /**
     * Reads label and then value, so it must stay in step with the write order in writeToParcel.
     */
    public BarcodeField(Parcel in) {
        this.label = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }

    public static final Creator<BarcodeField> CREATOR = new Creator<BarcodeField>() {
        @Override
        public BarcodeField createFromParcel(Parcel source) {
            return new BarcodeField(source);
        }

        @Override
        public BarcodeField[] newArray(int size) {
            return new BarcodeField[size];
        }
    };
}
