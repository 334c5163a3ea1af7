/*
 * Shared fields of a measurement record, kept as a Parcelable base class. writeToParcel writes the
 * six common fields and the protected Parcel constructor reads them in the same order. A subclass
 * that adds fields must write its own after calling super.writeToParcel and read them after
 * calling super(in), so that both sides keep one order. describeContents and the CREATOR are left
 * to the concrete subclass.
 */
package com.solbevio.mode.weigh;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Fields common to every measurement record (table cs_role_data, server "mdata"). delete is 1 for a
 * record deleted locally but not yet on the server. JSON read as PutBase yields a WeighEntity,
 * the only kind of record.
 */
@JsonDeserialize(as = WeighEntity.class)
public abstract class PutBase implements Parcelable {

    private int id;
    private long role_id;
    private long account_id;
    private long measure_ts;
    /**
     * An int flag, not a boolean; any value other than 1 has no meaning given to it here.
     */
    private int delete;
    private String mtype;

    public PutBase() {
    }

    /**
     * Runs before any subclass reads, so the six common values always come first in the Parcel.
     */
    protected PutBase(Parcel in) {
        id = in.readInt();
        role_id = in.readLong();
        account_id = in.readLong();
        measure_ts = in.readLong();
        delete = in.readInt();
        mtype = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getRole_id() {
        return role_id;
    }

    public void setRole_id(long role_id) {
        this.role_id = role_id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public long getMeasure_ts() {
        return measure_ts;
    }

    public void setMeasure_ts(long measure_ts) {
        this.measure_ts = measure_ts;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    @Override
    public String toString() {
        // Lists only the common fields; a subclass's own values do not appear unless it overrides
        // this.
        return "PutBase{" +
                "id=" + id +
                ", role_id=" + role_id +
                ", account_id=" + account_id +
                ", measure_ts=" + measure_ts +
                ", delete=" + delete +
                ", mtype='" + mtype + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor: int, three longs, int, string.
        dest.writeInt(id);
        dest.writeLong(role_id);
        dest.writeLong(account_id);
        dest.writeLong(measure_ts);
        dest.writeInt(delete);
        dest.writeString(mtype);
    }
}
