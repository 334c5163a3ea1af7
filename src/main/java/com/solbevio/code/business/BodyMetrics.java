/*
 * Turns scale readings into weigh records and derives and grades BMI. calculateBmi works from
 * height in centimetres and weight, while classifyBmi reads the BMI already stored on a record, so
 * the record's BMI must be set before it is graded. buildWeighEntity fills a record from either a
 * weight-only reading or a body-fat reading.
 */
package com.solbevio.code.business;

import com.solbevio.btlib.model.data.FatInfo;
import com.solbevio.btlib.model.data.MeasureInfo;
import com.solbevio.btlib.model.data.WeightInfo;
import com.solbevio.mode.weigh.WeighEntity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BodyMetrics {
    /**
     * BMI is weight divided by height in metres squared, rounded to one decimal by formatting and
     * parsing back: 170 and 65 give 65 / 2.89 = 22.49, so "22.5" and then 22.5f. The result is 0
     * when height is zero or the weight truncates to 0, that is, below 1.
     */
    public static float calculateBmi(float height, double weight) {
        float bmi = 0f;
        if (height != 0 && (int) weight != 0) {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // A fixed '.' keeps Float.valueOf able to parse the text in locales whose default
            // separator is a comma.
            dfs.setDecimalSeparator('.');
            DecimalFormat df = new DecimalFormat("##0.0", dfs);
            bmi = Float.valueOf(df.format(weight / ((height / 100.0) * (height / 100.0))));
        }
        return bmi;
    }

    /**
     * @param weighEntity 称重记录
     * @return 状态
     */
    public static int classifyBmi(WeighEntity weighEntity) {
        float bmi = weighEntity.getBmi();

        if (bmi < 18.5) {
            return -1;
        } else if (bmi <= 23.9) {
            return 0;
        } else if (bmi < 28) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Type 0 casts info to WeightInfo and keeps only the weight; any other type casts to FatInfo
     * and also copies role and body composition, so a type that does not match the object throws
     * ClassCastException. BMI is not set here.
     */
    public static WeighEntity buildWeighEntity(MeasureInfo info, int type) {
        WeighEntity weighEntity = new WeighEntity();
        if (type == 0) {
            WeightInfo weightInfo = (WeightInfo) info;
            weighEntity.setAccount_id(0L);
            weighEntity.setRole_id(0L);
            weighEntity.setWeight((float) weightInfo.getWeight());
            weighEntity.setMeasure_ts(System.currentTimeMillis());
        } else {
            FatInfo fatInfo = (FatInfo) info;
            weighEntity.setAccount_id(0L);
            weighEntity.setRole_id(fatInfo.getRoleId());
            weighEntity.setWeight((float) fatInfo.getWeight());
            weighEntity.setAxunge((float) fatInfo.getAxunge());
            weighEntity.setBone((float) fatInfo.getBone());
            weighEntity.setMetabolism((float) fatInfo.getMetabolism());
            weighEntity.setMuscle((float) fatInfo.getMuscle());
            weighEntity.setViscera((float) fatInfo.getViscera());
            weighEntity.setWater((float) fatInfo.getWater());
            weighEntity.setMeasure_ts(System.currentTimeMillis());
        }

        return weighEntity;
    }


}
