/*
 * Holds one pregnancy record of a role, is passed between Android components as a Parcelable, and
 * turns a due date into a week number. getPrepregWeek parses edd itself and counts back totalWeeks
 * weeks from it. getTrendPrepregWeek takes a due date already in milliseconds and always assumes
 * 40 weeks. The Parcel constructor and writeToParcel must keep the same field order, because
 * Parcel values carry no names.
 */
package com.solbevio.mode.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One pregnancy of a role (server "pregs"/"query", table cs_role_preg). edd and dd are "yyyy-MM-dd".
 */
public class PregregInfo implements Parcelable {

    /**
     * A day is 86,400,000 ms; seven times this is one week, the unit both week methods divide by.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private int id;
    private long account_id;
    private long roleid;
    private String p_uuid;
    private String r_uuid;
    private float postdlv_weight;
    private float prepreg_weight;
    private String edd;
    private String dd;
    private String active;
    private long updatets;

    public PregregInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field means
     * changing both sides, or every later value is read from the wrong place.
     */
    protected PregregInfo(Parcel in) {
        id = in.readInt();
        account_id = in.readLong();
        roleid = in.readLong();
        p_uuid = in.readString();
        r_uuid = in.readString();
        postdlv_weight = in.readFloat();
        prepreg_weight = in.readFloat();
        edd = in.readString();
        dd = in.readString();
        active = in.readString();
        updatets = in.readLong();
    }

    /**
     * Lets Android rebuild PregregInfo objects and arrays from a Parcel, as RoleInfo does for its
     * pregs list and its query.
     */
    public static final Creator<PregregInfo> CREATOR = new Creator<PregregInfo>() {
        @Override
        public PregregInfo createFromParcel(Parcel in) {
            return new PregregInfo(in);
        }

        @Override
        public PregregInfo[] newArray(int size) {
            return new PregregInfo[size];
        }
    };

    /**
     * Week of pregnancy at ts for a pregnancy of totalWeeks weeks ending on edd (week 0 starts
     * totalWeeks weeks before edd). Returns 0 when edd is missing or unreadable.
     */
    public int getPrepregWeek(long ts, int totalWeeks) {
        if (edd == null) {
            return 0;
        }
        try {
            // SimpleDateFormat parses in the device's default time zone, so eddMillis is local
            // midnight of that day. Locale.US keeps the digits readable whatever the device
            // language.
            long eddMillis = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(edd).getTime();
            // The count starts at eddMillis minus totalWeeks weeks, computed in long so totalWeeks
            // * 7 days cannot overflow int. Example: with totalWeeks 40 and ts 100 days after that
            // start, the result is 100 / 7 = 14. Division truncates toward zero, so 3 days before
            // the start still gives 0, and 10 days before gives -1.
            return (int) ((ts - (eddMillis - totalWeeks * 7L * DAY_MILLIS)) / (7L * DAY_MILLIS));
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Week of a 40-week pregnancy at ts, with the due date given in milliseconds.
     */
    public int getTrendPrepregWeek(long ts, long eddMillis) {
        // 280 days is 40 weeks, so this matches getPrepregWeek(ts, 40) without parsing a string.
        // With ts equal to eddMillis it returns 40.
        return (int) ((ts - (eddMillis - 280L * DAY_MILLIS)) / (7L * DAY_MILLIS));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public String getP_uuid() {
        return p_uuid;
    }

    public void setP_uuid(String p_uuid) {
        this.p_uuid = p_uuid;
    }

    public String getR_uuid() {
        return r_uuid;
    }

    public void setR_uuid(String r_uuid) {
        this.r_uuid = r_uuid;
    }

    public float getPostdlv_weight() {
        return postdlv_weight;
    }

    public void setPostdlv_weight(float postdlv_weight) {
        this.postdlv_weight = postdlv_weight;
    }

    public float getPrepreg_weight() {
        return prepreg_weight;
    }

    public void setPrepreg_weight(float prepreg_weight) {
        this.prepreg_weight = prepreg_weight;
    }

    public String getEdd() {
        return edd;
    }

    public void setEdd(String edd) {
        this.edd = edd;
    }

    public String getDd() {
        return dd;
    }

    public void setDd(String dd) {
        this.dd = dd;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public long getUpdatets() {
        return updatets;
    }

    public void setUpdatets(long updatets) {
        this.updatets = updatets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format the Parcel constructor reads back. Null strings are
        // written as null and read back as null.
        dest.writeInt(id);
        dest.writeLong(account_id);
        dest.writeLong(roleid);
        dest.writeString(p_uuid);
        dest.writeString(r_uuid);
        dest.writeFloat(postdlv_weight);
        dest.writeFloat(prepreg_weight);
        dest.writeString(edd);
        dest.writeString(dd);
        dest.writeString(active);
        dest.writeLong(updatets);
    }
}
