/*
 * The enums are indexed straight from frame fields: Protocal_Type and Weight_Digit by ordinal,
 * Weight_Unit by code. Reordering the constants or changing the codes changes how frames decode.
 */
package com.solbevio.btlib.util;

/**
 * Holds the enums of the scale protocol.
 */
public class CsBtUtil_v11 {

    /**
     * The unit a scale shows; code is the unit field of the flag byte (see WeightByteParser).
     */
    public enum Weight_Unit {
        /**
         * The unit field has 3 bits, 0 to 7; codes 4, 5 and 7 match no constant, so parseUnit
         * returns null for them.
         */
        KG(0), JIN(1), LB(2), ST(3), OZ(6);

        public final int code;

        Weight_Unit(int code) {
            this.code = code;
        }
    }

    /**
     * Decimal places of the weight bytes; the ordinal is the digit field of the flag byte.
     */
    public enum Weight_Digit {
        /**
         * The four constants cover every value of a 2-bit field, so parseDigit can never index
         * past the end.
         */
        ZERO, ONE, TWO, THREE
    }

    /**
     * Advertisement frames: CS carries a three-byte weight with a sign bit (decodeWeight4), JD a
     * two-byte weight (decodeWeight3). The ordinal is the protocol byte of the frame.
     */
    public enum Protocal_Type {
        /**
         * The order is the wire value: CS is protocol byte 0 and JD is 1.
         */
        CS, JD
    }
}
