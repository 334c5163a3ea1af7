/*
 * Plain bean for one product's details: its ids, its logo path and one ProductInfo per language
 * field. Choosing between zh and en is left to the caller.
 */
package com.solbevio.mode.config;

/**
 * Reply of GET /v2/product/{id}.
 */
public class JsonProductInfo {

    /**
     * product_id is a long here, while ScaleInfo keeps its product_id as an int, so copying from
     * here to there needs a cast.
     */
    private long product_id;
    private int company_id;
    private String logo_path;
    private ProductInfo zh;
    private ProductInfo en;

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
    }

    public ProductInfo getZh() {
        return zh;
    }

    public void setZh(ProductInfo zh) {
        this.zh = zh;
    }

    public ProductInfo getEn() {
        return en;
    }

    public void setEn(ProductInfo en) {
        this.en = en;
    }
}
