/*
 * Holds one reply as a plain bean of five fields, set and read through accessors. FeedbackEntity
 * carries a list of these, and nothing here checks that a reply's fid matches the id of the entity
 * that holds it.
 */
package com.solbevio.mode;

/**
 * A reply to a feedback (fid is the feedback id).
 */
public class FeedbackReplyEntity {

    private long id;
    private int account_id;
    private long fid;
    private String content;
    private long ts;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
