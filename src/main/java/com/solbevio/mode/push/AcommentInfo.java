/*
 * Plain data holder for one comment with a getter and setter per field and no logic of its own.
 * The fields keep their underscore names, and the accessors repeat them, as in
 * getCommenter_nickname. Nothing here checks or links the values: bid is kept as given, and null
 * strings pass straight through.
 */
package com.solbevio.mode.push;

/**
 * A comment on an article (bid is the article id).
 */
public class AcommentInfo {

    private int id;
    private int bid;
    private String content;
    private String commenter_nickname;
    private String commenter_icon;
    /**
     * A long, unlike the int id and bid, so large timestamp values fit.
     */
    private long ts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommenter_nickname() {
        return commenter_nickname;
    }

    public void setCommenter_nickname(String commenter_nickname) {
        this.commenter_nickname = commenter_nickname;
    }

    public String getCommenter_icon() {
        return commenter_icon;
    }

    public void setCommenter_icon(String commenter_icon) {
        this.commenter_icon = commenter_icon;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
