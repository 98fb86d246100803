// Plain stand-in for AChartEngine's chart renderer (not served): the chart view draws nothing, so
// the renderers it is given are not kept.
package org.achartengine.renderer;

public class XYMultipleSeriesRenderer {
    public void addSeriesRenderer(XYSeriesRenderer renderer) {
    }

    public void removeAllRenderers() {
    }
}
