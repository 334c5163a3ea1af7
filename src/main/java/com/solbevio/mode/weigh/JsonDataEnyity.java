/*
 * Groups a data type tag, an integer role id, a last-sync value and a list of WeighEntity records
 * into one object, with plain getters and setters and a toString that prints the whole list.
 */
package com.solbevio.mode.weigh;

import java.util.ArrayList;

public class JsonDataEnyity
{
    private String mtype; // 数据类型
    private int role_id;
    private long lastsync; // 时间戳
    /**
     * Starts as an empty list, so getMdata returns a usable list before any setter runs; setMdata
     * swaps in the given reference instead of copying it.
     */
    private ArrayList<WeighEntity> mdata = new ArrayList<>(); // 数据数组集

    public long getLastsync() {
        return lastsync;
    }

    public ArrayList<WeighEntity> getMdata() {
        return mdata;
    }

    public String getMtype() {
        return mtype;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setLastsync(long lastsync) {
        this.lastsync = lastsync;
    }

    public void setMdata(ArrayList<WeighEntity> mdata) {
        this.mdata = mdata;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    @Override
    public String toString() {
        return "JsonDataEnyity{" +
                "mtype='" + mtype + '\'' +
                ", role_id=" + role_id +
                ", lastsync=" + lastsync +
                ", mdata=" + mdata +
                '}';
    }
}
