package com.seltanex.soltefen.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.MapMoment;

import java.util.List;

/**
 * Footprint style of a moment cluster: a dot with the number of moments, growing from 24 dp when the map is zoomed
 * out to 40 dp at the largest zoom.
 */
public class FootprintClusterView extends MapSymbolView {
    private final TextView tvCount;

    public FootprintClusterView(Context context) {
        super(context);
        tvCount = new TextView(context);
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setTextColor(Color.WHITE);
        tvCount.setTextSize(11);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE91E63);
        dot.setStroke(DeviceUtils.dpToPx(2.0), Color.WHITE);
        tvCount.setBackground(dot);
        addView(tvCount);
    }

    public void setData(List<MapMoment> moments, float zoom, float maxZoom) {
        float ratio = maxZoom > 0 ? Math.max(0f, Math.min(1f, zoom / maxZoom)) : 1f;
        int side = DeviceUtils.dpToPx(24.0 + 16.0 * ratio);
        size = side;
        tvCount.setLayoutParams(new LayoutParams(side, side));
        tvCount.setText(String.valueOf(moments == null ? 0 : moments.size()));
        refresh();
    }
}
