/*
 * Loads, transforms and caches images through Glide behind one lazily created instance. Display
 * calls build RequestOptions from a shared default, which is cloned before any change, and may add
 * a thumbnail request. They all end in processShowByRequestOptions, which picks a GIF or bitmap
 * request, converts server paths through getTHGlideLoad, attaches a THGlideRequestListener and
 * tags the view with its path. Synchronous getters block on Glide futures, so they must run off
 * the main thread; async getters deliver results through THGlideTarget on the application context.
 * Static helpers rewrite server URLs with size-style suffixes or bucket hosts, and a custom file
 * cache pairs an in-memory url-to-File map with a disk cache keyed by url.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageLoaderHelper implements ITHImageLoader{
    /**
     * Width tiers derived from the screen width. On a 1080-pixel screen BIG is 1080, SMALL is 1080
     * / 5 * 2 = 432 (integer division first) and MIDDLE is 1080 - 432 = 648. They are computed
     * once, at class initialization, from DeviceUtils.screenWPixels.
     */
    public static final int IMG_WIDTH_BIG = DeviceUtils.screenWPixels;
    public static final int IMG_WIDTH_SMALL = DeviceUtils.screenWPixels / 5 * 2;
    public static final int IMG_WIDTH_MIDDLE = IMG_WIDTH_BIG - IMG_WIDTH_SMALL;

    /**
     * Shared default options: ARGB_8888 decoding, plus a photo-background color shown when the
     * model is null. Glide's option setters change the object they are called on, so every caller
     * that adds settings clones this first. It is passed unchanged only where nothing is added.
     */
    private static final RequestOptions simpleRO = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).fallback(new ColorDrawable(ResourceUtils.getColorResource(R.color.soltefen_photoBG)));
    /**
     * Source host for getAccUrl. It is taken lazily from the first entry of GlobalData.gViewAccMap
     * and is kept once set.
     */
    private static String orgPhotoHost;
    /**
     * Backs the custom url-keyed cache used by addBmpToCustomCache and getBmpFileFromCustomCache.
     * It is built once per instance from the application context.
     */
    private final DiskCache diskCache = new THDiskLruCacheFactory(SolteFenApplication.getInstance()).build();
    /**
     * In-memory shortcut from url to the File stored in diskCache, checked before the disk lookup.
     * clearCache empties it, and deleteBmpFromCustomCache removes one url.
     */
    private final Map<String, File> memoryCache = new HashMap<>();

    /**
     * Private, so code outside this class can only obtain the loader through getInstance.
     */
    private ImageLoaderHelper(){}

    /**
     * Holder idiom: the JVM initializes HolderClass, and so creates INSTANCE, once, on the first
     * getInstance call.
     */
    private static final class HolderClass{
        private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();
    }
    public static ImageLoaderHelper getInstance(){
        return HolderClass.INSTANCE;
    }

    /**
     * Chooses the Glide model for a path. Server paths, as judged by isOurServerFilePath, are
     * turned into a viewer URL by UploaderTokenManager and wrapped in OSSGlideUrl; any other
     * string is passed to Glide as is.
     */
    private Object getTHGlideLoad(String url){
        if(isOurServerFilePath(url)){
            url = UploaderTokenManager.getOSSViewerUrl(url);
            return new OSSGlideUrl(url);
        }
        return url;
    }

    /**
     * Uri variant of the model choice. A null Uri is returned unchanged, a server Uri becomes an
     * OSSGlideUrl built from its string form, and any other Uri is returned as the same Uri
     * object.
     */
    public Object getTHGlideLoad(Uri uri){
        if(uri == null){
            return uri;
        }
        String url = uri.toString();

        if(isOurServerFilePath(url)){
            url = UploaderTokenManager.getOSSViewerUrl(url);
            return new OSSGlideUrl(url);
        }
        return uri;
    }

    /**图片旋转*/
    public void rotate(String uri,  ImageView iv, int orientation){
        rotate(uri, iv, orientation, null);
    }

    /**
     * Center-crops, then rotates by the angle that remains after getReallyOrientation subtracts
     * any rotation the file's EXIF already records. It passes layoutAdapt true to the listener.
     */
    public void rotate(String uri,  ImageView iv, int orientation, ImageLoaderListener listener){
        orientation = getReallyOrientation(uri, orientation);

        RequestOptions ro = simpleRO.clone()
                .centerCrop()
                .transform(new RotateTransformation(orientation));
        processShowByRequestOptions(uri, iv, ro, true, listener);
    }

    /**圆形按尺寸裁剪1:1，然后旋转*/
    public void rotateCircle(String uri,  ImageView iv, int orientation){
        // Corrects the angle the same way as rotate, but with no center crop and with layoutAdapt
        // false. The only transform is CircleRotateTransformation.
        orientation = getReallyOrientation(uri, orientation);

        RequestOptions ro = simpleRO.clone()
                .transform(new CircleRotateTransformation(orientation));
        processShowByRequestOptions(uri, iv, ro, false, null);
    }

    /**图片按尺寸裁剪*/
    public void resize(String uri,  ImageView iv, int width, int height){
        resize(uri, iv, width, height, null);
    }

    /**
     * Forces Glide to decode at exactly width x height through override, with no rotation.
     */
    public void resize(String uri,  ImageView iv, int width, int height, ImageLoaderListener listener){
        RequestOptions ro = simpleRO
                .clone()
                .override(width, height);
        processShowByRequestOptions(uri, iv, ro, true, listener);
    }

    /**
     * A width or height below 1 skips resizing and only rotates, treating a null orientation as 0.
     * A null orientation with a valid size only resizes. Otherwise both the size override and the
     * corrected rotation are applied.
     */
    public void resizeAndRotate(String uri,  ImageView iv, int width, int height, Integer orientation){
        if(width < 1 || height < 1){
            rotate(uri, iv, orientation == null ? 0 : orientation);
            return;
        }

        if (orientation == null) {
            resize(uri, iv, width, height);
        }else {
            orientation = getReallyOrientation(uri, orientation);

            RequestOptions ro = simpleRO
                    .clone()
                    .override(width, height)
                    .transform(new RotateTransformation(orientation));
            processShowByRequestOptions(uri, iv, ro, true, null);
        }
    }

    //region 显示 原图，大图，中图，小图，圆形
    /**显示动画扫描效果图片*/
    public void showV2(String thumbUrl, String uri, int scanDuration, ImageView imageView) {
        showV2(thumbUrl, uri, null, scanDuration, imageView, null);
    }

    public void showV2(String thumbUrl, String uri, int scanDuration, ImageView imageView, ImageLoaderListener listener) {
        showV2(thumbUrl, uri, null, scanDuration, imageView, listener);
    }

    public void showV2(String thumbUrl, String uri, Integer orientation, int scanDuration, ImageView imageView) {
        showV2(thumbUrl, uri, orientation, scanDuration, imageView, null);
    }

    /**
     * Rotation is added only for a non-null angle that is not a multiple of 360: 90 or 450 rotate,
     * while 0 or 360 do not. The scan transformation is listed before the rotation. Any thumbnail
     * request from getThumbnailRequestBuilder is shown until the main image arrives, and fitCenter
     * is passed as false.
     */
    public void showV2(String thumbUrl, String uri, Integer orientation, int scanDuration, ImageView imageView, ImageLoaderListener listener) {
        RequestOptions ro = simpleRO.clone();
        if(orientation != null && orientation % 360 != 0){
            ro.transform(new ScanTransformation(scanDuration), new RotateTransformation(getReallyOrientation(uri, orientation)));
        }else{
            ro.transform(new ScanTransformation(scanDuration));
        }
        ro.centerCrop();

        RequestBuilder thumbnailRequest = getThumbnailRequestBuilder(thumbUrl, uri, imageView);

        processShowByRequestOptions(uri, thumbnailRequest, imageView, ro, false, true, listener);
    }

    /**
     * Timeline variant with no scan effect. The image is decoded at size x size through
     * override(size), rotated only when the angle is not a multiple of 360, and shown with an
     * optional thumbnail.
     */
    public void showV2_4Timeline(String thumbUrl, String uri, Integer orientation, int size, ImageView imageView) {
        RequestOptions ro = simpleRO.clone();
        if(orientation != null && orientation % 360 != 0){
            ro.transform(new RotateTransformation(getReallyOrientation(uri, orientation)));
        }
        ro.override(size);

        RequestBuilder thumbnailRequest = getThumbnailRequestBuilder(thumbUrl, uri, imageView);

        processShowByRequestOptions(uri, thumbnailRequest, imageView, ro, false, true, null);
    }

    public void show(String uri,  ImageView iv){
        show(uri, iv, null);
    }

    public void show(String uri,  ImageView iv, ImageLoaderListener listener){
        show(uri, iv, 0, listener);
    }

    /**
     * A loadingDrawableId of 0 means no placeholder; in that case the shared defaults are used
     * without cloning.
     */
    public void show(String uri,  ImageView iv, int loadingDrawableId, ImageLoaderListener listener){
        RequestOptions ro = simpleRO;

        if(loadingDrawableId != 0){
            ro = ro.clone().placeholder(loadingDrawableId);
        }

        processShowByRequestOptions(uri, iv, ro, true, listener);
    }

    public void showCircle(String uri, ImageView iv){
        showCircle(uri, iv, 0);
    }
    public void showCircle(String uri, ImageView iv, ImageLoaderListener listener){
        showCircle(uri, iv, 0, listener);
    }

    public void showCircle(String path, ImageView iv, int defaultResource){
        showCircle(path, iv, defaultResource, null);
    }

    /**
     * Error and fallback drawables are cleared, so a failed or null load does not show the default
     * background color. A placeholder is set only for a positive resource id.
     */
    public void showCircle(String path, ImageView iv, int defaultResource, ImageLoaderListener listener) {
        RequestOptions ro = simpleRO.clone().error(null).fallback(null).circleCrop();

        if(defaultResource > 0){
            ro.placeholder(defaultResource);
        }

        processShowByRequestOptions(path, iv, ro, false, listener);
    }

    /**把bitmap裁剪成圆形显示
     * @param path 要显示的bitmap
     * @param iv 显示图片的容器
     * @param resourceId	占位图，bitmap不可用时直接显示
     * @param listener  图片异步加载结果监听器
     * */
    public void showCircleBitmap(Bitmap path, ImageView iv, int resourceId, ImageLoaderListener listener) {
        // A missing or recycled bitmap cannot be loaded, so the placeholder resource is shown
        // directly and no listener callback fires.
        if(path == null || path.isRecycled()) {
            iv.setImageResource(resourceId);
            return;
        }
        // Built from fresh options rather than simpleRO, so there is no color fallback;
        // dontAnimate disables the transition. Exceptions from Glide are printed and swallowed.
        RequestOptions ro = new RequestOptions()
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .circleCrop();

        ro.placeholder(resourceId);

        try{
            RequestBuilder builder = Glide.with(iv.getContext())
                    .load(path)
                    .apply(ro);
            builder.listener(new THGlideRequestListener(null, iv, false, listener));
            builder.into(iv);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**适应屏幕大小，有可能被拉伸显示*/
    public void showFitWithScreen(String uri, ImageView iv, ImageLoaderListener listener){
        showFitWithScreen(null, uri, iv, 0, listener);
    }

    public void showFitWithScreen(String thumbUri, String uri, ImageView iv, int placeHold, ImageLoaderListener listener){
        showFitWithScreenAndRotate(thumbUri, uri, iv, placeHold, null, listener);
    }

    /**
     * Options are cloned only when a size or rotation will be added; otherwise the shared defaults
     * are passed. A positive placeHold becomes a square override, so 300 decodes at 300 x 300. A
     * non-null orientation is corrected by getReallyOrientation and turns off fitCenter, which is
     * passed on as isRequiredFit.
     */
    public void showFitWithScreenAndRotate(String thumbUri, String uri, ImageView iv, int placeHold, Integer orientation, ImageLoaderListener listener){
        RequestOptions ro;

        boolean isRequiredFit = true;

        if(placeHold > 0 || orientation != null){
            ro = simpleRO.clone();
        }else{
            ro = simpleRO;
        }

        if(placeHold > 0){
            ro.override(placeHold, placeHold);
        }

        if(orientation != null){
            orientation = getReallyOrientation(uri, orientation);
            ro.transform(new RotateTransformation(orientation));
            isRequiredFit = false;
        }

        processShowByRequestOptions(uri, getThumbnailRequestBuilder(thumbUri, uri, iv), iv, ro, isRequiredFit, true, listener);
    }

    /**按宽度显示*/
    public void showFitByWidth(String uri, final ImageView iv, final int width, final ImageLoaderListener listener){
        // Wraps the caller's listener. On success the view height is set so the bitmap keeps its
        // aspect at the given width: width 600 with a 1200 x 800 bitmap gives 600 * 800 / 1200 =
        // 400. The bitmap is then set on the view directly. Both callbacks report the requested
        // uri rather than the path argument.
        processShowByRequestOptions(uri, iv, simpleRO, true, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String path, Bitmap bmp) {

                int bmpW = bmp.getWidth();
                int bmpH = bmp.getHeight();

                ViewHelper.resetLayoutParams(iv).setHeight(width * bmpH / bmpW).requestLayout();
                iv.setImageBitmap(bmp);
                if(listener != null){
                    listener.OnImageLoaderSuccess(uri, bmp);
                }
            }

            @Override
            public void OnImageLoaderFail(String path, int errorId) {
                if(listener != null){
                    listener.OnImageLoaderFail(uri, errorId);
                }
            }
        });
    }

    /**按高度显示*/
    public void showFitByHeight(String uri, final ImageView iv, final int height, final ImageLoaderListener listener){
        // Mirror of showFitByWidth: the width is set to height * bmpW / bmpH, so a height of 300
        // with a 1200 x 800 bitmap gives 450.
        processShowByRequestOptions(uri, iv, simpleRO, true, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String path, Bitmap bmp) {

                int bmpW = bmp.getWidth();
                int bmpH = bmp.getHeight();

                ViewHelper.resetLayoutParams(iv).setWidth(height * bmpW / bmpH).requestLayout();
                iv.setImageBitmap(bmp);
                if(listener != null){
                    listener.OnImageLoaderSuccess(uri, bmp);
                }
            }

            @Override
            public void OnImageLoaderFail(String path, int errorId) {
                if(listener != null){
                    listener.OnImageLoaderFail(uri, errorId);
                }
            }
        });
    }

    /**
     * CenterInside keeps the whole image within the view without enlarging it. fitCenter is also
     * requested, and layout adaptation is on.
     */
    public void showByThumbCenterInside(String thumbUri, String uri, ImageView iv, ImageLoaderListener listener){
        RequestOptions ro = simpleRO.clone().transform(new CenterInside());
        processShowByRequestOptions(uri, getThumbnailRequestBuilder(thumbUri, uri, iv), iv, ro, true, true, listener);
    }

    /**
     * Returns a GIF request when the parsed path contains ".gif", and null otherwise. A null
     * result tells processShowByRequestOptions to build a bitmap request instead; an empty string
     * also yields null.
     */
    private RequestBuilder showGif(Context context, String toShowLoadingTXTist) {
        if (!TextUtils.isEmpty(toShowLoadingTXTist)) {
            Uri uri = Uri.parse(toShowLoadingTXTist);
            String path = uri.getPath();
            if(path.contains(".gif")){
                return Glide.with(context)
                        .asGif()
                        .load(getTHGlideLoad(toShowLoadingTXTist));
            }
        }
        return null;
    }

    /**
     * Loads a GIF resource into the view with Glide's default options and no listener.
     */
    public void showGifRes(int resId, ImageView iv) {
        Glide.with(iv.getContext())
                .asGif()
                .load(resId)
                .into(iv);
    }

    /**
     * The callback's dataLoadSuccess(null) fires only when the delivered GifDrawable is not
     * running at ready time. Both listener methods return false, so Glide still sets the drawable
     * on the target. loopNum is handed to GifDrawableImageViewTarget, and exceptions are
     * swallowed.
     */
    public void showGif(String gifPath, ImageView iv, int loopNum, DataCallback callback) {
        try {
            Glide.with(iv.getContext())
                    .asGif()
                    .load(gifPath)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            if(!resource.isRunning()){
                                if(callback != null){
                                    callback.dataLoadSuccess(null);
                                }
                            }
                            return false;
                        }
                    })
                    .into(new GifDrawableImageViewTarget(iv, loopNum));
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the path as a PictureDrawable, with SvgSoftwareLayerSetter as the listener; it is
     * built from the path and the caller's listener.
     */
    public void showSVG(String path, ImageView iv, ImageLoaderListener listener) {
        Glide.with(iv.getContext())
                .as(PictureDrawable.class)
                .load(path)
                .listener(new SvgSoftwareLayerSetter(path, listener))
                .into(iv);
    }

    /**
     * Skips both Glide caches, so each call loads the source again. The raw uri is loaded without
     * the server-path conversion done by getTHGlideLoad.
     */
    public void showNoCache(String uri, final ImageView iv){
        RequestOptions ro = simpleRO.clone()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(iv.getContext())
                .load(uri)
                .apply(ro)
                .into(iv);
    }

    public void showBlur(Context context, ImageView iv) {
        // Only an Activity supplies a root view to snapshot; any other context does nothing.
        if (context instanceof Activity) {
            View sourceView = ViewHelper.getRootViewFromActivity((Activity) context);
            showBlur(sourceView, iv);
        }
    }

    /**
     * Snapshots the source view into a bitmap with ImageHelper.createViewBitmap and shows it
     * blurred, using BlurTransformation with radius 15 and sampling 3. The listener returns false
     * in both cases, so Glide's normal handling is unchanged. Nothing happens if either view is
     * null.
     */
    public void showBlur(View sourceView, ImageView iv) {

        if (sourceView != null && iv != null) {
            RequestOptions ro = simpleRO.clone()
                    .transform(new BlurTransformation(15, 3));

            Glide.with(sourceView.getContext())
                    .load(ImageHelper.createViewBitmap(sourceView))
                    .apply(ro)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(iv);
        }
    }

    /**
     * Blurs a loaded image with the same BlurTransformation settings, through the common display
     * path.
     */
    public void showBlur(String path, ImageView iv) {
        RequestOptions ro = simpleRO.clone()
                .transform(new BlurTransformation(15, 3));
        processShowByRequestOptions(path, iv, ro, true, null);
    }

    /**
     * 图片进行模糊处理
     * @param recyclerView
     * @return
     */
    public Bitmap blur(RecyclerView recyclerView) {
        // Renders the list at one eighth of its size: 1080 x 1920 becomes a 135 x 240 bitmap drawn
        // through a canvas scaled by 1/8. Each side must be at least 8 pixels, because
        // Bitmap.createBitmap rejects a zero size.
        if(recyclerView == null)
            return null;
        int w = recyclerView.getWidth();
        int h = recyclerView.getHeight();
        int scaledWidth = w/8;
        int scaledHeight = h/8;
        Bitmap overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if(overlay==null)
            return null;
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1/8f, 1/8f);
        // The overlay is first filled with the list's own solid background color, or with
        // bg_chat_list when the background is not a ColorDrawable. Transparent areas of the list
        // therefore take that color before blurring.
        if (recyclerView.getBackground() != null
                && recyclerView.getBackground() instanceof ColorDrawable) {
            overlay.eraseColor(((ColorDrawable) recyclerView.getBackground()).getColor());
        }
        else {
            overlay.eraseColor(recyclerView.getContext().getResources().getColor(R.color.bg_chat_list));
        }
        recyclerView.draw(canvas);
        Bitmap bitmap = Bitmap.createBitmap(overlay, 0,0, overlay.getWidth(), overlay.getHeight());

        // coverBmpNoScaleToBlur recycles the bitmap it receives, so it is given this copy rather
        // than overlay. The blur radius is 3.
        return getInstance().coverBmpNoScaleToBlur(recyclerView.getContext(), bitmap, 3);
    }
    //endregion

    //region 内部工具方法
    public static String getAccUrl(String picUrl) {
        // Null input gives null. When no host is cached yet and the map is null or empty, the url
        // comes back unchanged.
        if (picUrl == null)
            return null;
        if (orgPhotoHost == null && GlobalData.gViewAccMap != null && !GlobalData.gViewAccMap.isEmpty())
            orgPhotoHost = GlobalData.gViewAccMap.entrySet().iterator().next().getKey();

        // Replaces every occurrence of the cached host with its mapped host. If the first map
        // entry maps host A to host B, a url containing A comes back with B in its place.
        if (!TextUtils.isEmpty(orgPhotoHost) && picUrl.contains(orgPhotoHost) && GlobalData.gViewAccMap.get(orgPhotoHost) != null) {
            return picUrl.replace(orgPhotoHost, GlobalData.gViewAccMap.get(orgPhotoHost));
        }

        return picUrl;
    }

    /**缩略图，不支持Gif和原图相同的情况*/
    private RequestBuilder getThumbnailRequestBuilder(String thumbUri, String uri, ImageView imageView){
        // No thumbnail when there is no view or no thumbnail path, when the thumbnail equals the
        // main path, or when its path contains ".gif". The null result makes callers skip
        // thumbnail().
        if(imageView == null || TextUtils.isEmpty(thumbUri) || thumbUri.equals(uri) || Uri.parse(thumbUri).getPath().contains(".gif")){
            return null;
        }

        return Glide.with(imageView.getContext())
                .asBitmap()
                .load(getTHGlideLoad(thumbUri));
    }

    /**只获取网络图片缓存，并不显示网络图片*/
    public void onlyLoadFormCache(String path, ImageView iv, ImageLoaderListener listener){

        // onlyRetrieveFromCache makes a cache miss fail instead of fetching from the network, and
        // override(10, 10) keeps the decode tiny. The listener's success or failure therefore
        // reflects a cache hit or miss.
        RequestOptions ro = simpleRO.clone()
                .onlyRetrieveFromCache(true)
                .override(10, 10);

        //进行显示并等待图片加载和显示结果
        processShowByRequestOptions(path, iv, ro, true, listener);
    }

    /**进行显示并等待图片加载和显示结果*/
    private void processShowByRequestOptions(String path, ImageView iv, RequestOptions ro, boolean layoutAdapt, ImageLoaderListener listener){
        // Short form with no thumbnail and fitCenter false.
        processShowByRequestOptions(path, null, iv, ro, false, layoutAdapt, listener);
    }

    /**进行显示并等待图片加载和显示结果*/
    private void processShowByRequestOptions(String path, RequestBuilder thumbnailRequest, ImageView iv, RequestOptions ro, boolean fitCenter, boolean layoutAdapt, ImageLoaderListener listener){
        if(iv == null){
            return;
        }

        try {
            Glide.with(iv.getContext()).clear(iv);

            boolean isNeedLoadBmp = true;
            RequestBuilder requestBuilder = showGif(iv.getContext(), path);
            if (requestBuilder != null) {
                isNeedLoadBmp = false;
            } else {
                requestBuilder = Glide.with(iv.getContext())
                        .asBitmap()
                        .load(getTHGlideLoad(path))
                        .apply(ro);
            }

            //显示方式
            if(fitCenter){
                requestBuilder.fitCenter();
            }
            if(thumbnailRequest != null){
                requestBuilder.thumbnail(thumbnailRequest);
            }

            //监听图片异步加载和显示结果
            requestBuilder.listener(new THGlideRequestListener(path, iv, layoutAdapt, listener));

            if (isNeedLoadBmp) {
                // Bitmaps go through a BitmapImageViewTarget that waits for layout, so the target
                // size comes from the view's laid-out dimensions. GIFs go straight into the view.
                requestBuilder.into(new BitmapImageViewTarget(iv).waitForLayout());
            } else {
                requestBuilder.into(iv);
            }

            // Records the path on the view so getLoadTag can tell which image was last requested
            // for it.
            iv.setTag(R.id.tvTag, path);
        }catch (Exception e){
        }
        return;
    }

    /**ImageView重用时，获取其中原来的加载标记*/
    public String getLoadTag(ImageView iv){
        // Returns the path last set by processShowByRequestOptions, or "" for a null or untagged
        // view. A reused view's tag can be compared with a new path.
        if(iv == null){
            return "";
        }

        Object tag = iv.getTag(R.id.tvTag);
        if(null == tag){
            return "";
        }
        return (String) tag;
    }

    /**同步获取图片，可以不是UI线程*/
    public Bitmap syncGetBmp(int resId, String path){
        // A positive resId takes precedence over path. An empty path with no resId gives null.
        if (resId > 0) {
            return syncGetBmp(resId);
        }else if(!TextUtils.isEmpty(path)){
            return syncGetBmp(path);
        }

        return null;
    }

    /**
     * Blocks until Glide decodes the resource. Only InterruptedException and ExecutionException
     * are caught, and they return null. Other exceptions propagate, such as Glide rejecting a
     * blocking get on the main thread.
     */
    public Bitmap syncGetBmp(int resId){
        Bitmap bmp = null;
        try {
            bmp = Glide.with(SolteFenApplication.getInstance())
                    .asBitmap()
                    .load(resId)
                    .submit()
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public Bitmap syncGetBmp(String path){
        return syncGetBmp(path, 0, 0);
    }

    public File syncGetBmpAsFile(String path){
        return syncGetBmpAsFile(path, 0, 0);
    }

    /**同步获取图片，可以不是UI线程*/
    @Override
    public Bitmap syncGetBmp(String path, int width, int height){
        if(TextUtils.isEmpty(path)){
            return null;
        }

        try {
            if (width > 0 && height > 0) {
                return Glide.with(SolteFenApplication.getInstance())
                        .asBitmap()
                        .load(getTHGlideLoad(path))
                        .submit(width, height)
                        .get();
            }else{
                return Glide.with(SolteFenApplication.getInstance())
                        .asBitmap()
                        .load(getTHGlideLoad(path))
                        .submit()
                        .get();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same as syncGetBmp with a circle crop. It uses fresh options, so there is no color fallback.
     */
    public Bitmap syncGetCircleBmp(String path, int width, int height){
        if(TextUtils.isEmpty(path)){
            return null;
        }

        try {
            RequestOptions ro = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).circleCrop();

            if (width > 0 && height > 0) {
                return Glide.with(SolteFenApplication.getInstance())
                        .asBitmap()
                        .load(getTHGlideLoad(path))
                        .apply(ro)
                        .submit(width, height)
                        .get();
            }else{
                return Glide.with(SolteFenApplication.getInstance())
                        .asBitmap()
                        .load(getTHGlideLoad(path))
                        .apply(ro)
                        .submit()
                        .get();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public File syncGetBmpAsFile(String path, int width, int height) {
        try {
            if(width > 0 && height > 0){
                return Glide.with(SolteFenApplication.getInstance())
                        .asFile()
                        .load(getTHGlideLoad(path))
                        .submit(width, height)
                        .get();
            }else{
                return Glide.with(SolteFenApplication.getInstance())
                        .asFile()
                        .load(getTHGlideLoad(path))
                        .submit()
                        .get();
            }
        } catch (Exception e) {
            Bitmap tmp = syncGetBmp(path, width, height);
            if(tmp != null && !tmp.isRecycled()){
                String tmpPath = ImageHelper.compressBitmap(true, tmp, GetContentHelper.getCachePath());
                return new File(tmpPath);
            }
        }
        return null;
    }

    /**异步获取图片*/
    public void asyncGetBmp(String path, ImageLoaderListener listener){
        asyncGetBmp(path, 0, 0, listener);
    }

    /**异步获取圆形图片*/
    public void asyncGetCircleBmp(String path, ImageLoaderListener listener){
        RequestOptions ro = simpleRO.clone().circleCrop();

        Glide.with(SolteFenApplication.getInstance())
                .load(getTHGlideLoad(path))
                .apply(ro)
                .into(new THGlideTarget(path, listener));
    }

    /**异步获取图片，宽高都大于0时按指定尺寸加载*/
    @Override
    public void asyncGetBmp(String path, int width, int height, ImageLoaderListener listener){

        RequestOptions ro = simpleRO.clone();

        if (width > 0 && height > 0) {
            ro.override(width, height);
        }

        Glide.with(SolteFenApplication.getInstance())
                .load(getTHGlideLoad(path))
                .apply(ro)
                .into(new THGlideTarget(path, listener));
    }

    /**
     * Bypasses the memory and disk caches, so the image is fetched and decoded again on every
     * call.
     */
    public void asyncGetBmpNoCache(String path, ImageLoaderListener listener){
        RequestOptions ro = simpleRO.clone()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(SolteFenApplication.getInstance())
                .load(getTHGlideLoad(path))
                .apply(ro)
                .into(new THGlideTarget(path, listener));
    }

    /**
     * Blocking, cache-bypassing load; it returns null for an empty path or any failure.
     */
    public Bitmap syncGetBmpNoCache(String path){
        if(TextUtils.isEmpty(path)){
            return null;
        }

        try {
            RequestOptions ro = simpleRO.clone()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            return Glide.with(SolteFenApplication.getInstance())
                    .asBitmap()
                    .load(getTHGlideLoad(path))
                    .apply(ro)
                    .submit()
                    .get();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Turns the requested rotation into the extra rotation still needed; a path FileUtils reports
     * as missing gives 0. For paths starting with '/', the EXIF angle is taken into account.
     * Requested 450 with EXIF 90 gives 0, because 450 % 360 equals 90. Requested 180 with EXIF 90
     * gives 90. Requested 90 with EXIF 270 gives -180, because Java's % keeps the sign. With no
     * EXIF value, the result is orientation % 360.
     */
    private static int getReallyOrientation(String path, int orientation){
        if (!FileUtils.isFileExists(path)) {
            return 0;
        }

        if(path.charAt(0) == '/') {
            Integer oldOrientation = FileUtils.getPhotoExifOrientation(path);
            if (oldOrientation != null) {
                if (oldOrientation == (orientation % 360)) {
                    orientation = 0;
                } else {
                    orientation -= oldOrientation;
                }
            }
        }

        return orientation % 360;
    }

    /**
     * Looks up the path in the MediaStore images table and returns the ORIENTATION of the first
     * matching row. It returns null without READ_EXTERNAL_STORAGE, with no cursor, or with no
     * match. try-with-resources closes the cursor.
     */
    public static Integer getPhotoOrientationInMediaDB(String imagePath) {
        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.ImageColumns.SIZE
        };
        String whereClause = MediaStore.Images.ImageColumns.DATA + " = ?";
        String[] selectionArgs = {imagePath};
        Integer result = null;

        if (ContextCompat.checkSelfPermission(SolteFenApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            try (Cursor imageCursor = SolteFenApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, selectionArgs, null)) {
                if (imageCursor == null || !imageCursor.moveToFirst()) {
                    return null;
                }

                int idColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int nameColumn =
                        imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int dataColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int oritentationColumn =
                        imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                int sizeColumn =
                        imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

                result = imageCursor.getInt(oritentationColumn);

            }
        }
        return result;
    }

    /**获取服务器缩略图*/
    public static String getPictureWithService(String style, String url, int tag){
        // Empty url gives null. With no style, the url itself gets the size suffix. With a style,
        // the style is used as the bucket to build a full URL first. Either result then passes
        // through Global.getTHResourceUrl.
        if(TextUtils.isEmpty(url)) {
            return null;
        }

        String urlPath;
        if(TextUtils.isEmpty(style)){
            urlPath = getPictureSuffixWith(url, tag);
        }else {
            urlPath =  getPictureSuffixWith(getPictureWithService(style, url), tag);
        }
        return Global.getTHResourceUrl(urlPath);

    }

    /**
     * 根据对象对应的bucket和原始的相对路径进行拼接
     *
     * @param objPath
     * @return
     */
    public static String getPictureWithService(String bucket, String objPath) {
        // Leaves objPath unchanged for an empty bucket or an http path. Otherwise it prefers a
        // host from THNetworkHelper.getCDNByService, then a fixed host per known bucket name
        // (case-insensitive), then an https host when the area is "cn", and finally a default
        // host.
        if (TextUtils.isEmpty(bucket) || StringHelper.isStartsWithHttp(objPath)) {
            return objPath;
        }
        String serverUrl = THNetworkHelper.getCDNByService(bucket);
        if (serverUrl != null) {
            objPath = StringHelper.joinUrl(serverUrl, objPath);
        } else if ("aliyun_sh".equalsIgnoreCase(bucket)) {
            objPath = "http://" + StringHelper.joinUrl("cdn-sh.example", objPath);
        } else if ("upyun".equalsIgnoreCase(bucket)) {
            objPath = "http://" + StringHelper.joinUrl("cdn-up.example", objPath);
        } else if ("aliyun_cn".equalsIgnoreCase(bucket)){
            objPath = "http://" + StringHelper.joinUrl("oss-sz.example", objPath);
        } else if ("aliyun_hk".equalsIgnoreCase(bucket)){
            objPath = "http://" + StringHelper.joinUrl("oss-hk.example", objPath);
        } else if ("aliyun_sv".equalsIgnoreCase(bucket)){
            objPath = "http://" + StringHelper.joinUrl("oss-sv.example", objPath);
        } else if ("aliyun_jp".equalsIgnoreCase(bucket)){
            objPath = "http://" + StringHelper.joinUrl("oss-jp.example", objPath);
        } else if ("aliyun_au".equalsIgnoreCase(bucket)){
            objPath = "http://" + StringHelper.joinUrl("oss-au.example", objPath);
        } else if ("aliyun_sg".equalsIgnoreCase(bucket)){
            objPath = "http://" + StringHelper.joinUrl("oss-sg.example", objPath);
        } else if ("cn".equalsIgnoreCase(THNetworkHelper.getArea())) {
            objPath = "https://" + StringHelper.joinUrl("cdn-cn.example", objPath);
        } else {
            objPath = "http://" + StringHelper.joinUrl("oss-sz.example", objPath);
        }
        return objPath;
    }

    private static boolean isVIP(){
        // True only when the member found by the current user id has a baby object marked as a VIP
        // account.
        IMember baby = MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId());
        return baby != null
                && baby.getBaby() != null
                && baby.getBaby().isVipAccount();
    }

    public static String getFullUrlFromWith(String url, int tag){
        // Adds the size suffix, then converts the result into a viewer URL through
        // UploaderTokenManager.
        return UploaderTokenManager.getOSSViewerUrl(getPictureSuffixWith(url, tag));
    }

    public static String getPictureSuffixWith(String url, int tag) {
        // Non-server paths, tag <= 0, and urls containing "!", ".mp4" or ".gif" are returned
        // unchanged.
        if(!isOurServerFilePath(url) || tag <= 0 || url.contains("!") || url.contains(".mp4") || url.contains(".gif")){
            return url;
        }

        String style;

        // Tag ranges: above 1020 gives fhd, 701-1020 hd, 451-700 xlarge, 251-450 xlthumb, and
        // anything lower sthumb. A tag of 500 on a path ending "a.jpg?v=1" yields
        // "a.jpg!xlarge?v=1".
        if(tag > 1020){
            style = "fhd";
        }else if(tag > 700){
            style = "hd";
        }else if(tag > 450){
            style = "xlarge";
        }else if(tag > 250){
            style = "xlthumb";
        }else{
            style = "sthumb";
        }

        // Paths with this segment get the webp variant of the style, so hd becomes hd_webp.
        if(url.contains("/aws_sv/")){
            style += "_webp";
        }

        // Splitting on "?" separates the query string, so the style lands on the path part. With
        // no "?", the suffix is simply appended.
        String[] strArr = url.split("\\?");

        if(strArr.length == 1){
            url = strArr[0] + "!" + style;
        }else{
            url = strArr[0] + "!" + style + "?" + strArr[1];
        }

        return url;
    }

    public static boolean isOurServerFilePath(String path){
        // Classifies in three steps. An http path that lacks the excluded marker and contains one
        // of the listed markers is a server path. A content path, or one containing the excluded
        // marker, "storage" or "bbxj", is not. Any other non-null path counts as a server path,
        // and null never does.
        if(path != null && path.startsWith("http")
                && !path.contains(".amap.")
                && (path.contains("aliyun")
                || path.contains("alicn")
                || path.contains("alihk")
                || path.contains("/aws_sv/")
                || path.contains("peekaboo")
                || path.contains("bebecam")
                || path.contains("liulianxiangji")
                || path.contains("soltefen"))){
            return true;
        }else if(path != null
                && (path.startsWith("content")
                || path.contains(".amap.")
                || path.contains("storage")
                || path.contains("bbxj"))){
            return false;
        }

        return path != null;
    }

    public static String[] getMomentPhotoUrlByViewWidth(NMoment moment, int viewWidth){

        // A horizontal long photo always uses SMALL. Otherwise views wider than three quarters of
        // the screen use BIG, views wider than a third use MIDDLE, and the rest use SMALL. On a
        // 1080-pixel screen, a 900-pixel view gets 1080, a 500-pixel view 648 and a 300-pixel view
        // 432.
        if (isHorizontalLongPhoto(moment.picture_width, moment.picture_height))
            return moment.getPictures(IMG_WIDTH_SMALL, false);
        else
        if(viewWidth > (DeviceUtils.screenWPixels * 3 / 4)){
            return moment.getPictures(IMG_WIDTH_BIG, false);
        }else if(viewWidth > (DeviceUtils.screenWPixels / 3)){
            return moment.getPictures(IMG_WIDTH_MIDDLE, false);
        }else{
            return moment.getPictures(IMG_WIDTH_SMALL, false);
        }
    }

    public static boolean isHorizontalLongPhoto(int bmpW, int bmpH){
        // Integer division, so the ratio must reach 4: 4000 x 1000 qualifies, while 3500 x 1000
        // (ratio 3) does not. A zero height is never long.
        return (bmpH > 0 && bmpW / bmpH > 3);
    }

    @Override
    public Bitmap getBmpFromCustomCache(String url){
        // Decodes the cached file on every call; it returns null when nothing is cached or the
        // file no longer exists.
        File file = getBmpFileFromCustomCache(url);
        return (file == null || !file.exists()) ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void getBmpFileInCache(String url, DataCallback<File> callback){

        // Runs a cache-only download on a new thread and reports on the main thread. A cache miss,
        // or any failure inside map, yields a null file. That null arrives through
        // dataLoadSuccess(null), not dataLoadFail.
        Single.just(url)
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String s) {
                        RequestOptions ro = simpleRO.clone()
                                .onlyRetrieveFromCache(true);
                        try {
                            return Glide.with(SolteFenApplication.getInstance())
                                    .downloadOnly()
                                    .load(getTHGlideLoad(s))
                                    .apply(ro)
                                    .submit()
                                    .get();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        if(callback != null){
                            callback.dataLoadSuccess(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.dataLoadFail();
                        }
                    }
                });
    }

    @Override
    public File getBmpFileFromCustomCache(String url){
        // Empty url gives null. The in-memory map is checked first, then the disk cache for the
        // same url. The returned file may be gone, which getBmpFromCustomCache checks.
        if(TextUtils.isEmpty(url)){
            return null;
        }

        File file = memoryCache.get(url);
        if(file == null){
            file = diskCache.get(new ObjectKey(url));
        }

        return file;
    }

    @Override
    public void addBmpToCustomCache(String url, Bitmap bitmap, boolean isRecycle){
        // Deletes any existing entry, writes the bitmap as PNG through BitmapWriter, then records
        // the stored file in memoryCache. With isRecycle true the bitmap is recycled after
        // writing, so the caller must not use it again.
        ObjectKey key = new ObjectKey(url);

        diskCache.delete(key);
        diskCache.put(key, new BitmapWriter(bitmap));

        memoryCache.put(url, diskCache.get(key));

        if(isRecycle){
            bitmap.recycle();
        }
    }

    @Override
    public void deleteBmpFromCustomCache(String url){
        // Removes the url from both the disk cache and the in-memory map.
        diskCache.delete(new ObjectKey(url));
        memoryCache.remove(url);
    }

    public void preLoad(String url){
        // Starts a low-priority fetch into Glide's caches with no view, so a later display of the
        // same url can come from cache.
        RequestBuilder requestBuilder = Glide.with(SolteFenApplication.getInstance())
                .load(getTHGlideLoad(url))
                .priority(Priority.LOW);

        requestBuilder.preload();
    }

    @Override
    public void clearCache(){
        // Empties both custom caches and Glide's disk cache on the calling thread; Glide requires
        // a background thread for clearDiskCache. Glide's memory cache must be cleared on the main
        // thread, hence the posted Runnable.
        memoryCache.clear();
        diskCache.clear();

        Glide.get(SolteFenApplication.getInstance())
                .clearDiskCache();

        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                Glide.get(SolteFenApplication.getInstance())
                        .clearMemory();
            }
        });
    }
    //endregion

    //region 图片模糊处理
    @Override
    public Bitmap coverBmpToBlur(Context context, Bitmap bitmap, int radius) {
        // Returns null for a null or recycled bitmap.
        if(bitmap == null || bitmap.isRecycled()){
            return null;
        }

        try {
            // Scales to one eighth before blurring, so 800 x 600 becomes 100 x 75; a side under 8
            // pixels scales to 0, the call throws, and null is returned. ScriptIntrinsicBlur
            // accepts radii above 0 up to 25; other values throw and also give null. Only the
            // scaled copy is recycled, and the caller's bitmap is left as is.
            int outWidth = bitmap.getWidth() / 8;
            int outHeight = bitmap.getHeight() / 8;

            Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);

            Bitmap outputBitmap = inputBitmap.copy(inputBitmap.getConfig(), true);

            RenderScript rs = RenderScript.create(context);
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);

            rs.destroy();
            inputBitmap.recycle();

            return outputBitmap;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same blur at full size, but the input bitmap itself is recycled afterwards. Callers must
     * therefore pass a bitmap they no longer need; the blurred copy is returned.
     */
    public Bitmap coverBmpNoScaleToBlur(Context context, Bitmap bitmap, int radius){
        if(bitmap == null || bitmap.isRecycled()){
            return null;
        }

        try {
            Bitmap outputBitmap = bitmap.copy(bitmap.getConfig(), true);

            RenderScript rs = RenderScript.create(context);
            Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);

            rs.destroy();
            bitmap.recycle();

            return outputBitmap;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }
    //endregion

    @Override
    public int[] getPictureWHinServer(String url){
        // Blocking download of the full image, only to read its size; {0, 0} for an empty url or a
        // failed load.
        int[] arrayWH = new int[]{0, 0};

        if(!TextUtils.isEmpty(url)) {
            Bitmap dest = syncGetBmp(url);
            if (dest != null && !dest.isRecycled()) {
                arrayWH[0] = dest.getWidth();
                arrayWH[1] = dest.getHeight();
            }
        }

        return arrayWH;
    }

    /**
     * Delegates to ImageHelper.updateGallery for the given path.
     */
    public static void sendBroadcastToRefreshSystemMediaDB(String path){
        ImageHelper.updateGallery(path);
    }

    /**
     * DiskCache.Writer that stores one bitmap as PNG. The quality value 90 has no effect, because
     * PNG is lossless.
     */
    private static class BitmapWriter implements DiskCache.Writer{
        private final Bitmap mBitmap;
        BitmapWriter(Bitmap bitmap){
            mBitmap = bitmap;
        }

        /**
         * Returns the result of compress, or false when the file cannot be opened. The stream is
         * closed in every case, and errors from close are ignored.
         */
        @Override
        public boolean write(File file) {
            OutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                return mBitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            } catch (FileNotFoundException e) {
                LogHelper.e("Failed to find file to write to disk cache");
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        // Do nothing.
                    }
                }
            }
            return false;
        }
    }
}
