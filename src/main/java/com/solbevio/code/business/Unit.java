/*
 * Converts and formats body measurements between the length units cm, feet and inch and the weight
 * units kg, jin, pound, stone and oz. Static helpers read the user's chosen unit from
 * SettingsManager, then pick a label resource or convert a kilogram reading. They format that
 * reading with a decimal count parsed by WeightByteParser from a scale status byte. Instance
 * methods compare the constant's own string with other constants' strings instead of comparing
 * enum identities, so setUnit on any constant changes what all these comparisons match.
 */
package com.solbevio.code.business;

import android.content.Context;

import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.btlib.util.WeightByteParser;
import com.solbevio.btlib.util.WeightConverter;
import com.solbevio.code.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 表示单位换算
 */
public enum Unit {
    /**
     * Each constant carries the string that fromString() and the instance conversions compare against,
     * so these strings act as stored keys.
     */
    CM("cm"), FEET("feet"), INCH("inch"), KG("kg"), JIN("jin"), LB("pound"), ST("stone"), OZ("oz");
    /**
     * Mutable key string; every instance converter tests it against another constant's getUnit()
     * value.
     */
    private String unit;

    private Unit(String unit) {
        this.unit = unit;
    }

    /**
     * Linear scan by exact, case-sensitive match; a null argument throws NullPointerException, and
     * an unmatched string yields CM rather than null.
     */
    public static Unit fromString(String unit) {
        for (Unit val : Unit.values()) {
            if (unit.equals(val.getUnit())) {
                return val;
            }
        }
        return CM;
    }

    /**
     * Rounds to one decimal with Math.round, so halves go up, e.g. 170.26 becomes round(1702.6) =
     * 1703, then 170.3.
     */
    public static float decimal(float val) {
        int v = Math.round(val * 10);
        return v/10f;
    }

    /**
     * The cast truncates the inch count before dividing, e.g. 180 cm is 70.866 in, truncated to
     * 70, giving 5 ft and 10 in.
     */
    public static int[] exchangeUnitCmToFeetAndInch(float cmHeight) {
        int[] res = new int[2];
        float inch = Unit.CM.toInch(cmHeight);
        res[0] = (int) inch / 12;
        res[1] = (int) inch % 12;
        return res;
    }

    /**
     * Returns the cm1 label for a stored "cm", an empty string for "inch", and the plain cm label
     * for any other stored value, including "feet".
     */
    public static String getLengthUnitName(Context context) {
        String unitName = context.getResources().getString(R.string.cm);
        String unitLocal = SettingsManager.getInstance(context).getLengthUnit();
        if (unitLocal.equals(Unit.CM.getUnit())) {
            unitName = context.getString(R.string.cm1);
        } else if (unitLocal.equals(Unit.INCH.getUnit())) {
            unitName = "";
        }
        return unitName;
    }

    /**
     * Maps the stored weight unit to a label resource, starting from kilo.
     */
    public static String getWeightExchangeUnit(Context context) {

        int ret = R.string.kilo;
        // Because fromString() falls back to CM, an unknown stored unit ends with the kilo label, the
        // same as "kg".
        Unit unit = Unit.fromString(SettingsManager.getInstance(context).getWeightUnit());
        if (unit == Unit.JIN) {
            ret = R.string.jin;

        } else if (unit == Unit.LB) {
            ret = R.string.pounds;

        } else if (unit == Unit.ST) {
            ret = R.string.st;

        } else if (unit == Unit.OZ) {
            ret = R.string.oz;

        }

        return context.getString(ret);

    }

