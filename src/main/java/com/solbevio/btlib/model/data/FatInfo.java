/*
 * Adds read-only body composition values to WeightInfo's weight. The fields are protected and have
 * getters only, so only subclasses or classes in this package set them. Any value never set reads
 * 0.
 */
package com.solbevio.btlib.model.data;

/**
 * Weight with the body composition values; the scale's own ScaleData extends it.
 */
public class FatInfo extends WeightInfo {
    protected double axunge;
    protected double bone;
    protected double metabolism;
    protected double muscle;
    protected double viscera;
    protected double water;
    protected long roleId;

    public double getAxunge() {
        return axunge;
    }

    public double getBone() {
        return bone;
    }

    public double getMetabolism() {
        return metabolism;
    }

    public double getMuscle() {
        return muscle;
    }

    public double getViscera() {
        return viscera;
    }

    public double getWater() {
        return water;
    }

    public long getRoleId() {
        return roleId;
    }
}
