// Plain stand-in for AChartEngine's dataset (not served): the series to chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries series) {
        this.series.add(series);
    }

    public void clear() {
        series.clear();
    }
}
