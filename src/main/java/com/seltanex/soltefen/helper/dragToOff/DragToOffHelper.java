/*
 * Wraps an ImageWatcherHelper that opens full-screen photo viewing from a thumbnail, set up with a
 * custom loader, a centred progress bar, a page counter and the long-press download menu. Callers
 * pass local paths, http(s) URLs or, for single photos, content URIs. Each one is turned into a
 * Uri and paired with the ImageView it opens from. Back presses go through handleBackPressed,
 * which drops the helper once the watcher no longer consumes them.
 */
package com.seltanex.soltefen.helper.dragToOff;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageWatcherLoader;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.AppMainProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DragToOffHelper {
    private ImageWatcherHelper iwHelper;

    public DragToOffHelper(@NonNull final AppCompatActivity activity) {
        iwHelper = createSimpleImageWatcherHelper(activity);
    }

    /**
     * After this, handleBackPressed returns false without touching the watcher.
     */
    public void recycle(){
        iwHelper = null;
    }

    private ImageWatcherHelper createSimpleImageWatcherHelper(@NonNull final AppCompatActivity activity) {
        ImageWatcherHelper watcherHelper =  ImageWatcherHelper.with(activity, new ImageWatcherLoader())
                .setLoadingUIProvider(new FixLoadingUIProvider())
                .setIndexProvider(new DragToOffIndicatorCustomView())
                .setOnPictureLongPressListener(new DragToOffDownloadLongClickEvent());
        return watcherHelper;
    }

    public boolean handleBackPressed() {
        if(iwHelper == null) return false;
        // False means the watcher did not consume the press; the helper is then released and the
        // caller is left to handle back itself.
        boolean handleResult = iwHelper.handleBackPressed();
        if(!handleResult){
            recycle();
        }
        return handleResult;
    }

    public void showPhotos(@NonNull ImageView imageView, @NonNull List<ImageView> currentImages, @NonNull List<String> currentDatas) {
        // Keys are list positions, so the view at index i is the thumbnail for the URI at index i;
        // currentImages must have at least as many entries as currentDatas.
        final SparseArray<ImageView> imageArray = new SparseArray<>();
        final List<Uri> uris = new ArrayList<>();
        int i = 0;
        for (String url : currentDatas) {
            imageArray.put(i, currentImages.get(i));
            i++;
            // Anything starting with "http", https included, is parsed as a URL; everything else
            // is wrapped as a file path.
            if(url.startsWith("http")) {
                uris.add(Uri.parse(url));
            } else {
                uris.add(Uri.fromFile(new File(url)));
            }
        }

        iwHelper.show(imageView, imageArray, uris);
    }

    public void showSinglePhoto(@NonNull ImageView imageView, @NonNull String url){
        if(TextUtils.isEmpty(url)){
            return;
        }

        final List<Uri> uris = new ArrayList<>();
        // Unlike showPhotos, content URIs are also parsed directly here rather than wrapped as
        // files.
        if(url.startsWith("http")){
            uris.add(Uri.parse(url));
        }else if(url.startsWith("content")){
            uris.add(Uri.parse(url));
        }else {
            uris.add(Uri.fromFile(new File(url)));
        }

        final SparseArray<ImageView> imageArray = new SparseArray<>();
        imageArray.put(0, imageView);

        iwHelper.show(imageView, imageArray, uris);
    }

    private class FixLoadingUIProvider implements ImageWatcher.LoadingUIProvider{

        @Override
        public View initialView(Context context) {
            // A 28dp square spinner, centred over the picture and tinted white.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DeviceUtils.dpToPx(28.0),  DeviceUtils.dpToPx(28.0));
            lp.gravity = Gravity.CENTER;
            AppMainProgressBar progressBar = new AppMainProgressBar(context);
            progressBar.setProgressBarColor(ResourceUtils.getColorResource(R.color.white));
            progressBar.setLayoutParams(lp);
            return progressBar;
        }

        @Override
        public void start(View loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void stop(View loadingView) {
            loadingView.setVisibility(View.GONE);
        }

    }
}
