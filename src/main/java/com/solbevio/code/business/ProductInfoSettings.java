/*
 * Stores the bound scale, its bound flag and a map of product info in preferences, with the scale
 * and the map kept as JSON. Nothing is cached: every getter parses its entry again, so a value
 * that is read and then changed must be saved back. getProductInfo joins the two by looking up the
 * map under the scale's product id, and getCompanyId builds on that lookup.
 */
package com.solbevio.code.business;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.solbevio.code.util.PreferenceHelper;
import com.solbevio.mode.config.JsonProductInfo;
import com.solbevio.mode.config.ScaleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The bound scale and the product info fetched per product id (map key: the id as a string).
 */
public class ProductInfoSettings extends PreferenceHelper {

    private static ProductInfoSettings instance;

    private ProductInfoSettings(Context context) {
        super(context);
    }

    public static ProductInfoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ProductInfoSettings(context);
        }
        return instance;
    }

    public ScaleInfo getScaleInfo() {
        String json = getString("scale_info", null);
        ScaleInfo info = json == null ? null : JsonUtil.jsonToClass(json, ScaleInfo.class);
        // An empty ScaleInfo stands in for a missing entry, so callers such as isConnectable never
        // get null.
        return info == null ? new ScaleInfo() : info;
    }

    public void saveScaleInfo(ScaleInfo info) {
        putString("scale_info", JsonUtil.toJson(info));
    }

    public boolean isBound() {
        // Only the stored value 1 counts as bound; 0, the default, and any other value do not.
        return getInt("bound_state", 0) == 1;
    }

    public void setBoundState(int state) {
        putInt("bound_state", state);
    }

    /**
     * True when the bound scale's address is known, so it can be connected to directly.
     */
    public boolean isConnectable() {
        return !TextUtils.isEmpty(getScaleInfo().getMac());
    }

    public Map<String, JsonProductInfo> getProductInfoMap() {
        String json = getString("product_info_map", null);
        Map<String, JsonProductInfo> map = json == null ? null
                : JsonUtil.<Map<String, JsonProductInfo>>jsonToType(json, new TypeReference<HashMap<String, JsonProductInfo>>() {
                });
        // Each call returns a new map, so entries added to it persist only through
        // saveProductInfoMap.
        return map == null ? new HashMap<String, JsonProductInfo>() : map;
    }

    public void saveProductInfoMap(Map<String, JsonProductInfo> map) {
        putString("product_info_map", JsonUtil.toJson(map));
    }

    /**
     * Product info of the bound scale, null until it has been fetched.
     */
    public JsonProductInfo getProductInfo() {
        // Keys are the id as a decimal string, so product id 12 is looked up as "12".
        return getProductInfoMap().get("" + getScaleInfo().getProduct_id());
    }

    /**
     * Company of the bound scale's product, 35 when no product info is stored.
     */
    public int getCompanyId() {
        JsonProductInfo info = getProductInfo();
        return info == null ? 35 : info.getCompany_id();
    }
}
