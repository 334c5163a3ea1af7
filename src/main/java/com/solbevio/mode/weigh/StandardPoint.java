/*
 * Stores one point of a standard curve: an integer position, a float value and a float y-axis
 * value, each read and written through its own getter and setter.
 */
package com.solbevio.mode.weigh;

/**
 * 标准曲线实体类
 */
public class StandardPoint
{
    private int position;
    private float value;// value
    private float yAxis;//y轴数值

    public int getPosition()
    {
        return position;
    }

    public float getValue()
    {
        return value;
    }


    public float getyAxis()
    {
        return yAxis;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    public void setyAxis(float yAxis)
    {
        this.yAxis = yAxis;
    }
}