    /**
     * Converts a kilogram reading to the stored display unit and formats it with the decimal count
     * parsed from rawUnit. When the unit parsed from rawUnit already equals the target and
     * originalUnit is non-empty, originalUnit is returned as it is instead.
     */
    public static String getWeightExchangeValue(Context context, float kgValue, String originalUnit,
                                                byte rawUnit) {
        CsBtUtil_v11.Weight_Digit originalDigit = WeightByteParser.parseDigit(rawUnit);
        CsBtUtil_v11.Weight_Unit weightUnit = WeightByteParser.parseUnit(rawUnit);
        CsBtUtil_v11.Weight_Unit targetUnit = CsBtUtil_v11.Weight_Unit.KG;
        float weight = kgValue;
        String unitLocal = SettingsManager.getInstance(context).getWeightUnit();

        if (unitLocal.equals(Unit.JIN.getUnit())) {
            targetUnit = CsBtUtil_v11.Weight_Unit.JIN;
            weight = WeightConverter.twice(weight);
        } else if (unitLocal.equals(Unit.LB.getUnit())) {
            targetUnit = CsBtUtil_v11.Weight_Unit.LB;
            weight = WeightConverter.kgToPounds(weight);

        } else if (unitLocal.equals(Unit.OZ.getUnit())) {
            targetUnit = CsBtUtil_v11.Weight_Unit.OZ;
            weight = WeightConverter.kgToOunces(weight);

        } else if (unitLocal.equals(Unit.ST.getUnit())) {
            // Stone leaves weight in kilograms because the stone branch below formats from kgValue
            // directly.
            targetUnit = CsBtUtil_v11.Weight_Unit.ST;
        }

        boolean needToFormat = true;
        if (targetUnit == weightUnit) {
            if (originalUnit != null && originalUnit.length() > 0) {
                needToFormat = false;
            }
        }
        String outPutWeightStr = null;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // A fixed '.' keeps the output independent of the device locale, e.g. "62.5" rather than
        // "62,5" where a comma is the decimal mark.
        symbols.setDecimalSeparator('.');
        if (needToFormat) {
            if (targetUnit == CsBtUtil_v11.Weight_Unit.ST) {
                outPutWeightStr = WeightConverter.kgToStoneString(kgValue);
            } else {
                // ZERO truncates rather than rounds, e.g. 62.9 gives "62"; ONE and THREE use one
                // and three decimals, and any other digit value falls back to two.
                if (originalDigit == CsBtUtil_v11.Weight_Digit.ZERO) {
                    outPutWeightStr = (int) weight + "";
                } else if (originalDigit == CsBtUtil_v11.Weight_Digit.ONE) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.0", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                } else if (originalDigit == CsBtUtil_v11.Weight_Digit.THREE) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.000", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                }
            }
        } else {
            // The scale's own reading string passes through, so no conversion or rounding applies.
            outPutWeightStr = originalUnit;
        }


