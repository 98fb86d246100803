// Plain stand-in for AChartEngine's dataset (not served): the chart view draws nothing, so the
// series it is given are not kept; each series keeps its own points.
package org.achartengine.model;

public class XYMultipleSeriesDataset {
    public void addSeries(XYSeries series) {
    }

    public void clear() {
    }
}
