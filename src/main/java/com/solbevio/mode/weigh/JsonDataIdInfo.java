/*
 * Carries a role id, a last-sync value and two lists of lists named added and deleted, exposed
 * through getters and setters, and toString prints them under the label JsonRoleDataIdInfo.
 */
package com.solbevio.mode.weigh;

import java.util.List;

public class JsonDataIdInfo
{
    private long role_id;
    private long lastsync;
    /**
     * The inner lists are raw List types, so their element types are not checked at compile time
     * and callers must cast what they read.
     */
    private List<List> added;

    public List<List> getAdded() {
        return added;
    }

    public List<List> getDeleted() {
        return deleted;
    }

    public long getLastsync() {
        return lastsync;
    }

    public long getRole_id() {
        return role_id;
    }

    public void setAdded(List<List> added) {
        this.added = added;
    }

    public void setDeleted(List<List> deleted) {
        this.deleted = deleted;
    }

    public void setLastsync(long lastsync) {
        this.lastsync = lastsync;
    }

    public void setRole_id(long role_id) {
        this.role_id = role_id;
    }

    @Override
    public String toString() {
        return "JsonRoleDataIdInfo{" +
                "role_id=" + role_id +
                ", lastsync=" + lastsync +
                ", added=" + added +
                ", deleted=" + deleted +
                '}';
    }

    private List<List> deleted;


}
