/*
 * Static helpers with no state; each one reads a single field of the flag byte by shift and mask.
 */
package com.solbevio.btlib.util;

import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit;

/**
 * Reads the flag byte and the weight bytes of a scale frame. Flag bits: 0 locked (stable) reading,
 * 1-2 decimal digits, 3-5 unit code, 7 negative weight.
 */
public class WeightByteParser {

    public static Weight_Unit parseUnit(byte flag) {
        // Bits 3 to 5: flag 0x18 gives 3, ST; a code with no unit, such as 4, gives null.
        int code = (flag >> 3) & 0x07;
        for (Weight_Unit unit : Weight_Unit.values()) {
            if (unit.code == code) {
                return unit;
            }
        }
        return null;
    }

    public static Weight_Digit parseDigit(byte flag) {
        // Flag 0x04 gives 2, TWO. The mask keeps the index in 0 to 3 even when sign extension sets
        // high bits.
        return Weight_Digit.values()[(flag >> 1) & 0x03];
    }

    public static boolean isNegative(byte flag) {
        // Bit 7 is the sign bit of a Java byte, so this equals flag < 0.
        return (flag & 0x80) != 0;
    }

    public static boolean isLocked(byte flag) {
        return (flag & 0x01) != 0;
    }

    /**
     * Unsigned big-endian value of the bytes.
     */
    public static float bytesToValue(byte[] data) {
        long value = 0;
        for (byte b : data) {
            // Bytes 0x01, 0x2C give 300. The result is exact for up to three bytes; larger values
            // are rounded by float.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
