/*
 * A one-field bean whose cookie stays null until setCookie is called; each later call replaces it
 * whole.
 */
package com.solbevio.mode.account;

/**
 * Session header sent with requests; a new HeadInfo has none (logged out).
 */
public class HeadInfo {

    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