        return outPutWeightStr;

    }


    /**
     * Follows the same flow as getWeightExchangeValue, except that the display unit overrides the
     * decimal count: jin and pound use three decimals and oz uses two. For kg the count still
     * comes from rawUnit. Pounds are computed here with a direct factor, and stone is formatted
     * with kgToPoundStoneString.
     */
    public static String getWeightExchangeValueforVer2(Context context, float kgValue, String originalUnit, byte rawUnit) {
        CsBtUtil_v11.Weight_Digit originalDigit = WeightByteParser.parseDigit(rawUnit);
        CsBtUtil_v11.Weight_Unit weightUnit = WeightByteParser.parseUnit(rawUnit);
        CsBtUtil_v11.Weight_Unit targetUnit = CsBtUtil_v11.Weight_Unit.KG;
        float weight = kgValue;
        String unitLocal = SettingsManager.getInstance(context).getWeightUnit();

        if (unitLocal.equals(Unit.JIN.getUnit())) {
            originalDigit = CsBtUtil_v11.Weight_Digit.THREE;
            targetUnit = CsBtUtil_v11.Weight_Unit.JIN;
            weight = WeightConverter.twice(weight);
        } else if (unitLocal.equals(Unit.LB.getUnit())) {
            originalDigit = CsBtUtil_v11.Weight_Digit.THREE;
            targetUnit = CsBtUtil_v11.Weight_Unit.LB;
            // For example, 70 kg gives 154.32358 lb, formatted as "154.324" with three decimals.
            weight = 2.2046225f * weight;
        } else if (unitLocal.equals(Unit.OZ.getUnit())) {
            originalDigit = CsBtUtil_v11.Weight_Digit.TWO;
            targetUnit = CsBtUtil_v11.Weight_Unit.OZ;
            weight = WeightConverter.kgToOunces(weight);
        } else if (unitLocal.equals(Unit.ST.getUnit())) {
            targetUnit = CsBtUtil_v11.Weight_Unit.ST;
        }

        boolean needToFormat = true;
        if (targetUnit == weightUnit) {
            if (originalUnit != null && originalUnit.length() > 0) {
                needToFormat = false;
            }
        }
        String outPutWeightStr = null;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        if (needToFormat) {
            if (targetUnit == CsBtUtil_v11.Weight_Unit.ST) {
                outPutWeightStr = WeightConverter.kgToPoundStoneString(kgValue);
            } else {
                if (originalDigit == CsBtUtil_v11.Weight_Digit.ZERO) {
                    outPutWeightStr = (int) weight + "";
                } else if (originalDigit == CsBtUtil_v11.Weight_Digit.ONE) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.0", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                } else if (originalDigit == CsBtUtil_v11.Weight_Digit.THREE) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.000", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                }
            }
        } else {
            outPutWeightStr = originalUnit;
        }

        return outPutWeightStr;
    }

    /**
     * Formats a kilogram value in the stored display unit without a scale reading. A fixed status
     * byte per unit goes through WeightByteParser to choose the digit count, so the decimals
     * follow what that parser returns for each constant byte.
     */
    public static String getWeightExchangeValueforVer3(Context context, float kgValue) {
        CsBtUtil_v11.Weight_Unit targetUnit = CsBtUtil_v11.Weight_Unit.KG;
        float weight = kgValue;
        String unitLocal = SettingsManager.getInstance(context).getWeightUnit();
        byte rawUnit = (byte) 0x07;

        if (unitLocal.equals(Unit.JIN.getUnit())) {
            rawUnit = (byte) 0x0f;
            targetUnit = CsBtUtil_v11.Weight_Unit.JIN;
            weight = WeightConverter.twice(weight);
        } else if (unitLocal.equals(Unit.LB.getUnit())) {
            rawUnit = (byte) 0x17;
            targetUnit = CsBtUtil_v11.Weight_Unit.LB;
            weight = 2.2046225f * weight;
        } else if (unitLocal.equals(Unit.ST.getUnit())) {
            targetUnit = CsBtUtil_v11.Weight_Unit.ST;
            rawUnit = (byte) 0x19;
        } else if (unitLocal.equals(Unit.OZ.getUnit())) {
            rawUnit = (byte) 0x35;
            targetUnit = CsBtUtil_v11.Weight_Unit.OZ;
            weight = WeightConverter.kgToOunces(weight);
        }
        CsBtUtil_v11.Weight_Digit originalDigit = WeightByteParser.parseDigit(rawUnit);
        CsBtUtil_v11.Weight_Unit weightUnit = WeightByteParser.parseUnit(rawUnit);
        // Because this is empty, the check below never clears needToFormat and the pass-through
        // branch is never taken.
        String originalUnit = "";
        boolean needToFormat = true;
        if (targetUnit == weightUnit) {
            if (originalUnit != null && originalUnit.length() > 0) {
                needToFormat = false;
            }
        }
        String outPutWeightStr = "";
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        if (needToFormat) {
            if (targetUnit == CsBtUtil_v11.Weight_Unit.ST) {
                outPutWeightStr = WeightConverter.kgToPoundStoneString(kgValue);
            } else {
                if (originalDigit == CsBtUtil_v11.Weight_Digit.ZERO) {
                    outPutWeightStr = (int) weight + "";
                } else if (originalDigit == CsBtUtil_v11.Weight_Digit.ONE) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.0", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                } else if (originalDigit == CsBtUtil_v11.Weight_Digit.THREE) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.000", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00", symbols);
                    outPutWeightStr = decimalFormat.format(weight);
                }
            }
        } else {
            outPutWeightStr = originalUnit;
        }

        return outPutWeightStr;
    }

    /**
     * Gives the same mapping as getWeightExchangeUnit, but by direct string comparison; "kg" and
     * any unknown stored value both get the kilo label.
     */
    public static String getWeightUnitName(Context context) {
        String unitName = context.getResources().getString(R.string.kilo);
        String unitLocal = SettingsManager.getInstance(context).getWeightUnit();
        if (unitLocal.equals(Unit.JIN.getUnit())) {
            unitName = context.getResources().getString(R.string.jin);
        } else if (unitLocal.equals(Unit.LB.getUnit())) {
            unitName = context.getResources().getString(R.string.pounds);
        } else if (unitLocal.equals(Unit.ST.getUnit())) {
            unitName = context.getResources().getString(R.string.st);
        } else if (unitLocal.equals(Unit.OZ.getUnit())) {
            unitName = context.getResources().getString(R.string.oz);
        }
        return unitName;
    }

    /**
     * JIN, LB, OZ and ST (as a decimal number of stones) convert; every other unit returns the
     * kilogram value unchanged.
     */
    public float fromKG(float val) {
        float ret = val;
        if (this.unit.equals(Unit.JIN.getUnit())) {
            ret = Unit.KG.toJin(val);
        } else if (this.unit.equals(Unit.LB.getUnit())) {
            ret = Unit.KG.toLb(val);
        } else if (this.unit.equals(Unit.OZ.getUnit())) {
            ret = WeightConverter.kgToOunces(val);
        } else if (this.unit.equals(Unit.ST.getUnit())) {
            // Decimal stones come from the rounded pound value, e.g. 70 kg gives 154.4 lb through
            // toLb, then about 11.029 st.
            ret = Unit.KG.toLb(val) / 14f;
        }
        return ret;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * For CM, appends the raw float and "cm", e.g. 175.5 gives "175.5cm". Any other constant,
     * including INCH and the weight units, treats height as centimetres and renders feet and
     * inches such as 5'9".
     */
    public String lengthConver(float height) {

        String heightStr;
        if (unit.equals(Unit.CM.getUnit())) {
            heightStr = height + "" + Unit.CM.getUnit();
        } else {
            int[] feetAndInches = Unit.exchangeUnitCmToFeetAndInch(height);
            heightStr = "" + feetAndInches[0] + "'" + feetAndInches[1] + "\"";
        }


        return heightStr;
    }

    /**
     * Same as lengthConver, except that the centimetre case is rounded to one decimal by decimal()
     * and carries no unit suffix.
     */
    public String lengthConverNoStr(float height) {

        String heightStr;
        if (unit.equals(Unit.CM.getUnit())) {
            heightStr = "" + decimal(height);
        } else {
            int[] feetAndInches = Unit.exchangeUnitCmToFeetAndInch(height);
            heightStr = "" + feetAndInches[0] + "'" + feetAndInches[1] + "\"";
        }


        return heightStr;
    }

    public void setUnit(String unit) {
        // This changes the string stored on the shared enum constant for the whole process, which
        // changes what fromString() and every equality check in this class match.
        this.unit = unit;
    }

    /**
     * Only INCH and FEET convert; cm and every weight constant return val unchanged.
     */
    public float toCm(float val) {

        float ret = val;
        if (unit.equals(Unit.INCH.getUnit())) {
            ret = val * 2.54f;
        } else if (unit.equals(Unit.FEET.getUnit())) {
            ret = val * 30.48f;
        }
        return ret;
    }

    /**
     * 0.3937008 is inches per centimetre, so the cm case divides by 12 to reach feet, e.g. 30.48
     * cm gives 12 in, then 1.0 ft.
     */
    public float toFeet(float val) {
        float ret = val;
        if (unit.equals(Unit.CM.getUnit())) {
            ret = val * 0.3937008f / 12.f;
        } else if (unit.equals(Unit.INCH.getUnit())) {
            ret = val * 0.0833333f;
        }
        return ret;
    }

    public float toInch(float val) {

        float ret = val;
        if (unit.equals(Unit.CM.getUnit())) {
            ret = val * (0.3937008f);
        } else if (unit.equals(Unit.FEET.getUnit())) {
            ret = val * 12.f;
        }
        return ret;
    }

    /**
     * Only KG doubles; any other unit, LB included, returns val unchanged.
     */
    public float toJin(float val) {
        float ret = val;
        if (unit.equals(Unit.KG.getUnit())) {
            ret = val * 2.f;
        }
        return ret;
    }

    /**
     * JIN halves, LB multiplies by 0.4535924, and OZ delegates to WeightConverter; kg and the
     * length units pass through.
     */
    public float toKg(float val) {
        float ret = val;
        if (unit.equals(Unit.JIN.getUnit())) {
            ret = val * 0.5f;
        } else if (unit.equals(Unit.LB.getUnit())) {
            ret = val * 0.4535924f;
        } else if (unit.equals(Unit.OZ.getUnit())) {
            ret = WeightConverter.ouncesToKg(val);
        }
        return ret;
    }

    /**
     * 解析“英石:磅”格式的重量并换算为千克
     */
    public float toKg(String weightStr) {
        // Ignores this constant's unit. Input that does not split into exactly two parts, such as
        // "11", "11:" or an empty string, yields 0. Non-numeric parts throw NumberFormatException.
        float ret = 0;
        String separator = ":";
        String[] stonesAndPounds = weightStr.split(separator);
        if (stonesAndPounds.length == 2) {
            // 英石部分
            int stones = Integer.parseInt(stonesAndPounds[0]);
            // 磅部分
            float pounds = Float.parseFloat(stonesAndPounds[1]);


            // For example, "11:2.5" gives 156.5 lb, which LB.toKg turns into about 70.987 kg.
            float totalPounds = stones * 14 + pounds;

            ret = Unit.LB.toKg(totalPounds);
        }

        // new BigDecimal(float) takes the exact binary value of ret, which is then rounded half up
        // to three places.
        return new BigDecimal(ret).setScale(3, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    public float toLb(float val) {
        float ret = val;
        if (unit.equals(Unit.KG.getUnit())) {
            // 11023/5000 is 2.2046, so v is the weight in tenths of a pound, truncated; the next
            // line lifts odd counts to the even one above, e.g. 70 kg gives 1543, then 1544,
            // returned as 154.4.
            int v = (int) (val * 10.f * 11023.f / 5000.f);
            // 圆整到偶数的 0.1 磅
            v = (v + 1) / 2 * 2;
            ret = v / 10.f;
        }
        return ret;
    }

    /**
     * lb不圆整
     */
    public float toLb_raw(float val) {
        // Converts KG with the full factor and no tenth rounding; other units pass through.
        float ret = val;
        if (unit.equals(Unit.KG.getUnit())) {
            ret = val * 2.2046225f;
        }
        return ret;
    }

    /**
     * Returns "stones:pounds" with the pounds rounded half up to one decimal. LB treats val as
     * pounds, and every other constant treats it as kilograms using the unrounded factor. For
     * example, 70 kg is 154.32358 lb, which is 11 st with 0.32358 left over, giving "11:0.3".
     */
    public String toSt(float val) {

        String ret;
        if (unit.equals(Unit.LB.getUnit())) {
            int st = (int) (val / 14f);
            float lb = val % 14;
            lb = new BigDecimal(lb).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            // A remainder that rounds up to 14 lb is one more stone.
            if (lb >= 14) {
                st++;
                lb = 0;
            }
            ret = st + ":" + lb;
        } else {
            float pounds = 2.2046225f * val;
            int st = (int) (pounds / 14f);
            float lb = pounds % 14;
            lb = new BigDecimal(lb).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            // A remainder that rounds up to 14 lb is one more stone.
            if (lb >= 14) {
                st++;
                lb = 0;
            }
            ret = st + ":" + lb;
        }

        return ret;
    }

    /**
     * Works like toSt, except that non-LB input first goes through the even-tenth rounding of
     * KG.toLb, e.g. 70 kg becomes 154.4 lb and then "11:0.4".
     */
    public String toStFirstLb(float val) {

        String ret;
        if (unit.equals(Unit.LB.getUnit())) {
            int st = (int) (val / 14f);
            float lb = val % 14;
            lb = new BigDecimal(lb).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            // A remainder that rounds up to 14 lb is one more stone.
            if (lb >= 14) {
                st++;
                lb = 0;
            }
            ret = st + ":" + lb;
        } else {
            val = Unit.KG.toLb(val);
            int st = (int) (val / 14f);
            float lb = val % 14;
            lb = new BigDecimal(lb).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            // A remainder that rounds up to 14 lb is one more stone.
            if (lb >= 14) {
                st++;
                lb = 0;
            }

            ret = st + ":" + lb;

        }

        return ret;
    }

}
