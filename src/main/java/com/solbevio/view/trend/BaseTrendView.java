/*
 * Abstract base for trend charts: it lays out six y labels from a value range and evenly spaced x
 * slots, then draws the labels, grid lines, unit and right-side text, and leaves the data plot to
 * subclasses. setxTexts stores the range and builds the y labels, and it must come first. Each
 * onDraw rereads the view size, computes x positions, maps the y labels to pixels, passes the
 * origin and scale to onAxisLayout, draws the labels, then calls drawData. Subclasses place their
 * points through xPositions and that origin and scale.
 */
package com.solbevio.view.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solbevio.mode.weigh.TrendXText;
import com.solbevio.mode.weigh.TrendYText;
import com.solbevio.view.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTrendView extends View {
    private final static int TEXT_SIZE = 10;
    private static final String EMPTY_STR = "";
    protected float padding;
    protected float textHeight;
    private float baseTextSize;

    protected int maxValue = 0;
    protected int minValue = 0;

    protected float density;

    private Paint textPaint;
    private Paint linePaint;
    private Paint unitPaint;

    private List<TrendYText> yTexts;
    protected List<Float> xPositions;
    private List<TrendXText> xTexts;
    protected int xSesion;

    protected UnitProvider unitProvider;
    protected ValueFormatter valueFormatter;
    protected int viewHeight;
    protected int viewWidth;

    public BaseTrendView(Context context) {
        this(context, null);
    }

    public BaseTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        density = getResources().getDisplayMetrics().density;

        baseTextSize = TEXT_SIZE * density;

        // Left margin that holds the y labels: at density 1 it is 10 * 2 + 2 = 22 px, and at
        // density 2 it is 44 px.
        padding = baseTextSize * 2 + 2 * density;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(baseTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.trend_view_text_clor));

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(baseTextSize * 4 / 5);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(getResources().getColor(R.color.trend_view_text_clor));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2.0f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.trend_view_text_clor));
    }

    private List<TrendYText> buildYTexts() {
        List<TrendYText> yTexts = new ArrayList<TrendYText>();
        // The step is a rounded fifth of the range. With min 40 and max 93, 53 / 5 = 10.6 gives a
        // step of 11 and labels 40, 51, 62, 73, 84, 93; the top gap absorbs the rounding, and
        // maxValue is always the last label.
        int step = Math.round((maxValue - minValue) / (float) 5);

        yTexts.add(new TrendYText(minValue));
        for (int i = 1; i < 5; i++) {
            yTexts.add(new TrendYText(minValue + i * step));
        }
        yTexts.add(new TrendYText(maxValue));
        return yTexts;
    }

    private void layoutYAxis() {
        if (yTexts == null || yTexts.isEmpty())
            return;

        Rect textBounds = new Rect();
        String firstLabel = EMPTY_STR + String.valueOf(yTexts.get(0));
        // Only the height of the first character is measured, and it serves as the shared text
        // height for the vertical spacing and label offsets below.
        textPaint.getTextBounds(firstLabel, 0, 1, textBounds);
        textHeight = textBounds.height();

        // maxValue must differ from minValue; equal values give an infinite scale.
        float yScale = (int) (viewHeight - padding - 2 * textHeight)
                / (float) (maxValue - minValue);
        // This is the pixel row of minValue, and values grow upward. With density 1, height 400,
        // padding 22 and text height 8, originY is 370 and yScale is 362 / 53 ≈ 6.83 for the range
        // 40..93, so 93 maps to about 8, one text height below the top.
        float originY = viewHeight - textHeight - padding;
        for (int i = 0; i < yTexts.size(); i++) {
            TrendYText yText = yTexts.get(i);
            yText.setyAxis(originY - (yText.getValue() - minValue) * yScale);
        }

        // Subclasses get the same origin and scale to map their own values onto this grid.
        onAxisLayout(originY, yScale);
    }

    protected void computeXPositions() {
        // from padding to width - padding / 2 - 10.
        xPositions = new ArrayList<Float>();
        // For example, width 300 and padding 22 leave 300 - 11 - 22 - 10 = 257 px; with xSesion 5
        // the step is 64.25, giving slots 22, 86.25, 150.5, 214.75 and 279. xSesion must be at
        // least 2 for the step to be finite.
        float availableWidth = viewWidth - padding / 2 - padding - 10;
        float xStep = availableWidth / (xSesion - 1);
        for (int i = 0; i < xSesion; i++) {
            float position = padding + xStep * i;
            xPositions.add(position);
        }
    }

    public abstract void onAxisLayout(float originY, float yScale);

    protected void drawLabels(Canvas canvas) {
        // 绘制X轴点
        if (xTexts != null && !xTexts.isEmpty()) {
            for (int i = 0; i < xTexts.size(); i++) {
                // Each x label's position is an index into xPositions, so it must lie in
                // 0..xSesion-1. The text is centred on that slot with its baseline on the bottom
                // edge.
                canvas.drawText(xTexts.get(i).getText(), xPositions.get(xTexts.get(i).getPosition()),
                        viewHeight, textPaint);
            }
        }

        // 绘制y轴点
        if (xTexts != null && !yTexts.isEmpty()) {
            for (int i = 0; i < yTexts.size(); i++) {
                // 绘制单前项文本
                if (valueFormatter != null){
                    String text = valueFormatter.format(yTexts.get(i).getValue(), true);

                    // The label is centred at padding / 2 in the left margin and shifted down half
                    // a text height, so it sits level with its grid line.
                    canvas.drawText(text, padding / 2, yTexts.get(i).getyAxis() + textHeight / 2, textPaint);
                }
                // 绘制横线
                if (i > 0) {
                    // 最上面的数字上面要绘制单位。
                    if (i == yTexts.size() - 1 && unitProvider != null) {
                        String unit = "";
                        if(!TextUtils.isEmpty(unitProvider.getUnit())) {
                            unit = "(" + unitProvider.getUnit() + ")";
                        }
                        Rect textBounds = new Rect();
                        unitPaint.getTextBounds(unit, 0, unit.length(), textBounds);
                        int unitHeight = textBounds.height();
                        // The unit, wrapped in parentheses, goes just below the top grid line in
                        // the smaller unit paint.
                        canvas.drawText(unit, padding / 2, yTexts.get(i).getyAxis() + unitHeight + 4, unitPaint);
                    }

                    linePaint.setStyle(Paint.Style.STROKE);
                    // Grid lines above the baseline use 3 dp dashes with 2 dp gaps and end
                    // textHeight short of the right edge.
                    PathEffect effects = new DashPathEffect(new float[] {
                            3 * density, 2 * density
                    }, 0);
                    linePaint.setPathEffect(effects);
                    Path path = new Path();
                    path.moveTo(padding, yTexts.get(i).getyAxis());
                    path.lineTo(viewWidth - textHeight, yTexts.get(i).getyAxis());
                    canvas.drawPath(path, linePaint);
                } else {
                    // Index 0 is minValue, the baseline; the text from getRightStr is drawn 8 px
                    // above it near the right side.
                    canvas.drawLine(padding, yTexts.get(i).getyAxis(),
                            viewWidth - textHeight, yTexts.get(i).getyAxis(), linePaint);
                    String rightText = getRightStr();
                    Rect textBounds = new Rect();
                    textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
                    int textWidth = textBounds.width();
                    // With centre alignment, x = width - (textWidth + textHeight) / 2 puts the
                    // text's right edge textHeight / 2 inside the view.
                    canvas.drawText(rightText, viewWidth - (textWidth + textHeight) / 2,
                            yTexts.get(i).getyAxis() - 8, textPaint);
                }
            }
        }
    }

    public abstract void drawData(Canvas canvas);

    public abstract String getRightStr();

    public int getxSesion() {
        return xSesion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The size is reread on every draw, so the layout follows resizes.
        viewHeight = getHeight();
        viewWidth = getWidth();

        // 计算x轴坐标
        computeXPositions();

        // 计算y轴坐标
        layoutYAxis();

        // 绘制文字，包括X轴文字，y轴坐标，右侧文字。
        drawLabels(canvas);

        // 绘制数据
        drawData(canvas);
    }

    public void setUnitProvider(UnitProvider unitProvider) {
        this.unitProvider = unitProvider;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setxSesion(int xSesion) {
        this.xSesion = xSesion;
    }

    public void setxTexts(List<TrendXText> xTexts, int maxValue, int minValue) {
        this.xTexts = xTexts;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // This is the only place y labels are built, so a change of range needs this call; until
        // it runs, layoutYAxis returns without doing anything.
        yTexts = buildYTexts();
    }

    public interface UnitProvider {
        String getUnit();
    }

    public interface ValueFormatter {
        String format(float value, boolean isLabel);
    }
}
