/*
 * Pairs the returned AccountEntity with an int remind value. Both are set and read only through
 * accessors, and account stays null until it is set.
 */
package com.solbevio.mode.account;

/**
 * Reply of login and register.
 */
public class JsonAccountInfo {

    private AccountEntity account;
    private int remind;

    public AccountEntity getAccount() {
        return account;
    }

    public void setAccount(AccountEntity account) {
        this.account = account;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }
}
