/*
 * Copies a ScaleReport's weight, display text and flag byte into the model; the body composition
 * fields stay 0. getLockStatus derives the lock state from the flag on every call.
 */
package com.solbevio.btlib.model.weigh;

import com.solbevio.btlib.model.scale.ScaleData;
import com.solbevio.btlib.protocal.ScaleReport;
import com.solbevio.btlib.util.WeightByteParser;

/**
 * One weighing of the scale, taken from its report.
 */
public class WeighData extends ScaleData {

    public WeighData(ScaleReport report) {
        weight = report.weight;
        scaleWeight = report.scaleWeight;
        scaleProperty = report.scaleProperty;
    }

    /**
     * 1 once the scale has locked the reading, else 0.
     */
    public int getLockStatus() {
        // Bit 0 of the flag: 0x05 gives 1 and 0x04 gives 0.
        return WeightByteParser.isLocked(scaleProperty) ? 1 : 0;
    }
}
