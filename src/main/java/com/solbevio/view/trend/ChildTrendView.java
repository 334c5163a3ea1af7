/*
 * Draws five reference curves, labelled -2, -1, 0, 1 and 2, behind a series of measured averages,
 * and pins a marker and a bubble with the value and the age at that date to the last measurement.
 * setLevelData stores the curves and derives the y range from the lowest and highest curve.
 * onAxisLayout then turns every value into a canvas y, and drawData draws from those cached y
 * values and the inherited xPositions. setChildType swaps the series colour, marker and bubble
 * background, while setBirthStr, setxTexts, setReportData and setLastPage supply the rest of the
 * state the drawing reads.
 */
package com.solbevio.view.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.util.AgeInterval;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.Constant;
import com.solbevio.mode.weigh.StandardPoint;
import com.solbevio.mode.weigh.TrendXText;
import com.solbevio.mode.weigh.roleReportData;
import com.solbevio.view.R;

import java.util.List;

public class ChildTrendView extends BaseTrendView {

    /**
     * Stroke paints for the reference curves. minus2Paint serves both outer curves (-2 and 2) and
     * minus1Paint both inner ones (-1 and 1), so five curves show in three colours.
     */
    private Paint minus2Paint;
    private Paint minus1Paint;
    private Paint zeroPaint;
    private Paint weightLinePaint;

    /**
     * Each reference curve is an ordered run of points joined segment by segment, and its label is
     * drawn at the last point of its list.
     */
    private List<StandardPoint> pointsMinus2;
    private List<StandardPoint> pointsMinus1;
    private List<StandardPoint> pointsZero;
    private List<StandardPoint> pointsPlus1;
    private List<StandardPoint> pointsPlus2;

    /**
     * Marker drawn centred on the last measurement; setChildType replaces it.
     */
    private Bitmap checkPointBitmap;
    private Bitmap popBitmap;
    /**
     * Background resource for the bubble, assigned only by setChildType and left at 0 until then.
     */
    private int popBackgroundRes;

    private LayoutInflater inflater;
    private View popView;

    protected float radius;

    private String birthStr;
    private List<TrendXText> xTexts;
    private Paint levelTextPaint;
    private List<roleReportData> reportData;

    /**
     * When false, the last point gets no marker or bubble, and touches report nothing.
     */
    private boolean lastPage = true;

    private int childType;

    private CommonTrendView.OnPointClickListener listener;


    public ChildTrendView(Context context) {
        super(context);
        initPaints(context);
    }

