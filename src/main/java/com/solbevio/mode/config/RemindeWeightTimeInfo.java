/*
 * Holds one weighing reminder and moves it between components as a Parcelable. It stores the time
 * string and the type code as given, and it does not parse or validate either.
 */
package com.solbevio.mode.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A weighing reminder (table cs_weight_remind). remind_time is "H:m"; an odd remind_type is on
 * (1 once, 255 every day, 249 Monday to Friday), an even one is off.
 */
public class RemindeWeightTimeInfo implements Parcelable {

    /**
     * id, remind_time and remind_type are the whole state, and all three travel through the
     * Parcel.
     */
    private int id;
    private String remind_time;
    private int remind_type;

    public RemindeWeightTimeInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: int id, string remind_time, int remind_type.
     * Changing one side means changing the other.
     */
    protected RemindeWeightTimeInfo(Parcel in) {
        id = in.readInt();
        remind_time = in.readString();
        remind_type = in.readInt();
    }

    public static final Creator<RemindeWeightTimeInfo> CREATOR = new Creator<RemindeWeightTimeInfo>() {
        @Override
        public RemindeWeightTimeInfo createFromParcel(Parcel in) {
            return new RemindeWeightTimeInfo(in);
        }

        @Override
        public RemindeWeightTimeInfo[] newArray(int size) {
            return new RemindeWeightTimeInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }

    @Override
    public String toString() {
        // Text for logs and debugging; nothing here parses it back.
        return "RemindeWeightTimeInfo{" +
                "id=" + id +
                ", remind_time='" + remind_time + '\'' +
                ", remind_type=" + remind_type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null remind_time is written as null and comes back as null from readString.
        dest.writeInt(id);
        dest.writeString(remind_time);
        dest.writeInt(remind_type);
    }
}
