/*
 * Plain four-string bean for a maker's name, phone, address and contact. JsonProductInfo holds one
 * instance per language, and any field may be null until it is set.
 */
package com.solbevio.mode.config;

/**
 * Maker details of a product in one language ("zh" or "en" of the product reply).
 */
public class ProductInfo {

    private String name;
    private String phone;
    private String address;
    private String contact;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
