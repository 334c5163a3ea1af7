/*
 * Adds the scale's raw flag byte and display text to FatInfo. Both fields are protected and have
 * getters only, and subclasses such as WeighData fill them.
 */
package com.solbevio.btlib.model.scale;

import com.solbevio.btlib.model.data.FatInfo;

/**
 * A measurement as the scale sent it: scaleWeight is its own text and scaleProperty its flag byte.
 */
public class ScaleData extends FatInfo {
    protected byte scaleProperty;
    protected String scaleWeight;

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }
}
