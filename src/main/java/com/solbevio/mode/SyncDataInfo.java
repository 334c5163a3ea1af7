/*
 * Plain bean keyed by account_id, role_id and mtype that carries the fetched span and lastsync as
 * values only. Nothing here checks that start is not after end.
 */
package com.solbevio.mode;

/**
 * Time range [start, end] of a role's records of one mtype already fetched, and the server's lastsync (table cs_sync_log).
 */
public class SyncDataInfo {

    private long account_id;
    private long role_id;
    /**
     * start and end default to 0, so a SyncDataInfo that was never filled describes the span [0,
     * 0].
     */
    private long start;
    private long end;
    private long lastsync;
    private String mtype;

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public long getRole_id() {
        return role_id;
    }

    public void setRole_id(long role_id) {
        this.role_id = role_id;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getLastsync() {
        return lastsync;
    }

    public void setLastsync(long lastsync) {
        this.lastsync = lastsync;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }
}
