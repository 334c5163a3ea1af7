package com.solbevio.btlib.model.data;

/**
 * Base of the measurements a scale reports.
 */
public class MeasureInfo {
}
