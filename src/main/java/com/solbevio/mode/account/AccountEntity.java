/*
 * Plain bean for the signed-in account, carrying login identifiers for each login type, the access
 * token and the user's chosen units. Apart from the shared company_id, every value belongs to one
 * instance and is set and read only through accessors.
 */
package com.solbevio.mode.account;

/**
 * The user's account (server "account"). type is how the user logged in: phone, qq, sina_blog or weixin.
 */
public class AccountEntity {

    /**
     * Company the app belongs to, sent with login, register and verification requests.
     */
    public static int company_id = 35;

    /**
     * This is an instance field, unlike the static company_id above. company_id is a single
     * non-final value shared by every AccountEntity, so assigning it anywhere changes it for all
     * instances and for every later request that reads it.
     */
    private int id;
    private String phone;
    private String email;
    private String password;
    /**
     * verify_code and password are held as plain strings with no checks here. What makes them
     * valid is left to the code that fills and reads them.
     */
    private String verify_code;
    private String qq;
    private String sina_blog;
    private String weixin;
    private String access_token;
    /**
     * type is a free string. Nothing here ties it to which of phone, qq, sina_blog or weixin is
     * filled in, so callers must keep the two consistent.
     */
    private String type;
    private String wdata;
    /**
     * Unit choices are held as strings, and no fixed set of values is enforced here.
     */
    private String weight_unit;
    private String length_unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSina_blog() {
        return sina_blog;
    }

    public void setSina_blog(String sina_blog) {
        this.sina_blog = sina_blog;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWdata() {
        return wdata;
    }

    public void setWdata(String wdata) {
        this.wdata = wdata;
    }

    public String getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(String weight_unit) {
        this.weight_unit = weight_unit;
    }

    public String getLength_unit() {
        return length_unit;
    }

    public void setLength_unit(String length_unit) {
        this.length_unit = length_unit;
    }
}
