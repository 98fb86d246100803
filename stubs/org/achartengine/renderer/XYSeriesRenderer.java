// Plain stand-in for AChartEngine's series renderer (not served): the line style.
package org.achartengine.renderer;

public class XYSeriesRenderer {
    private float lineWidth;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
