/*
 * Pairs the kg number and the display text from one decode; BaseScanner copies both into a
 * ScaleReport.
 */
package com.solbevio.btlib.model;

/**
 * A decoded weight: value in kg and display as the scale shows it, in its own unit.
 */
public class WeightResult {
    public double value;
    public String display;
}
