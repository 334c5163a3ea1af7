/*
 * Holds one category record with a background colour, an English title, a title and an integer id,
 * and lets it pass between Android components as a Parcelable. writeToParcel writes the three
 * strings and then the id, and the Parcel constructor reached through CREATOR reads them back in
 * that same order, so any new field must be written and read at the same position in both.
 */
package com.solbevio.mode.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  json 获取到的数据类型的实体类 json
 */

public class CategoryInfo implements Parcelable {
    private String bgcolor;
    private String title_en;
    private String title;
    private int id;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * would shift every later value.
     */
    protected CategoryInfo(Parcel in)
    {
        bgcolor = in.readString();
        title_en = in.readString();
        title = in.readString();
        id = in.readInt();
    }

    /**
     * Leaves all three strings null and id at 0 until the setters fill them.
     */
    public CategoryInfo()
    {

    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "JsonCategoryInfo{" +
                "bgcolor=" + bgcolor +
                ", title_en='" + title_en + '\'' +
                ", title='" + title + '\'' +
                ", id=" + id +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bgcolor);
        dest.writeString(title_en);
        dest.writeString(title);
        dest.writeInt(id);
    }


}
