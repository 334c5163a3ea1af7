/*
 * Holds one assessed period for display: a time string, a flag for showing a timeline header, the
 * dial's value as text, a history level and a standard-weight percentage. All fields are set and
 * read through plain accessors, and toString lists every field.
 */
package com.solbevio.mode.weigh;

/**
 * 评定完成后的 每周 月人的评定值
 */
public class WeighTypeEntity {
    private String time;// 时间
    private boolean hasHead;// 是否显示头部显示时间轴
    private String weightValue;//仪表盘展示数值(评定的值)
    /**
     * Level and standard are plain ints with no range check here; until they are set, the ints
     * default to 0 and hasHead to false.
     */
    private int level;// 历史评定等级(仪表盘)
    private int standard;// 这个值代表这时间的标准体重百分比
    public int getLevel() {
        return level;
    }

    public int getStandard() {
        return standard;
    }

    public String getTime() {
        return time;
    }

    public String getWeightValue() {
        return weightValue;
    }

    public boolean isHasHead() {
        return hasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeightValue(String weightValue) {
        this.weightValue = weightValue;
    }

    @Override
    public String toString() {
        return "WeighTypeEntity{" +
                "time='" + time + '\'' +
                ", hasHead=" + hasHead +
                ", weightValue='" + weightValue + '\'' +
                ", level=" + level +
                ", standard=" + standard +
                '}';
    }
}
