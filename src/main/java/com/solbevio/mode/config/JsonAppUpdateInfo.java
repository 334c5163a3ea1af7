/*
 * Plain Serializable bean for the update check. Every field is kept as the server's string, so
 * comparing version or reading required is done by the caller.
 */
package com.solbevio.mode.config;

import java.io.Serializable;

/**
 * Reply of GET /f0/latestapp. required is "y" for a mandatory upgrade.
 */
public class JsonAppUpdateInfo implements Serializable {

    private String version;
    private String upgrade_time;
    /**
     * Kept as a string, so any test for a mandatory upgrade is a string comparison made outside
     * this class.
     */
    private String required;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpgrade_time() {
        return upgrade_time;
    }

    public void setUpgrade_time(String upgrade_time) {
        this.upgrade_time = upgrade_time;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
