// Plain stand-in for AChartEngine's chart renderer (not served): one renderer per series.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeAllRenderers() {
        renderers.clear();
    }
}
