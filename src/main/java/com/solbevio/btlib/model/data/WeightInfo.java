/*
 * Holds the weight in a protected field that subclasses such as WeighData set; it reads 0 until
 * then.
 */
package com.solbevio.btlib.model.data;

public class WeightInfo extends MeasureInfo {
    protected double weight;

    public double getWeight() {
        return weight;
    }
}
