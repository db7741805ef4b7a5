/*
 * Stand-in for ImageWatcher's ImageWatcherHelper (com.github.ielse.imagewatcher, not served by
 * any public registry): puts an ImageWatcher over the activity's content when asked to show
 * pictures, and takes it away on back.
 */
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher.LoadingUIProvider loadingUIProvider;
    private ImageWatcher.IndexProvider indexProvider;
    private ImageWatcher.OnPictureLongPressListener longPressListener;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider provider) {
        loadingUIProvider = provider;
        return this;
    }

    public ImageWatcherHelper setIndexProvider(ImageWatcher.IndexProvider provider) {
        indexProvider = provider;
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        longPressListener = listener;
        return this;
    }

    /**
     * Shows the pictures full screen, starting at the one whose thumbnail (among the views of
     * imageGroupList, keyed by picture index) is clicked.
     */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        int position = 0;
        for (int i = 0; i < imageGroupList.size(); i++) {
            if (imageGroupList.valueAt(i) == clicked) {
                position = imageGroupList.keyAt(i);
                break;
            }
        }
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            watcher.setLoader(loader);
            watcher.setLoadingUIProvider(loadingUIProvider);
            watcher.setIndexProvider(indexProvider);
            watcher.setOnPictureLongPressListener(longPressListener);
        }
        if (watcher.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(watcher,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        watcher.show(urlList, position);
    }

    /** Closes the viewer when it is showing; true when it was. */
    public boolean handleBackPressed() {
        if (watcher != null && watcher.getParent() != null) {
            ((ViewGroup) watcher.getParent()).removeView(watcher);
            return true;
        }
        return false;
    }
}
