/*
 * Stores one reported point for a role's chart: average weight, a standard value, the point's
 * position, the report time as a string and its y-axis coordinate, each exposed through a getter
 * and setter.
 */
package com.solbevio.mode.weigh;

public class roleReportData {
    // 平均 体重
    private float avgWeight;
    /**
     * An int that defaults to 0 and changes only through setStandard.
     */
    private int standard;
    // 点的位置
    private int position;
    // 上报时间点
    private String weightDate;
    // Y轴
    private float yAxis;

    public float getAvgWeight() {
        return avgWeight;
    }

    public int getPosition() {
        return position;
    }

    public int getStandard() {
        return standard;
    }

    public String getWeightDate() {
        return weightDate;
    }

    public float getyAxis() {
        return yAxis;
    }

    public void setAvgWeight(float avgWeight) {
        this.avgWeight = avgWeight;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public void setWeightDate(String weightDate) {
        this.weightDate = weightDate;
    }

    public void setyAxis(float yAxis) {
        this.yAxis = yAxis;
    }
}
