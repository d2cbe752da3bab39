/*
 * Names the display value that AppUtils.getScreenMetricValue returns: density in dpi, or width or
 * height in pixels.
 */
package app.zendetro.core;

public enum ScreenMetric {
    DPI,
    WIDTH_PIXEL,
    HEIGHT_PIXEL
}
