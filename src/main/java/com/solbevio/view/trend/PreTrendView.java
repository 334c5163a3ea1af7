/*
 * Draws a weight trend chart for the months of pregnancy. The chart has two reference lines built
 * from the pre-pregnancy weight, a pink line through the recorded weights, and a popup for one
 * selected record. setRoleInfo and setReportData supply the data, and onAxisLayout turns values
 * into pixel heights. drawData then paints the reference lines first and the trend and selection
 * over them. A tap picks the record nearest on the x axis, and the next draw shows its popup. Each
 * point's position is a key into the base class's xPositions, so every position used must have an
 * x coordinate there.
 */
package com.solbevio.view.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.solbevio.mode.Constant;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.weigh.StandardPoint;
import com.solbevio.mode.weigh.TrendXText;
import com.solbevio.mode.weigh.roleReportData;
import com.solbevio.view.R;
import com.solbevio.view.text.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PreTrendView extends BaseTrendView {
    private LayoutInflater inflater;
    private Paint standardPaint;
    /**
     * Main reference line, rebuilt by TrendStandardCalculator each time refreshStandardPoints
     * runs.
     */
    private List<StandardPoint> standardPoints;
    private List<StandardPoint> secondaryStandardPoints;
    /**
     * Index into reportData of the highlighted record; -1 means no record is highlighted and no
     * popup is drawn.
     */
    private int selectedIndex = -1;
    private Bitmap popupBitmap;
    private View popupView;
    private CustomTextView weightText;
    private CustomTextView weekText;
    private Paint trendPaint;
    private Paint pointPaint;
    private Paint dashedPaint;
    private Paint whitePaint;
    private List<TrendXText> xTexts;
    /**
     * Pre-pregnancy weight, taken from PregregInfo in setRoleInfo; it anchors both reference lines
     * and the y range.
     */
    private float prepregWeight;
    private List<roleReportData> reportData;

    protected float circleRadius;
    // 内圆的半径
    protected float innerRadius;
    private PregregInfo pregnancyInfo;

    public PreTrendView(Context context) {
        super(context);
        initPaints(context);
    }

    public PreTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Parses date with the given pattern in the default locale. If parsing fails, it logs the
     * error and returns the current time instead of throwing.
     */
    public static long parseDateToMillis(String date, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Date parsedDate = new Date(); // 默认当前时间
        try {
            parsedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate.getTime();
    }

    private void initPaints(Context context) {
        standardPoints = new ArrayList<>();
        secondaryStandardPoints = new ArrayList<>();

        standardPaint = new Paint();
        standardPaint.setAntiAlias(true);
        // Stroke widths and radii are multiplied by the base class's density, so they keep the
        // same physical size on every screen.
        standardPaint.setStrokeWidth(density);
        standardPaint.setStyle(Paint.Style.STROKE);
        standardPaint.setPathEffect(null);
        standardPaint.setColor(getResources().getColor(R.color.standar_point_clor1));

        trendPaint = new Paint();
        trendPaint.setAntiAlias(true);
        trendPaint.setStrokeWidth(density * 2);
        trendPaint.setStyle(Paint.Style.STROKE);
        trendPaint.setColor(getResources().getColor(R.color.pink));

        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStrokeWidth(density);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(getResources().getColor(R.color.dashed_pink));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(getResources().getColor(R.color.white));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(getResources().getColor(R.color.pink));

        circleRadius = 5 * density;
        innerRadius = 2 * density;

        setxSesion(Constant.PRE_XSESION);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Draws the trend line and the selected point. It relies on onAxisLayout having set each
     * record's yAxis first. It returns early until both the records and the pregnancy info have
     * been set.
     */
    private void drawSelectedPoint(Canvas canvas) {
        if (reportData == null || pregnancyInfo == null) {
            return;
        }

        for (int i = 0; i < reportData.size(); i++) {
            roleReportData dataPoint = reportData.get(i);
            // 如果有下一个点，画连接线
            if (i < reportData.size() - 1) {
                roleReportData dataPointNext = reportData.get(i + 1);
                canvas.drawLine(xPositions.get(dataPoint.getPosition()), dataPoint.getyAxis(), xPositions.get(dataPointNext.getPosition()), dataPointNext.getyAxis(), trendPaint);
            }
        }

        if (selectedIndex != -1) {
            roleReportData selectedPoint = reportData.get(selectedIndex);
            // Vertical dashed guide through the selected point, running from just above the x-axis
            // labels to half a text height below the top.
            canvas.drawLine(xPositions.get(selectedPoint.getPosition()), viewHeight - padding - textHeight - 4, xPositions.get(selectedPoint.getPosition()), textHeight / 2.0f, dashedPaint);
            // The three circles are drawn in order: a white halo 3 px wider than the point, then
            // the pink dot, then a white centre, which together form a ring.
            canvas.drawCircle(xPositions.get(selectedPoint.getPosition()), selectedPoint.getyAxis(), circleRadius + 3, whitePaint);
            canvas.drawCircle(xPositions.get(selectedPoint.getPosition()), selectedPoint.getyAxis(), circleRadius, pointPaint);
            canvas.drawCircle(xPositions.get(selectedPoint.getPosition()), selectedPoint.getyAxis(), innerRadius - 0.2f, whitePaint);
            // 生成 PopupView 的 Bitmap
            popupView = inflater.inflate(R.layout.trend_pro_pop_layout, null);
            weightText = (CustomTextView) popupView.findViewById(R.id.weightText);
            weekText = (CustomTextView) popupView.findViewById(R.id.weekText);
            if (unitProvider != null) {
                weightText.setText(valueFormatter.format(reportData.get(selectedIndex).getAvgWeight(), false) + unitProvider.getUnit());
            } else {
                weightText.setText(reportData.get(selectedIndex).getAvgWeight() + "kg");
            }
            // The weight date and the due date use different patterns, yyyyMMdd and yyyy-MM-dd. If
            // either string does not match, parseDateToMillis substitutes the current time.
            int weekIndex = pregnancyInfo.getTrendPrepregWeek(parseDateToMillis(reportData.get(selectedIndex).getWeightDate(), "yyyyMMdd"), parseDateToMillis(pregnancyInfo.getEdd(), "yyyy-MM-dd"));
            weekText.setText("孕" + weekIndex + "周");
            popupBitmap = BitmapUtils.fromView(popupView);
            // 根据选中点的位置来调整弹出框的位置
            if (xPositions.get(selectedPoint.getPosition()) > viewWidth / 2) {
                if (selectedPoint.getyAxis() - popupBitmap.getHeight() > 0) {
                    canvas.drawBitmap(popupBitmap, xPositions.get(selectedPoint.getPosition()) - popupBitmap.getWidth() - 8, selectedPoint.getyAxis() - popupBitmap.getHeight() - 8, whitePaint); // 左边
                } else {
                    canvas.drawBitmap(popupBitmap, xPositions.get(selectedPoint.getPosition()) - popupBitmap.getWidth() - 8, selectedPoint.getyAxis() + 8, whitePaint); // 左边
                }
            } else {
                canvas.drawBitmap(popupBitmap, xPositions.get(selectedPoint.getPosition()) + 8, selectedPoint.getyAxis() - popupBitmap.getHeight() - 8, whitePaint); // 右边
            }
        }
    }

    @Override
    public void onAxisLayout(float originY, float yScale) {
        for (int i = 0; i < standardPoints.size(); i++) {
            StandardPoint standardPoint = standardPoints.get(i);
            standardPoint.setyAxis(originY - (standardPoint.getValue() - minValue) * yScale);
        }
        for (int i = 0; i < secondaryStandardPoints.size(); i++) {
            StandardPoint secondaryStandardPoint = secondaryStandardPoints.get(i);
            secondaryStandardPoint.setyAxis(originY - (secondaryStandardPoint.getValue() - minValue) * yScale);
        }

        if (reportData != null && !reportData.isEmpty()) {
            for (int i = 0; i < reportData.size(); i++) {
                roleReportData data = reportData.get(i);
                data.setyAxis(originY - (data.getAvgWeight() - minValue) * yScale);
            }
        }
    }

    /**
     * The y range is the pre-pregnancy weight −5 to +25, rounded. Example: 52.4 gives 47..77. This
     * uses whatever xTexts holds at the time of the call, so set it before setRoleInfo.
     */
    public void refreshStandardPoints(int pregnancyType) {
        // The two lists are cleared and refilled in place, so the view keeps the same list
        // objects.
        TrendStandardCalculator.buildStandardPoints(pregnancyType, prepregWeight, standardPoints, secondaryStandardPoints);
        int maxY = Math.round(prepregWeight + Constant.PRO_TOP_FLOAT_RANGE);
        int minY = Math.round(prepregWeight - Constant.PRO_BOTTOM_FLOAT_RANGE);
        // The rounded bounds pass to the base class along with the current xTexts, which fixes the
        // y scale that onAxisLayout later uses.
        setxTexts(xTexts, maxY, minY);
    }

    @Override
    public void drawData(Canvas canvas) {
        drawStandardLines(canvas);
    }

    /**
     * The reference lines are drawn before drawSelectedPoint, so the trend line, the selected
     * point and the popup end up on top of them.
     */
    public void drawStandardLines(Canvas canvas) {
        // 循环遍历点列表并绘制线段
        for (int i = 0; i < standardPoints.size(); i++) {
            StandardPoint firstPoint = standardPoints.get(i);
            // 如果有下一个点，画线段
            if (i < standardPoints.size() - 1) {
                StandardPoint secondPoint = standardPoints.get(i + 1);
                canvas.drawLine(xPositions.get(firstPoint.getPosition()), firstPoint.getyAxis(), xPositions.get(secondPoint.getPosition()), secondPoint.getyAxis(), standardPaint);
            }
        }
        for (int i = 0; i < secondaryStandardPoints.size(); i++) {
            StandardPoint firstPoint = secondaryStandardPoints.get(i);

            // 如果有下一个点，画线段
            if (i < secondaryStandardPoints.size() - 1) {
                StandardPoint secondPoint = secondaryStandardPoints.get(i + 1);
                canvas.drawLine(xPositions.get(firstPoint.getPosition()), firstPoint.getyAxis(), xPositions.get(secondPoint.getPosition()), secondPoint.getyAxis(), standardPaint);
            }
        }
        // 绘制选中的点和弹出框
        drawSelectedPoint(canvas);
    }

    public List<roleReportData> getReportData() {
        return reportData;
    }

    @Override
    public String getRightStr() {
        return Constant.PRE_TREND_VIEW_UNIT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取触摸事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float touchX = event.getX(); // 获取触摸点的 X 坐标

                if (reportData != null && !reportData.isEmpty()) {
                    // 遍历所有数据点，判断触摸点是否接近某个点
                    for (int i = 0; i < reportData.size(); i++) {
                        roleReportData dataPoint = reportData.get(i);
                        if (i < reportData.size() - 1) {
                            roleReportData dataPointNext = reportData.get(i + 1);
                            // 精确判断当前触摸点是否离某个点最近，且不被更近的点覆盖
                            if (Math.abs(xPositions.get(dataPoint.getPosition()) - touchX) < Math.abs(xPositions.get(dataPointNext.getPosition()) - touchX)) {
                                selectedIndex = i;
                                invalidate(); // 请求重绘
                                break;
                            }
                            // 如果是最后一个点，且触摸点更接近它
                            if (i == reportData.size() - 2 && Math.abs(xPositions.get(dataPoint.getPosition()) - touchX) > Math.abs(xPositions.get(dataPointNext.getPosition()) - touchX)) {
                                selectedIndex = i + 1; // 选择最后一个点
                                invalidate(); // 请求重绘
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
     * Expects a non-null list. Each new list highlights its last record, and an empty list clears
     * the highlight.
     */
    public void setReportData(List<roleReportData> reportData) {
        this.reportData = reportData;
        selectedIndex = -1;
        if (reportData.size() != 0) {
            selectedIndex = reportData.size() - 1;
        }
    }

    /**
     * Must run before any draw that shows a popup, because drawSelectedPoint reads the due date
     * from pregnancyInfo.
     */
    public void setRoleInfo(PregregInfo pregnancyInfo, int pregnancyType) {
        this.prepregWeight = pregnancyInfo.getPrepreg_weight();
        this.pregnancyInfo = pregnancyInfo;
        refreshStandardPoints(pregnancyType);
    }

    /**
     * Only stores the labels; they take effect on the next refreshStandardPoints, which
     * setRoleInfo calls.
     */
    public void setxTexts(List<TrendXText> xTexts) {
        this.xTexts = xTexts;
    }

}
