/*
 * A three-field Parcelable bean for a role tagged on a diary entry. DiaryEntry writes a list of
 * these with writeTypedList and rebuilds them through CREATOR.
 */
package com.solbevio.mode.diary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A family member tagged on a diary entry.
 */
public class DiaryRole implements Parcelable {

    private long id;
    private String nickname;
    private String birthday;

    public DiaryRole() {
    }

    /**
     * Reads the long id, nickname and birthday in the order writeToParcel writes them. A field
     * added to one side must go at the same place in the other, or every value after it in the
     * parcel is misread, including the rest of the enclosing DiaryEntry.
     */
    protected DiaryRole(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        birthday = in.readString();
    }

    public static final Creator<DiaryRole> CREATOR = new Creator<DiaryRole>() {
        @Override
        public DiaryRole createFromParcel(Parcel in) {
            return new DiaryRole(in);
        }

        @Override
        public DiaryRole[] newArray(int size) {
            return new DiaryRole[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(birthday);
    }
}
