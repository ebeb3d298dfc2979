package cn.valririo.www.mo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a selection list: the text shown and the uid of what it stands for. Two values
 * are equal when both are, so a choice handed back through an intent still matches the list's.
 */
public class SelectValue implements Parcelable {
    private String value;
    private long uid;

    public SelectValue(String value, long uid) {
        this.value = value;
        this.uid = uid;
    }

    protected SelectValue(Parcel in) {
        value = in.readString();
        uid = in.readLong();
    }

    public String getValue() {
        return value;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectValue)) {
            return false;
        }
        SelectValue other = (SelectValue) o;
        return uid == other.uid && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeLong(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectValue> CREATOR = new Creator<SelectValue>() {
        @Override
        public SelectValue createFromParcel(Parcel in) {
            return new SelectValue(in);
        }

        @Override
        public SelectValue[] newArray(int size) {
            return new SelectValue[size];
        }
    };
}
