/*
 * A plain mutable holder that BaseScanner.toReport fills field by field and WeighData reads.
 * version is text such as "1.2", and protocolType is an enum name such as "CS".
 */
package com.solbevio.btlib.protocal;

/**
 * What one advertisement of a scale tells: who it is and the reading it shows. weight is in kg,
 * scaleWeight the scale's own text in its unit, scaleProperty the flag byte.
 */
public class ScaleReport {
    public String mac;
    public String version;
    public int typeId;
    public int productId;
    public String protocolType;
    public double weight;
    public String scaleWeight;
    public byte scaleProperty;
}
