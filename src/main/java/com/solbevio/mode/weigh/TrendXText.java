/*
 * Immutable pair of a label and the int position where a trend chart draws it on its x axis.
 */
package com.solbevio.mode.weigh;

/**
 * 显示历史图中x轴上的文字及其位置
 */
public class TrendXText
{
    private String text;
    /**
     * Its unit and origin are up to the chart code that builds it.
     */
    private int position;

    public TrendXText(String text, int position)
    {
        this.text = text;
        this.position = position;
    }

    public String getText()
    {
        return text;
    }

    public int getPosition()
    {
        return position;
    }
}
