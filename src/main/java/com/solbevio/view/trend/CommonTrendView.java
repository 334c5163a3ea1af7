/*
 * Draws one series of average weights with an optional horizontal goal line, and lets the user
 * pick a point by tapping near it. setReportData stores the data, selects the last point and
 * rebuilds the y range from the data and the goal. onAxisLayout maps the values and the goal to
 * canvas y, and drawData draws the series, the selected point's value bubble and then the goal
 * line. Each draw records the bubble's bounds, which onTouchEvent uses to tell a tap on the
 * bubble, sent to the listener, from a tap that moves the selection.
 */
package com.solbevio.view.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solbevio.mode.Constant;
import com.solbevio.mode.weigh.TrendXText;
import com.solbevio.mode.weigh.roleReportData;
import com.solbevio.view.R;

import java.util.List;

public class CommonTrendView extends BaseTrendView {

    private Paint trendPaint;

    private Paint whitePaint;
    private Paint pinkPaint;

    /**
     * Radii for the point markers: an unselected point is a pink disc of selectedRadius with a
     * white centre of unselectedRadius.
     */
    protected float selectedRadius;
    protected float unselectedRadius;

    /**
     * Index into reportData of the point that carries the bubble. setReportData sets it to the
     * last point, and taps move it.
     */
    private int selectedIndex;

    private Bitmap popBitmap;

    private LayoutInflater inflater;
    private View popView;

    /**
     * A goal of 0 means no goal: no line is drawn and the y range ignores it.
     */
    private float goalWeight;
    private float goalY;

    private List<TrendXText> xTexts;
    private Paint goalTextPaint;
    private Paint goalPaint;

    private List<roleReportData> reportData;

    OnPointClickListener listener;

    /**
     * Screen bounds of the bubble from the last draw, used for hit testing. They are all 0 until a
     * bubble has been drawn.
     */
    private float popLeft;
    private float popRight;
    private float popTop;
    private float popBottom;

    private String unitStr;


    public CommonTrendView(Context context) {
        super(context);
        initPaints(context);
    }

