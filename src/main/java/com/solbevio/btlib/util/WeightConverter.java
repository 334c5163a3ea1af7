/*
 * Turns raw scale bytes into a WeightResult holding a display string in the scale's own unit and a
 * kilogram value, and converts between kilograms, pounds, stone:pound strings, jin and ounces.
 * Each decode method reads the unit, the decimal count and, for three bytes, the sign from the
 * flag byte through WeightByteParser, then scales the parsed integer, formats the display and
 * converts it to kilograms. For stone readings the display string is built first and then parsed
 * back by stonePoundsToKg, so the display must be set before the kilogram step.
 */
package com.solbevio.btlib.util;

import com.solbevio.btlib.model.WeightResult;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Digit;
import com.solbevio.btlib.util.CsBtUtil_v11.Weight_Unit;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeightConverter {

    public static float twice(float num){
        return 2*num;
    }


    /**
     * Stones are multiplied by 14 and added to the pounds before converting, so "12:4.2" gives
     * 172.2 lb, about 78.1086 kg, rounded half-up to 78.109. Input without exactly one colon
     * leaves kg at 0, and a stone part that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public static float stonePoundsToKg(String data){
        // 数据必须是st:lb格式,示例 12:4.2
        float kg = 0;
        String parts[] = data.split(":");
        if(parts.length ==2){
            kg = poundsToKg((Integer.parseInt(parts[0])*14)+Float.parseFloat(parts[1]));
        }

        BigDecimal bdecimal = new BigDecimal(kg);
        kg = bdecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

        return kg;
    }

    /**
     * 解析体重
     */
    public static WeightResult decodeWeight3(byte data1,byte data2,
                                               byte flag){
        // Stays 0 unless the flag selects one or two places, and it drives both the display
        // pattern and both roundings below.
        int number_of_last_decimal_places = 0;
        Weight_Unit weight_unit = WeightByteParser.parseUnit(flag);
        Weight_Digit weight_digit = WeightByteParser.parseDigit(flag);

        WeightResult result = new WeightResult();

        //小数转换值
        float formatted_value;

        //原始数值
        float numeric_value;

        byte[] weightSource = new byte[2];
        weightSource[0] = data1;
        weightSource[1] = data2;

        // If the parser yields 1234, ONE gives 123.4 and TWO gives 12.34, while any other digit
        // value keeps 1234 as a whole number.
        if (weight_digit == Weight_Digit.ONE) {
            //1位小数
            numeric_value = WeightByteParser.bytesToValue(weightSource);
            formatted_value = numeric_value / 10;
            number_of_last_decimal_places = 1;
        } else if (weight_digit == Weight_Digit.TWO) {
            //2位小数
            numeric_value = WeightByteParser.bytesToValue(weightSource);
            formatted_value = numeric_value / 100;
            number_of_last_decimal_places = 2;
        }else{
            //0位小数
            numeric_value = WeightByteParser.bytesToValue(weightSource);
            formatted_value = numeric_value;
        }

        // Forcing '.' keeps the display the same in locales whose decimal separator is a comma.
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');

        // Rounding through BigDecimal at the reading's own scale drops the float noise left by the
        // division.
        BigDecimal bdecimal = new BigDecimal(formatted_value);
        formatted_value = bdecimal.setScale(number_of_last_decimal_places, BigDecimal.ROUND_HALF_UP).floatValue();


        //体重显示格式。
        if (weight_unit == Weight_Unit.ST) {
            // The stone display comes straight from the raw bytes, not from the scaled value, with
            // whole stones from the first byte and tenths of a pound from the second, so bytes 12
            // and 42 show "12:4.2". The & 0xFF reads each byte as 0 to 255.
            result.display  = (data1 & 0xFF) + ":" + (data2 & 0xFF) / 10f;

        } else {
            if (number_of_last_decimal_places == 0) {
                result.display = "" + (int) formatted_value;
            } else if (number_of_last_decimal_places == 1) {
                result.display = new DecimalFormat("#0.0", formatSymbols).format(formatted_value);
            } else if (number_of_last_decimal_places == 2) {
                result.display = new DecimalFormat("#0.00", formatSymbols).format(formatted_value);
            }
        }

        //换算成公斤的体重。
        if (weight_unit == Weight_Unit.JIN) {
            result.value = jinToKg(formatted_value);
        } else if (weight_unit == Weight_Unit.LB) {
            result.value = poundsToKg(formatted_value);
        } else if(weight_unit ==Weight_Unit.ST){
            result.value = stonePoundsToKg(result.display);
        }else {
            result.value = formatted_value;
        }

        // The kilogram value is rounded to the reading's decimal count, so 123.4 lb (55.9733 kg)
        // is stored as 56.0.
        bdecimal = new BigDecimal(result.value);
        result.value = bdecimal.setScale(number_of_last_decimal_places, BigDecimal.ROUND_HALF_UP).doubleValue();
        return result;

    }

    /**
     * 解析称体重
     */
    public static WeightResult decodeWeight4(byte data1,byte data2,byte data3,
                                               byte flag){

        int number_of_last_decimal_places = 0;
        Weight_Unit weight_unit = WeightByteParser.parseUnit(flag);
        Weight_Digit weight_digit = WeightByteParser.parseDigit(flag);

        boolean isNegative = WeightByteParser.isNegative(flag);
        WeightResult result = new WeightResult();

        //小数转换值
        float formatted_value;

        //原始数值
        float numeric_value;

        byte[] weightSource = new byte[3];
        weightSource[0]= data1;
        weightSource[1]= data2;
        weightSource[2]= data3;

        if (weight_digit == Weight_Digit.ONE) {
            //1位小数
            numeric_value = WeightByteParser.bytesToValue(weightSource);
            formatted_value = numeric_value / 10;
            number_of_last_decimal_places = 1;
        } else if (weight_digit == Weight_Digit.TWO) {
            //2位小数
            numeric_value = WeightByteParser.bytesToValue(weightSource);
            formatted_value = numeric_value / 100;
            number_of_last_decimal_places = 2;
        } else if(weight_digit == Weight_Digit.THREE){
            //3位小数
            numeric_value = WeightByteParser.bytesToValue(weightSource);
            formatted_value = numeric_value / 1000;
            number_of_last_decimal_places = 3;
        }else{
            //0位小数
            numeric_value = WeightByteParser.bytesToValue(weightSource);
            formatted_value = numeric_value;
        }

        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');

        BigDecimal bdecimal = new BigDecimal(formatted_value);
        formatted_value = bdecimal.setScale(number_of_last_decimal_places, BigDecimal.ROUND_HALF_UP).floatValue();


        //体重显示格式。
        if (weight_unit == Weight_Unit.ST) {
            // The middle byte is not used for the stone display; tenths of a pound come from the
            // third byte.
            result.display  = (data1 & 0xFF) + ":" + (data3 & 0xFF) / 10f;

        } else {
            if (number_of_last_decimal_places == 0) {
                result.display = "" + (int) formatted_value;
            } else if (number_of_last_decimal_places == 1) {
                result.display = new DecimalFormat("#0.0", formatSymbols).format(formatted_value);
            } else if (number_of_last_decimal_places == 2) {
                result.display = new DecimalFormat("#0.00", formatSymbols).format(formatted_value);
            }else if(number_of_last_decimal_places == 3) {
                result.display = new DecimalFormat("#0.000", formatSymbols).format(formatted_value);
            }
            // The minus sign is added only to non-stone displays, while the kilogram value is
            // negated at the end for every unit.
            if (isNegative)
                result.display = "-" + result.display;
        }

        //换算成公斤的体重。
        if (weight_unit == Weight_Unit.JIN) {
            result.value = jinToKg(formatted_value);
        } else if (weight_unit == Weight_Unit.LB) {
            result.value = poundsToKg(formatted_value);
        } else if(weight_unit ==Weight_Unit.ST){
            result.value = stonePoundsToKg(result.display);
        } else if(weight_unit ==Weight_Unit.OZ){
            // Uses the same factor as ouncesToKg: 25.00 oz gives 0.7087375 kg, which the rounding
            // below turns into 0.71.
            result.value = (formatted_value*0.0283495f);
        }else {
            result.value = formatted_value;
        }

        bdecimal = new BigDecimal(result.value);
        result.value = bdecimal.setScale(number_of_last_decimal_places, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (isNegative)
            result.value = -result.value;
        return result;

    }

    // 公斤换算为磅，按偶数的十分位取整
    public static float kgToEvenTenthPounds(float kg) {
        // kg × 10 × 11023 / 5000 is kg × 2.2046 counted in tenths of a pound, truncated toward
        // zero.
        int tenths = (int) (kg * 10.0f * 11023.0f / 5000.0f);

        // Adding one, halving with integer division and doubling lifts an odd tenth count to the
        // next even one and leaves even counts unchanged. For example, 0.5 kg gives 11 tenths,
        // which becomes 12, or 1.2 lb, while 50 kg gives 1102 tenths and stays at 110.2 lb.
        tenths++;
        tenths /= 2;

        return tenths * 2 / 10f;
    }

    public static float kgToPounds(float weight_kg) {
        return kgToEvenTenthPounds(weight_kg);
    }

    public static float jinToKg(float jin) {
        return (float) (jin / 2.0d);
    }

    public static float poundsToKg(float pounds) {
        return 0.4535924f * pounds;
    }

    public static float kgToOunces(float kg){
        return 35.27396f * kg;
    }

    public static float ouncesToKg(float ounces){
        return ounces*0.0283495f;
    }

    /**
     * Uses the plain 2.2046225 factor: 70 kg is 154.3236 lb, which splits into 11 whole stones and
     * a 0.3236 lb remainder rounded to 0.3, giving "11:0.3".
     */
    public static String kgToPoundStoneString(float kg) {
        float pounds = kg*2.2046225f;
        int st = (int) (pounds/14f);
        BigDecimal bdecimal = new BigDecimal(pounds%14f);
        float lb = bdecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        return st + ":"+ lb ;
    }

    public static String kgToStoneString(float kg) {
        // Same split, but on even-tenth pounds, so 70 kg becomes 154.4 lb and gives "11:0.4".
        float pounds = kgToPounds(kg);
        int st = (int) (pounds/14f);
        BigDecimal bdecimal = new BigDecimal(pounds%14f);
        float lb = bdecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        return st + ":"+ lb ;
    }


}
