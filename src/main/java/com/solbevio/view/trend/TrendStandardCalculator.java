/*
 * Builds the two three-point reference lines for the trend chart from a pre-pregnancy weight and a
 * pregnancy type. Both lines start at the weight itself at position 0. They rise by fixed amounts
 * at position 83, and by type-dependent offsets at position 307. Types 1 to 4 have their own
 * offsets, and any other type gets 0 for both.
 */
package com.solbevio.view.trend;

import com.solbevio.mode.weigh.StandardPoint;

import java.util.List;

public class TrendStandardCalculator {
    /**
     * Offset for the end of the main line. A type outside 1 to 4 returns 0, so the line ends back
     * at the starting weight.
     */
    public static float getUpperOffset(int pregnancyType) {
        float offset = 0;
        switch (pregnancyType) {
            case 1:
                offset = 20.6f;
                break;
            case 2:
                offset = 18.3f;
                break;
            case 3:
                offset = 13.1f;
                break;
            case 4:
                offset = 10.3f;
                break;
        }

        return offset;
    }

    /**
     * Offset for the end of the secondary line; types 3 and 4 share the same value, and any
     * unlisted type returns 0.
     */
    public static float getLowerOffset(int pregnancyType) {
        float offset = 0;
        switch (pregnancyType) {
            case 1:
                offset = 14.3f;
                break;
            case 2:
                offset = 13.1f;
                break;
            case 3:
                offset = 8F;
                break;
            case 4:
                offset = 8F;
                break;
        }

        return offset;
    }

    /**
     * Both output lists are cleared first, so their earlier contents are lost. Example: weight 50
     * and type 2 give a main line of 50, 51.5 and 68.3 and a secondary line of 50, 50.5 and 63.1.
     */
    public static void buildStandardPoints(int pregnancyType, float prepregWeight, List<StandardPoint> standardPoints, List<StandardPoint> secondaryStandardPoints) {
        standardPoints.clear();
        secondaryStandardPoints.clear();

        StandardPoint standardPoint = new StandardPoint();
        standardPoint.setValue(prepregWeight);
        standardPoint.setPosition(0);
        standardPoints.add(standardPoint);
        // The same first-point object goes into both lists, so setting its yAxis through one list
        // changes it in the other.
        secondaryStandardPoints.add(standardPoint);

        StandardPoint standardPoint1 = new StandardPoint();
        standardPoint1.setValue(prepregWeight + 1.5F);
        standardPoint1.setPosition(83);
        standardPoints.add(standardPoint1);

        StandardPoint secondaryPoint1 = new StandardPoint();
        secondaryPoint1.setValue(prepregWeight + 0.5F);
        secondaryPoint1.setPosition(83);
        secondaryStandardPoints.add(secondaryPoint1);

        StandardPoint standardPoint2 = new StandardPoint();
        standardPoint2.setValue(prepregWeight + getUpperOffset(pregnancyType));
        standardPoint2.setPosition(307);
        standardPoints.add(standardPoint2);

        StandardPoint secondaryPoint2 = new StandardPoint();
        secondaryPoint2.setValue(prepregWeight + getLowerOffset(pregnancyType));
        secondaryPoint2.setPosition(307);
        secondaryStandardPoints.add(secondaryPoint2);
    }
}
