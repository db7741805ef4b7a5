/*
 * Wraps Glide's RequestBuilder so that each chained option, listener, thumbnail and load call
 * returns a GlideRequest of the same transcode type instead of the base builder type. Each
 * override delegates to the parent method and casts the result. The cast relies on the parent
 * handing back this builder or a clone of it, and clone() is overridden so a copy keeps the
 * subclass type. Instances come from the two package-private constructors. One builds a fresh
 * request for a manager and target class; the other copies another builder's state under a new
 * transcode class, which the download-only request uses.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.net.URL;

/**
 * Request builder whose chained option calls keep returning a {@link GlideRequest}.
 *
 * @see RequestBuilder
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Copies the state of another builder while changing the result type; getDownloadOnlyRequest
   * uses it to turn this request into a File request.
   */
  GlideRequest(@NotNull final Class<TranscodeType> transcodeClass,
        @NotNull final RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Fresh builder bound to a Glide instance and a request manager; GlideRequests.as() creates its
   * builders this way.
   */
  GlideRequest(@NotNull final Glide glide, @NotNull final RequestManager requestManager,
      @NotNull final Class<TranscodeType> transcodeClass, @NotNull final Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @NotNull
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // Builds the File-typed request from this one and applies the download-only options on top, so
    // the download path still yields a GlideRequest rather than a plain RequestBuilder.
    return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * * @see RequestBuilder#sizeMultiplier(float)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(final float sizeMultiplier) {
    // Scales the decode size by a factor between 0 and 1; for example, 0.5 with a 200x100 target
    // decodes at about 100x50.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * * @see RequestBuilder#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
      final boolean useUnlimitedSourceExecutorPool) {
    // Chooses whether source loads for this request run on the unlimited source pool instead of
    // the default source executor.
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceExecutorPool);
  }

  /**
   * * @see RequestBuilder#useAnimationPool(boolean)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(final boolean useAnimationPool) {
    // Chooses whether decoding for this request runs on the animation executor pool.
    return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
  }

  /**
   * * @see RequestBuilder#onlyRetrieveFromCache(boolean)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(final boolean onlyRetrieveFromCache) {
    // When true, the load is served from caches only and fails instead of fetching the source.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  /**
   * * @see RequestBuilder#diskCacheStrategy(DiskCacheStrategy)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NotNull final DiskCacheStrategy strategy) {
    // Sets which of the source data and the transformed resource are written to and read from the
    // disk cache.
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  /**
   * * @see RequestBuilder#priority(Priority)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NotNull final Priority priority) {
    // Sets the priority this load gets relative to other queued loads.
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  /**
   * * @see RequestBuilder#placeholder(Drawable)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable final Drawable drawable) {
    // Drawable shown in the target while the load runs.
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  /**
   * * @see RequestBuilder#placeholder(int)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes final int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  /**
   * * @see RequestBuilder#fallback(Drawable)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@Nullable final Drawable drawable) {
    // Drawable shown when the model passed to load is null, in place of the error drawable.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  /**
   * * @see RequestBuilder#fallback(int)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes final int resourceId) {
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  /**
   * * @see RequestBuilder#error(Drawable)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable final Drawable drawable) {
    // Drawable shown when the load fails.
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  /**
   * * @see RequestBuilder#error(int)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes final int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  /**
   * * @see RequestBuilder#theme(Resources.Theme)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable final Resources.Theme theme) {
    // Theme used when resolving the placeholder, fallback and error resource ids.
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  /**
   * * @see RequestBuilder#skipMemoryCache(boolean)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(
      final boolean skipMemoryCache) {
    // When true, the result is neither read from nor written to the memory cache; disk caching is
    // unaffected.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * * @see RequestBuilder#override(int, int)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(final int width, final int height) {
    // Fixes the decode size in pixels instead of taking it from the target; for example,
    // override(300, 200) asks for 300 wide by 200 high.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  /**
   * * @see RequestBuilder#override(int)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(final int size) {
    // Uses one value for both sides, so override(128) equals override(128, 128).
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  /**
   * * @see RequestBuilder#signature(Key)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NotNull final Key signature) {
    // Adds the key to the cache key, so the same model with a different signature is cached and
    // loaded separately.
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  /**
   * * @see RequestBuilder#set(Option,Object)
   */
  @NotNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NotNull final Option<Y> option,
      @NotNull final Y value) {
    // Sets a typed option that decoders and encoders can read; setting the same option again
    // replaces its value.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  /**
   * * @see RequestBuilder#decode(Class)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NotNull final Class<?> resourceClass) {
    // Restricts decoding to the given resource class.
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  /**
   * * @see RequestBuilder#encodeFormat(Bitmap.CompressFormat)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeFormat(
      @NotNull final Bitmap.CompressFormat format) {
    // Format used when transformed bitmaps are written to the disk cache.
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  /**
   * * @see RequestBuilder#encodeQuality(int)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeQuality(final int quality) {
    // Compression quality for that encoding, from 0 to 100.
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  /**
   * * @see RequestBuilder#frame(long)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0L) final long frameTimeMicros) {
    // Time in microseconds of the video frame to decode; for example, 2000000 picks the frame at
    // two seconds.
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  /**
   * * @see RequestBuilder#format(DecodeFormat)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(@NotNull final DecodeFormat format) {
    // Preferred bitmap config, such as RGB_565 at two bytes per pixel or ARGB_8888 at four.
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  /**
   * * @see RequestBuilder#disallowHardwareConfig()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Stops decoding into hardware bitmaps, for callers that need direct pixel access.
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /**
   * * @see RequestBuilder#downsample(DownsampleStrategy)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NotNull final DownsampleStrategy strategy) {
    // Decides how the source is scaled down toward the requested size before any transformation.
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  /**
   * * @see RequestBuilder#timeout(int)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> timeout(@IntRange(from = 0L) final int timeout) {
    // Network timeout in milliseconds for url loads.
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  /**
   * * @see RequestBuilder#optionalCenterCrop()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // Optional forms apply the transformation only to resource types that support it and skip the
    // others without failing; the plain forms below require it.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  /**
   * * @see RequestBuilder#centerCrop()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    // Scales so the image fills the target and crops the overflow; for example, 400x200 into
    // 100x100 scales to 200x100 and drops 50 px on each side.
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  /**
   * * @see RequestBuilder#optionalFitCenter()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * * @see RequestBuilder#fitCenter()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    // Scales so the whole image fits inside the target while keeping its aspect ratio.
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  /**
   * * @see RequestBuilder#optionalCenterInside()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  /**
   * * @see RequestBuilder#centerInside()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    // Like fitCenter, but an image already smaller than the target is not scaled up.
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  /**
   * * @see RequestBuilder#optionalCircleCrop()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  /**
   * * @see RequestBuilder#circleCrop()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    // Crops to a circle whose diameter is the shorter side of the target.
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  /**
   * * @see RequestBuilder#transform(Transformation)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(
      @NotNull final Transformation<Bitmap> transformation) {
    // Replaces any earlier transformation with this one.
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  /**
   * * @see RequestBuilder#transform(Transformation[])
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(
      @NotNull final Transformation<Bitmap>... transformations) {
    // Applies several transformations in sequence, in array order.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  /**
   * * @see RequestBuilder#transforms(Transformation[])
   */
  @NotNull
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> transforms(
      @NotNull final Transformation<Bitmap>... transformations) {
    // Deprecated alias of transform(Transformation...).
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  /**
   * * @see RequestBuilder#optionalTransform(Transformation)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalTransform(
      @NotNull final Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  /**
   * * @see RequestBuilder#optionalTransform(Class,Transformation)
   */
  @NotNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NotNull final Class<Y> resourceClass,
      @NotNull final Transformation<Y> transformation) {
    // Registers a transformation only for the given resource class.
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  /**
   * * @see RequestBuilder#transform(Class,Transformation)
   */
  @NotNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> transform(
      @NotNull final Class<Y> resourceClass,
      @NotNull final Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  /**
   * * @see RequestBuilder#dontTransform()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    // Clears all transformations set on this request.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  /**
   * * @see RequestBuilder#dontAnimate()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    // Turns off transitions, so the result appears at once.
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * * @see RequestBuilder#apply(BaseRequestOptions)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(
      @NotNull final BaseRequestOptions<?> requestOptions) {
    // Merges the given options into this request's options; values set in requestOptions override
    // earlier ones.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  /**
   * * @see RequestBuilder#transition(TransitionOptions)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(
      @NotNull final TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // Sets the animation run when the result reaches the target.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * * @see RequestBuilder#listener(RequestListener)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable final RequestListener<TranscodeType> requestListener) {
    // Replaces any listeners set so far with this one; passing null clears them.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  /**
   * * @see RequestBuilder#addListener(RequestListener)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable final RequestListener<TranscodeType> requestListener) {
    // Appends a listener and keeps those already set.
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  /**
   * * @see RequestBuilder#error(RequestBuilder)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable final RequestBuilder<TranscodeType> errorBuilder) {
    // Builder started only if this load fails; its result is shown instead.
    return (GlideRequest<TranscodeType>) super.error(errorBuilder);
  }

  /**
   * * @see RequestBuilder#thumbnail(RequestBuilder)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(@Nullable final RequestBuilder<TranscodeType> thumbnailBuilder) {
    // Builder loaded alongside this one; its result shows until the full result is ready.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailBuilder);
  }

  /**
   * * @see RequestBuilder#thumbnail(RequestBuilder[])
   */
  @NotNull
  @CheckResult
  @Override
  @SafeVarargs
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable final RequestBuilder<TranscodeType>... builders) {
    // Accepts several thumbnail builders at once; @SafeVarargs needs the method to be final, which
    // is why this overload is final.
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  /**
   * * @see RequestBuilder#thumbnail(float)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(final float sizeMultiplier) {
    // Loads the same model at a fraction of the target size as the thumbnail; for example, 0.25
    // with a 400x400 target requests 100x100.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  /**
   * * @see RequestBuilder#load(Object)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable final Object model) {
    // The load overloads set the model this request fetches; the Object form lets Glide's registry
    // pick a loader for any model type.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * * @see RequestBuilder#load(Bitmap)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable final Bitmap bitmap) {
    // Bitmap and Drawable models are used as they are, so disk caching does not apply to them.
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  /**
   * * @see RequestBuilder#load(Drawable)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable final Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  /**
   * * @see RequestBuilder#load(String)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable final String string) {
    // A string may be a url, a file path or a content uri.
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  /**
   * * @see RequestBuilder#load(Uri)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable final Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  /**
   * * @see RequestBuilder#load(File)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable final File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * * @see RequestBuilder#load(Integer)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable @DrawableRes @RawRes final Integer
      resourceId) {
    // Resource id of a drawable or raw resource in the app.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  /**
   * * @see RequestBuilder#load(URL)
   */
  @NotNull
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> load(@Nullable final URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  /**
   * * @see RequestBuilder#load(byte[])
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable final byte[] model) {
    // Encoded image bytes used directly as the model.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * * @see RequestBuilder#clone()
   */
  @Override
  @NotNull
  public GlideRequest<TranscodeType> clone() {
    // Object.clone keeps the runtime class, so the copy is a GlideRequest and the cast holds;
    // options changed on the copy do not affect this request.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
