/*
 * Parcelable record, so instances can be passed between screens in an Intent or Bundle and rebuilt
 * by CREATOR on the other side.
 */
package com.ralretix.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A market index name and code with a checked flag, as the index selectors show it. */
public class StringCheckModel implements Parcelable {

    public static final Creator<StringCheckModel> CREATOR = new Creator<StringCheckModel>() {
        @Override
        public StringCheckModel createFromParcel(Parcel in) {
            return new StringCheckModel(in);
        }

        @Override
        public StringCheckModel[] newArray(int size) {
            return new StringCheckModel[size];
        }
    };

    private String name;
    private String code;
    private boolean checked;

    public StringCheckModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, code, then the checked
     * byte. Changing one order without the other would swap or corrupt values.
     */
    protected StringCheckModel(Parcel in) {
        name = in.readString();
        code = in.readString();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        checked = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
