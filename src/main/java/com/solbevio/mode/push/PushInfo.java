/*
 * Describes one article as plain fields with getters and setters, and can travel between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, the protected
 * Parcel constructor reads them back in that same order, and CREATOR is the hook the platform
 * calls to rebuild one object or an array. A field added here must be written and read at the same
 * position in both methods, or every value after it is read from the wrong place.
 */
package com.solbevio.mode.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article pushed or listed for the user (table cs_push_data). preview marks a push that is only
 * a preview and is not stored.
 */
public class PushInfo implements Parcelable {

    private int id;
    private int categories;
    private String uri;
    private String cover;
    private String title;
    private long ts;
    private String localUrl;
    private int company_id;
    private int sex;
    private int ncomments;
    private int nlikes;
    private int pv;
    /**
     * Parcelled as a single byte, since the Parcel calls used here have no boolean writer.
     */
    private boolean preview;

    /**
     * Leaves every field at its Java default (0, null, false) for the caller to fill through the
     * setters.
     */
    public PushInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, int, three strings, long, string, five
     * ints, byte. Reordering either side silently mixes up fields rather than failing.
     */
    protected PushInfo(Parcel in) {
        id = in.readInt();
        categories = in.readInt();
        uri = in.readString();
        cover = in.readString();
        title = in.readString();
        ts = in.readLong();
        localUrl = in.readString();
        company_id = in.readInt();
        sex = in.readInt();
        ncomments = in.readInt();
        nlikes = in.readInt();
        pv = in.readInt();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        preview = in.readByte() != 0;
    }

    /**
     * Called by the platform when a PushInfo comes out of a Parcel or Bundle. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategories() {
        return categories;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getNcomments() {
        return ncomments;
    }

    public void setNcomments(int ncomments) {
        this.ncomments = ncomments;
    }

    public int getNlikes() {
        return nlikes;
    }

    public void setNlikes(int nlikes) {
        this.nlikes = nlikes;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire layout the Parcel constructor expects, one call per field.
        dest.writeInt(id);
        dest.writeInt(categories);
        dest.writeString(uri);
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeLong(ts);
        dest.writeString(localUrl);
        dest.writeInt(company_id);
        dest.writeInt(sex);
        dest.writeInt(ncomments);
        dest.writeInt(nlikes);
        dest.writeInt(pv);
        // true becomes 1 and false 0; the constructor turns any non-zero byte back into true.
        dest.writeByte((byte) (preview ? 1 : 0));
    }
}
