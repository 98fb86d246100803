// Plain stand-in for AChartEngine's series renderer (not served): the chart view draws nothing, so
// no line style is kept.
package org.achartengine.renderer;

public class XYSeriesRenderer {
    public void setLineWidth(float lineWidth) {
    }
}