    public CommonTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    private void initPaints(Context context) {
        trendPaint = new Paint();
        trendPaint.setAntiAlias(true);
        trendPaint.setStrokeWidth(density * 2);
        trendPaint.setStyle(Paint.Style.STROKE);
        trendPaint.setColor(getResources().getColor(R.color.pink));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(getResources().getColor(R.color.white));

        pinkPaint = new Paint();
        pinkPaint.setAntiAlias(true);
        pinkPaint.setColor(getResources().getColor(R.color.pink));

        goalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goalTextPaint.setTextSize(density * 10);
        goalTextPaint.setTextAlign(Paint.Align.CENTER);
        goalTextPaint.setColor(getResources().getColor(R.color.trend_view_text_clor));

        goalPaint = new Paint();
        goalPaint.setAntiAlias(true);
        // The goal stroke is 2 raw pixels, not scaled by density like trendPaint.
        goalPaint.setStrokeWidth(2);
        goalPaint.setStyle(Paint.Style.STROKE);
        goalPaint.setColor(getResources().getColor(R.color.trend_view_text_clor));

        selectedRadius = density * 5;

        unselectedRadius = density * 2;

        this.setxSesion(Constant.WEEK_XSESION);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public String getRightStr() {
        return unitStr;
    }

    /**
     * Affects the y range only from the next setReportData on, since buildYTexts runs from there.
     */
    public void setGoalWeight(float goalWeight) {
        this.goalWeight = goalWeight;
    }

    public void setxTexts(List<TrendXText> xTexts) {
        this.xTexts = xTexts;
    }

    public void setOnPointClickListener(OnPointClickListener listener) {
        this.listener = listener;
    }

    public List<roleReportData> getReportData() {
        return reportData;
    }

    /**
     * The list must be non-null. A non-empty list moves the selection to its last point, and an
     * empty one keeps the old index. The y range is rebuilt here, so call setGoalWeight and
     * setxTexts first.
     */
    public void setReportData(List<roleReportData> reportData) {
        this.reportData = reportData;

        if (reportData.size() > 0) {
            selectedIndex = reportData.size() - 1;
        }
        buildYTexts();
    }

    /**
     * The top is the highest value plus 5, rounded, and the bottom is the lowest value minus
     * COMMON_BOTTOM_FLOAT_RANGE, rounded. With goal 60 and values 58 and 63, the goal seeds both
     * ends, the max becomes 63 and the top 68. Without a goal, both ends start from the first
     * value and the bottom is floored at 0. With neither data nor goal, the range is fixed at 25
     * down to 0.
     */
    private void buildYTexts() {

        float maxWeight;
        float minWeight;

        if (goalWeight != 0) {
            maxWeight = goalWeight;
            minWeight = goalWeight;

            if (reportData != null) {
                for (int i = 0; i < reportData.size(); i++) {
                    roleReportData data = reportData.get(i);
                    if (data.getAvgWeight() > maxWeight) {
                        maxWeight = data.getAvgWeight();
                    } else if (data.getAvgWeight() < minWeight) {
                        minWeight = data.getAvgWeight();
                    }
                }
            }

            int topInterval = Math.round(maxWeight + 5);
            int bottomInterval = Math.round(minWeight - Constant.COMMON_BOTTOM_FLOAT_RANGE);

            setxTexts(xTexts, topInterval, bottomInterval);

        } else if (reportData != null && reportData.size() > 0) {
            maxWeight = reportData.get(0).getAvgWeight();
            minWeight = reportData.get(0).getAvgWeight();

            for (int i = 0; i < reportData.size(); i++) {
                roleReportData data = reportData.get(i);
                if (data.getAvgWeight() > maxWeight) {
                    maxWeight = data.getAvgWeight();
                } else if (data.getAvgWeight() < minWeight) {
                    minWeight = data.getAvgWeight();
                }
            }

            int topInterval = Math.round(maxWeight + 5);
            int bottomInterval = Math.round(minWeight - Constant.COMMON_BOTTOM_FLOAT_RANGE < 0 ? 0 : minWeight - Constant.COMMON_BOTTOM_FLOAT_RANGE);

            setxTexts(xTexts, topInterval, bottomInterval);

        } else {
            setxTexts(xTexts, 25, 0);
        }
    }


    /**
     * Uses the same mapping as the data points, so the goal line and the series share one scale.
     */
    @Override
    public void onAxisLayout(float axisLine, float yScale) {
        if (goalWeight != 0) {
            goalY = axisLine - yScale * (goalWeight - minValue);
        }
        if (reportData != null) {
            for (int i = 0; i < reportData.size(); i++) {
                roleReportData weightData = reportData.get(i);
                weightData.setyAxis(axisLine - yScale * (weightData.getAvgWeight() - minValue));
            }
        }
    }

    /**
     * The goal is drawn after the points, so its line and label lie on top of the series.
     */
    @Override
    public void drawData(Canvas canvas) {
        drawPoints(canvas);
        drawGoal(canvas);
    }

    private void drawGoal(Canvas canvas) {
        if (this.goalWeight != 0) {
            // The line runs from padding to textHeight short of the right edge. The label is
            // centred at padding plus half its width, so it starts at padding, and it sits 8 px
            // above the line. Without a unit provider the label is empty.
            canvas.drawLine(padding, goalY, viewWidth - textHeight, goalY, goalPaint);

            String goalStr = "";
            if (unitProvider != null) {
                goalStr = getContext().getString(R.string.aboutWeightGoal) + valueFormatter.format(goalWeight,
                        true) + unitProvider.getUnit();
            }

            Rect bounds = new Rect();
            goalTextPaint.getTextBounds(goalStr, 0, goalStr.length(), bounds);

            int textWidth = bounds.width();//测量字符串的宽度

            canvas.drawText(goalStr, padding + textWidth / 2, goalY - 8, goalTextPaint);
        }
    }

    /**
     * Each point is drawn as stacked circles. The selected point gets a white halo 3 px wider than
     * selectedRadius, then the pink disc, then a white centre 2 px smaller than unselectedRadius.
     */
    private void drawPoints(Canvas canvas) {
        if (reportData != null) {
            for (int i = 0; i < reportData.size(); i++) {
                roleReportData weightData = reportData.get(i);
                if (i < reportData.size() - 1) {
                    roleReportData nextWeightData = reportData.get(i + 1);
                    canvas.drawLine(xPositions.get(weightData.getPosition()), weightData.getyAxis(), xPositions.get(nextWeightData.getPosition()),
                            nextWeightData.getyAxis(), trendPaint);
                }

                if (selectedIndex == i) {
                    canvas.drawCircle(xPositions.get(weightData.getPosition()), weightData.getyAxis(),
                            selectedRadius + 3, whitePaint);
                    canvas.drawCircle(xPositions.get(weightData.getPosition()), weightData.getyAxis(),
                            selectedRadius, pinkPaint);
                    canvas.drawCircle(xPositions.get(weightData.getPosition()), weightData.getyAxis(),
                            unselectedRadius - 2, whitePaint);

                    popView = inflater.inflate(R.layout.trend_common_pop_layout, null);
                    TextView popContent = (TextView) popView.findViewById(R.id.popContent);
                    if (unitProvider != null) {
                        popContent.setText(valueFormatter.format(reportData.get(selectedIndex).getAvgWeight(), false) + unitProvider
                                .getUnit());
                    }

                    popBitmap = BitmapUtils.fromView(popView);
                    // On the right half of the view the bubble sits above and to the left of the
                    // point; otherwise it sits below and to the right. Either way it is offset 8
                    // px, and its bounds are saved for containsPopArea.
                    if (xPositions.get(weightData.getPosition()) > viewWidth / 2) {

                        canvas.drawBitmap(popBitmap, xPositions.get(weightData.getPosition()) - popBitmap.getWidth() - 8, weightData.getyAxis() - popBitmap.getHeight() - 8, whitePaint);

                        popLeft = xPositions.get(weightData.getPosition()) - popBitmap.getWidth() - 8;
                        popRight = popLeft + popBitmap.getWidth();
                        popTop = weightData.getyAxis() - popBitmap.getHeight() - 8;
                        popBottom = popTop + popBitmap.getHeight();
                    } else {

                        canvas.drawBitmap(popBitmap, xPositions.get(weightData.getPosition()) + 8, weightData.getyAxis() + 8, whitePaint);

                        popLeft = xPositions.get(weightData.getPosition()) + 8;
                        popRight = popLeft + popBitmap.getWidth();
                        popTop = weightData.getyAxis() + 8;
                        popBottom = popTop + popBitmap.getHeight();
                    }

                } else {
                    canvas.drawCircle(xPositions.get(weightData.getPosition()), weightData.getyAxis(),
                            selectedRadius, pinkPaint);
                    canvas.drawCircle(xPositions.get(weightData.getPosition()), weightData.getyAxis(),
                            unselectedRadius, whitePaint);
                }
            }
        }
    }

    /**
     * Only ACTION_UP acts, and every event is consumed. A tap inside the last drawn bubble reports
     * the selected point to the listener, and any other tap moves the selection to the nearest
     * point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();

                // Nothing is selectable until report data is set.
                if (reportData != null && !reportData.isEmpty()) {
                    if (containsPopArea(x, y)) {//点击的是 pop
                        if (listener != null) {
                            listener.onPointClick(reportData.get(selectedIndex));
                        }
                    } else {//不是pop
                        // The loop stops at the first point nearer the tap than its successor. If
                        // there is none and the tap is strictly nearer the last point, that point
                        // is chosen. With x at 0, 100 and 200, a tap at 160 compares 160 with 60,
                        // then 60 with 40, and selects index 2; a tap at 40 selects index 0 at
                        // once. An exact tie at the last pair, or a single point, leaves the
                        // selection unchanged.
                        for (int i = 0; i < reportData.size(); i++) {
                            roleReportData weightData = reportData.get(i);
                            if (i < reportData.size() - 1) {
                                roleReportData nextWeightData = reportData.get(i + 1);
                                if (Math.abs(xPositions.get(weightData.getPosition()) - x) < Math.abs(xPositions.get(nextWeightData.getPosition()) - x)) {
                                    selectedIndex = i;
                                    invalidate();
                                    break;
                                } else if (i == reportData.size() - 2 && Math.abs(xPositions.get(weightData.getPosition()) - x) > Math.abs(xPositions.get(nextWeightData.getPosition()) - x)) {
                                    selectedIndex = i + 1;
                                    invalidate();
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * All four bounds are inclusive.
     */
    public boolean containsPopArea(float x, float y) {

        if ((popLeft <= x && x <= popRight) && (popTop <= y && y <= popBottom)) {
            return true;
        } else {
            return false;
        }

    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr;
    }

    public interface OnPointClickListener {
        public void onPointClick(roleReportData data);
    }
}