    public ChildTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    private void initPaints(Context context) {
        minus2Paint = new Paint();
        minus2Paint.setAntiAlias(true);
        minus2Paint.setStrokeWidth(density);
        minus2Paint.setStyle(Paint.Style.STROKE);
        minus2Paint.setColor(getResources().getColor(R.color.standar_point_clor1));

        minus1Paint = new Paint();
        minus1Paint.setAntiAlias(true);
        minus1Paint.setStrokeWidth(density);
        minus1Paint.setStyle(Paint.Style.STROKE);
        minus1Paint.setColor(getResources().getColor(R.color.standar_point_clor2));

        zeroPaint = new Paint();
        zeroPaint.setAntiAlias(true);
        zeroPaint.setStrokeWidth(density);
        zeroPaint.setStyle(Paint.Style.STROKE);
        zeroPaint.setColor(getResources().getColor(R.color.standar_point_clor3));

        weightLinePaint = new Paint();
        weightLinePaint.setAntiAlias(true);
        weightLinePaint.setStrokeWidth(density * 2);
        weightLinePaint.setStyle(Paint.Style.STROKE);
        weightLinePaint.setColor(getResources().getColor(R.color.height_color));

        levelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        levelTextPaint.setTextSize(density * 10);
        levelTextPaint.setTextAlign(Paint.Align.CENTER);
        levelTextPaint.setColor(getResources().getColor(R.color.trend_view_text_clor));

        // Point circles have a radius of one density unit, the same as the reference stroke width.
        radius = density;

        this.setxSesion(Constant.YEAR_XSESION);

        inflater = LayoutInflater.from(context);

        // Default marker, kept until setChildType picks one for a type.
        checkPointBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.trend_check_point);
    }


    @Override
    public String getRightStr() {
        return getContext().getString(R.string.trendUnitHint);
    }

    /**
     * Stores the five curves as given and rebuilds the y range only when pointsMinus2 is non-null.
     * That rebuild reads the first point of pointsMinus2 and the last point of pointsPlus2, so
     * both must then be non-empty. Call setxTexts first, because buildYTexts passes along the
     * current xTexts.
     */
    public void setLevelData(List<StandardPoint> pointsMinus2, List<StandardPoint> pointsMinus1,
                             List<StandardPoint> pointsZero, List<StandardPoint> pointsPlus1, List<StandardPoint> pointsPlus2){
        this.pointsMinus2 = pointsMinus2;
        this.pointsMinus1 = pointsMinus1;
        this.pointsZero = pointsZero;
        this.pointsPlus1 = pointsPlus1;
        this.pointsPlus2 = pointsPlus2;
        if(this.pointsMinus2 != null){
            buildYTexts();
        }
    }

    /**
     * Maps each value to a canvas y, where larger values sit higher because canvas y grows
     * downward. With axisLine 500, yScale 20, minValue 2 and value 7, y = 500 - 20 * 5 = 400.
     * All five lists and reportData must be non-null by the time layout runs.
     */
    @Override
    public void onAxisLayout(float axisLine, float yScale) {
        // Each list is updated in place, so the y stored on a StandardPoint holds only for the
        // latest axis line and scale.
        for(int i = 0; i < pointsMinus2.size(); i++){
            StandardPoint standardPoint = pointsMinus2.get(i);
            standardPoint.setyAxis(axisLine - yScale * (standardPoint.getValue() - minValue));
        }

        for(int i = 0; i < pointsMinus1.size(); i++){
            StandardPoint standardPoint = pointsMinus1.get(i);
            standardPoint.setyAxis(axisLine - yScale * (standardPoint.getValue() - minValue));
        }

        for(int i = 0; i < pointsZero.size(); i++){
            StandardPoint standardPoint = pointsZero.get(i);
            standardPoint.setyAxis(axisLine - yScale * (standardPoint.getValue() - minValue));
        }

        for(int i = 0; i < pointsPlus1.size(); i++){
            StandardPoint standardPoint = pointsPlus1.get(i);
            standardPoint.setyAxis(axisLine - yScale * (standardPoint.getValue() - minValue));
        }

        for(int i = 0; i < pointsPlus2.size(); i++){
            StandardPoint standardPoint = pointsPlus2.get(i);
            standardPoint.setyAxis(axisLine - yScale * (standardPoint.getValue() - minValue));
        }

        // Measurements use their average weight with the same mapping, so they share the reference
        // curves' scale.
        if(!reportData.isEmpty()){
            for (int i = 0; i < reportData.size(); i++){
                roleReportData weightData = reportData.get(i);
                weightData.setyAxis(axisLine - yScale * (weightData.getAvgWeight() - minValue));
            }
        }
    }

    /**
     * The range comes from the first -2 point and the last 2 point, so it fits the curves only
     * when pointsMinus2 starts at its lowest value and pointsPlus2 ends at its highest.
     * CHILED_FLOAT_RANGE pads both ends, and the int cast truncates toward zero, so 18.7 becomes
     * 18 and -0.5 becomes 0.
     */
    public void buildYTexts(){

        int topInterval = (int) (pointsPlus2.get(pointsPlus2.size() -1).getValue() + Constant.CHILED_FLOAT_RANGE);
        int bottomInterval = (int) (pointsMinus2.get(0).getValue() - Constant.CHILED_FLOAT_RANGE);

        setxTexts(xTexts, topInterval, bottomInterval);
    }


    @Override
    public void drawData(Canvas canvas) {

        drawPoints(canvas);
    }

    /**
     * Draws the curves from -2 up to 2 and then the measurements, so the series lies on top of
     * every reference curve. Nothing is drawn while pointsMinus2 is null. Once it is set, the
     * other four lists and reportData are read without null checks. Every x is looked up in
     * xPositions by the point's position, so each position used must have an entry there.
     */
    public void drawPoints(Canvas canvas){

        if(pointsMinus2 != null) {
            for (int i = 0; i < pointsMinus2.size(); i++) {
                StandardPoint standardPoint = pointsMinus2.get(i);
                if (i < pointsMinus2.size() - 1) {
                    StandardPoint nextStandardPoint = pointsMinus2.get(i + 1);
                    minus2Paint.setPathEffect(null);
                    canvas.drawLine(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(), xPositions.get(nextStandardPoint.getPosition()),
                            nextStandardPoint.getyAxis(), minus2Paint);
                }

                canvas.drawCircle(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(),
                        radius, minus2Paint);

                // Labels for -2 and -1 sit one text height below their end point, and those for 0,
                // 1 and 2 sit one text height above it. CENTER alignment puts the middle of each
                // label on the point's x.
                if (i == pointsMinus2.size() - 1) {
                    String text = "-2";
                    Rect bounds = new Rect();
                    levelTextPaint.getTextBounds(text, 0, text.length(), bounds);
                    int textHeight = bounds.height();//测量字符串的高度
                    canvas.drawText("-2", xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis() + textHeight, levelTextPaint);
                }
            }

            for (int i = 0; i < pointsMinus1.size(); i++) {
                StandardPoint standardPoint = pointsMinus1.get(i);
                if (i < pointsMinus1.size() - 1) {
                    StandardPoint nextStandardPoint = pointsMinus1.get(i + 1);
                    minus2Paint.setPathEffect(null);
                    canvas.drawLine(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(), xPositions.get(nextStandardPoint.getPosition()),
                            nextStandardPoint.getyAxis(), minus1Paint);
                }

                canvas.drawCircle(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(),
                        radius, minus1Paint);

                if (i == pointsMinus1.size() - 1) {
                    String text = "-1";
                    Rect bounds = new Rect();
                    levelTextPaint.getTextBounds(text, 0, text.length(), bounds);
                    int textHeight = bounds.height();//测量字符串的高度
                    canvas.drawText("-1", xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis() + textHeight, levelTextPaint);
                }
            }

            for (int i = 0; i < pointsZero.size(); i++) {
                StandardPoint standardPoint = pointsZero.get(i);
                if (i < pointsZero.size() - 1) {
                    StandardPoint nextStandardPoint = pointsZero.get(i + 1);
                    minus2Paint.setPathEffect(null);
                    canvas.drawLine(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(), xPositions.get(nextStandardPoint.getPosition()),
                            nextStandardPoint.getyAxis(), zeroPaint);
                }

                canvas.drawCircle(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(),
                        radius, zeroPaint);

                if (i == pointsZero.size() - 1) {
                    String text = "0";
                    Rect bounds = new Rect();
                    levelTextPaint.getTextBounds(text, 0, text.length(), bounds);
                    int textHeight = bounds.height();//测量字符串的高度
                    canvas.drawText("0", xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis() - textHeight, levelTextPaint);
                }
            }

            for (int i = 0; i < pointsPlus1.size(); i++) {
                StandardPoint standardPoint = pointsPlus1.get(i);
                if (i < pointsPlus1.size() - 1) {
                    StandardPoint nextStandardPoint = pointsPlus1.get(i + 1);
                    minus2Paint.setPathEffect(null);
                    canvas.drawLine(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(), xPositions.get(nextStandardPoint.getPosition()),
                            nextStandardPoint.getyAxis(), minus1Paint);
                }

                canvas.drawCircle(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(),
                        radius, minus1Paint);

                if (i == pointsPlus1.size() - 1) {
                    String text = "1";
                    Rect bounds = new Rect();
                    levelTextPaint.getTextBounds(text, 0, text.length(), bounds);
                    int textHeight = bounds.height();//测量字符串的高度
                    canvas.drawText("1", xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis() - textHeight, levelTextPaint);
                }
            }

            for (int i = 0; i < pointsPlus2.size(); i++) {
                StandardPoint standardPoint = pointsPlus2.get(i);
                if (i < pointsPlus2.size() - 1) {
                    StandardPoint nextStandardPoint = pointsPlus2.get(i + 1);
                    minus2Paint.setPathEffect(null);
                    canvas.drawLine(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(), xPositions.get(nextStandardPoint.getPosition()),
                            nextStandardPoint.getyAxis(), minus2Paint);
                }

                canvas.drawCircle(xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis(),
                        radius, minus2Paint);

                if (i == pointsPlus2.size() - 1) {
                    String text = "2";
                    Rect bounds = new Rect();
                    levelTextPaint.getTextBounds(text, 0, text.length(), bounds);
                    int textHeight = bounds.height();//测量字符串的高度
                    canvas.drawText("2", xPositions.get(standardPoint.getPosition()), standardPoint.getyAxis() - textHeight, levelTextPaint);
                }
            }




            // The series uses the thicker weightLinePaint, whose colour setChildType sets. Its
            // circles use the same stroke paint, so they show as rings.
            for (int i = 0; i < reportData.size(); i++) {
                roleReportData weightData = reportData.get(i);
                if (i < reportData.size() - 1) {
                    roleReportData nextWeightData = reportData.get(i + 1);
                    canvas.drawLine(xPositions.get(weightData.getPosition()), weightData.getyAxis(), xPositions.get(nextWeightData.getPosition()),
                            nextWeightData.getyAxis(), weightLinePaint);
                }

                canvas.drawCircle(xPositions.get(weightData.getPosition()), weightData.getyAxis(),
                        radius , weightLinePaint);

                if (lastPage && i == reportData.size() - 1) {//只在最后一页的最后一个圆圈展示并弹popView

                    // Subtracting half the bitmap's width and height centres the marker on the
                    // point.
                    canvas.drawBitmap(checkPointBitmap, xPositions.get(weightData.getPosition()) - checkPointBitmap.getWidth() / 2, weightData.getyAxis()
                            - checkPointBitmap.getHeight() / 2, weightLinePaint);

                    // The bubble layout is inflated and rendered to a bitmap on every draw, so its
                    // text always matches the current last point.
                    popView = inflater.inflate(R.layout.trend_child_pop_layout, null);
                    popView.setBackgroundResource(popBackgroundRes);

                    TextView popContent = (TextView) popView.findViewById(R.id.popContent);
                    TextView birthContent = (TextView) popView.findViewById(R.id.brithContent);
                    // The age text comes from formatAge, which needs setBirthStr to have been
                    // called with the birth date.
                    birthContent.setText(formatAge(reportData.get(i).getWeightDate()));

                    // Without a unit provider, the value text stays as the layout defines it.
                    if (unitProvider != null) {
                        popContent.setText(valueFormatter.format(reportData.get(i).getAvgWeight(), false) + unitProvider
                                .getUnit());
                    }

                    popBitmap = BitmapUtils.fromView(popView);
                    // A point on the right half of the view gets its bubble 8 px to its left, any
                    // other point 8 px to its right. On either side the bubble goes above the
                    // point unless its top would fall below y 0; then it goes below. With y 30 and
                    // a 40 px bubble, 30 - 40 - 8 = -18, so the bubble is drawn from y 38.
                    if (xPositions.get(weightData.getPosition()) > viewWidth / 2) {
                        if (weightData.getyAxis() - popBitmap.getHeight() - 8 < 0) {
                            canvas.drawBitmap(popBitmap, xPositions.get(weightData.getPosition()) - popBitmap.getWidth() - 8, weightData.getyAxis() + 8, weightLinePaint);
                        } else {
                            canvas.drawBitmap(popBitmap, xPositions.get(weightData.getPosition()) - popBitmap.getWidth() - 8, weightData.getyAxis() - popBitmap.getHeight() - 8, weightLinePaint);
                        }
                    } else {
                        if (weightData.getyAxis() - popBitmap.getHeight() - 8 < 0) {
                            canvas.drawBitmap(popBitmap, xPositions.get(weightData.getPosition()) + 8, weightData.getyAxis() + 8, weightLinePaint);
                        } else {
                            canvas.drawBitmap(popBitmap, xPositions.get(weightData.getPosition()) + 8, weightData.getyAxis() - popBitmap.getHeight() - 8, weightLinePaint);
                        }
                    }
                }

            }
        }

    }

    /**
     * Consumes every touch; a tap hands the point under the value bubble (the last point of the
     * last page) to the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No hit test is made: an ACTION_UP anywhere on the view reports the last measurement, but
        // only on the last page and with data present.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && lastPage && reportData != null && !reportData.isEmpty()) {
            listener.onPointClick(reportData.get(reportData.size() - 1));
        }
        return true;
    }

    public void setOnPointClickListener(CommonTrendView.OnPointClickListener listener) {
        this.listener = listener;
    }

    public List<roleReportData> getReportData() {
        return reportData;
    }

    public void setReportData(List<roleReportData> reportData) {
        this.reportData = reportData;
    }

    /**
     * Converts a yyyyMMdd date to yyyy-MM-dd, measures it from birthStr with AgeInterval, and
     * splits the months into years and months. For example, 27 months and 5 days become 2 years, 3
     * months and 5 days, with the unit strings placed between the numbers. When AgeInterval
     * returns null, the result is empty.
     */
    public  String formatAge(String recordDate){
        String ageStr = "";
        recordDate = DateUtil.convertFormat(recordDate, "yyyyMMdd", "yyyy-MM-dd");
        AgeInterval ageInterval = AgeInterval.between(this.birthStr,recordDate);
        if(ageInterval != null) {
            int months = ageInterval.getMonths();
            int day = ageInterval.getDays();
            ageStr = months / 12 + getContext().getString(R.string.diaryYears) + months % 12 +
                    getContext().getString(R.string.diaryMonth) + day + getContext().getString(R.string.diaryDay);
        }
        return ageStr;
    }

    public void setBirthStr(String birthStr){
        this.birthStr = birthStr;
    }

    public void setxTexts(List<TrendXText> xTexts) {
        this.xTexts = xTexts;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Types 1 and 2 each pick their own marker, series colour and bubble background, and any other
     * value falls back to a third set. Call this before drawing, because initPaints sets only a
     * default marker and colour and no bubble background.
     */
    public void setChildType(int childType) {
        this.childType = childType;

        if(childType == 1){
            checkPointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.trend_weight_point);
            weightLinePaint.setColor(getResources().getColor(R.color.weight_color));
            popBackgroundRes = R.drawable.weight_color_sild_box;
        }else if(childType == 2){
            checkPointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.trend_height_point);
            weightLinePaint.setColor(getResources().getColor(R.color.height_color));
            popBackgroundRes = R.drawable.height_color_sild_box;
        }else {
            checkPointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.trend_hc_point);
            weightLinePaint.setColor(getResources().getColor(R.color.hendler_color));
            popBackgroundRes = R.drawable.hc_color_sild_box;
        }

    }
}
