/*
 * Stand-in for ImageWatcher (com.github.ielse.imagewatcher, not served by any public registry):
 * a full-screen, black viewer that pages through pictures. The Loader given by the app loads each
 * page, a LoadingUIProvider view shows while it loads, an IndexProvider view follows the page,
 * and a long press on a picture goes to the OnPictureLongPressListener.
 */
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ImageWatcher extends FrameLayout {

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback loadCallback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);

        void onLoadStarted(Drawable placeholder);
    }

    public interface IndexProvider {
        View initialView(Context context);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> uriList);
    }

    public interface LoadingUIProvider {
        View initialView(Context context);

        void start(View loadingView);

        void stop(View loadingView);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, Uri uri, int pos);
    }

    private final ViewPager pager;
    private Loader loader;
    private IndexProvider indexProvider;
    private View indexView;
    private LoadingUIProvider loadingUIProvider;
    private OnPictureLongPressListener longPressListener;
    private List<Uri> uris;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indexProvider != null) {
                    indexProvider.onPageChanged(ImageWatcher.this, position, uris);
                }
            }
        });
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setIndexProvider(IndexProvider provider) {
        indexProvider = provider;
        if (indexView != null) {
            removeView(indexView);
        }
        indexView = provider == null ? null : provider.initialView(getContext());
        if (indexView != null) {
            addView(indexView);
        }
    }

    public void setLoadingUIProvider(LoadingUIProvider provider) {
        loadingUIProvider = provider;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        longPressListener = listener;
    }

    /** Shows the pictures, starting at the given one. */
    public void show(List<Uri> uris, int position) {
        this.uris = uris;
        pager.setAdapter(new Pages());
        pager.setCurrentItem(position, false);
        if (indexProvider != null) {
            indexProvider.onPageChanged(this, position, uris);
        }
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return uris == null ? 0 : uris.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            // Each page is a plain ImageView fitted to the screen, with no pinch zoom or drag to
            // close as in ImageWatcher.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View loadingView = loadingUIProvider == null ? null : loadingUIProvider.initialView(context);
            if (loadingView != null) {
                page.addView(loadingView);
            }
            Uri uri = uris.get(position);
            imageView.setOnLongClickListener(v -> {
                if (longPressListener != null) {
                    longPressListener.onPictureLongPress(imageView, uri, position);
                }
                return longPressListener != null;
            });
            if (loader != null) {
                loader.load(context, uri, new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        imageView.setImageDrawable(resource);
                        stopLoading(loadingView);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                        stopLoading(loadingView);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                        if (loadingView != null) {
                            loadingUIProvider.start(loadingView);
                        }
                    }
                });
            }
            container.addView(page);
            return page;
        }

        private void stopLoading(View loadingView) {
            if (loadingView != null) {
                loadingUIProvider.stop(loadingView);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
