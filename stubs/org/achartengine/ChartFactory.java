// Plain stand-in for the AChartEngine chart renderer (not served): it hands back a view of the
// chart and draws nothing.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context);
    }
}
