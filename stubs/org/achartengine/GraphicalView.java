// Plain stand-in for AChartEngine's chart view (not served): a view that draws no chart.
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {
    public GraphicalView(Context context) {
        super(context);
    }

    public void repaint() {
        invalidate();
    }

    public void zoomReset() {
    }
}
