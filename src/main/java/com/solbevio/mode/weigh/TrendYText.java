/*
 * Pairs an integer label value, set at construction, with a float y-axis coordinate for text on a
 * history chart's axis.
 */
package com.solbevio.mode.weigh;

/**
 * 显示历史图中y轴上点的坐标实体类
 */
public class TrendYText
{
    private int value;
    private float yAxis;

    /**
     * yAxis stays 0 until setyAxis is called.
     */
    public TrendYText(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public float getyAxis()
    {
        return yAxis;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public void setyAxis(float yAxis)
    {
        this.yAxis = yAxis;
    }
}
