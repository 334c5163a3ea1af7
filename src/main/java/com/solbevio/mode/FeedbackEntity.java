/*
 * Holds one piece of user feedback together with the replies it has received, as a plain bean read
 * and written only through its getters and setters. The entity owns its replies list, and the list
 * travels with it.
 */
package com.solbevio.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback of the user. reply is 1 while it has a reply the user has not read.
 */
public class FeedbackEntity {

    private long id;
    private int account_id;
    private String content;
    private long ts;
    private String status;
    private int reply;
    /**
     * Starts as an empty list, so getReplies returns a usable list until setReplies replaces it.
     * setReplies keeps the given list itself, so later changes made to that list show here too.
     */
    private List<FeedbackReplyEntity> replies = new ArrayList<FeedbackReplyEntity>();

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public List<FeedbackReplyEntity> getReplies() {
        return replies;
    }

    public void setReplies(List<FeedbackReplyEntity> replies) {
        this.replies = replies;
    }
}
