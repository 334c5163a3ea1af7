/*
 * Plain bean for the scale tied to the account, holding its mac, procotalType, product and type
 * ids, version and last_time. All of them are read and written only through accessors.
 */
package com.solbevio.mode.config;

/**
 * The bound scale. type_id is -1 while no scale is bound.
 */
public class ScaleInfo {

    private String mac;
    private String procotalType;
    private int product_id;
    /**
     * Defaults to -1 rather than 0, so a ScaleInfo built without calling setType_id reads as
     * having no bound scale. Setting -1 again returns it to that state.
     */
    private int type_id = -1;
    private int account_id;
    private String version;
    private String last_time;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProcotalType() {
        return procotalType;
    }

    public void setProcotalType(String procotalType) {
        this.procotalType = procotalType;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
