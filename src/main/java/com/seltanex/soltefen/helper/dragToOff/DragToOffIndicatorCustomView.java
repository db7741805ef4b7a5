/*
 * Provides the page counter shown at the bottom centre of the image watcher as white text such as
 * "2/5", hidden when fewer than two images are shown.
 */
package com.seltanex.soltefen.helper.dragToOff;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.ielse.imagewatcher.ImageWatcher;

import java.util.List;

public class DragToOffIndicatorCustomView implements ImageWatcher.IndexProvider {

    /**
     * Created in initialView and reused by onPageChanged, so initialView must run first.
     */
    private TextView indicatorView;

    @Override
    public View initialView(final Context context) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setLayoutParams(lp);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        // Converts 20dp to pixels and rounds: density 2.75 gives 55.5, which truncates to 55.
        int bottomMargin = (int) (metrics.density * 20.F + 0.5);
        lp.setMargins(0, 0, 0, bottomMargin);
        return indicatorView;
    }


    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> uriList) {
        if (uriList != null && uriList.size() >= 2) {
            // Integer addition runs before the string join, so position 0 of 3 items shows "1/3",
            // not "01/3".
            indicatorView.setText(position + 1 + "/" + uriList.size());
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
    }
}
