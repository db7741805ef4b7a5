/*
 * Glide request manager whose builders are GlideRequest instances, so callers keep the typed
 * chaining API from their first call. as() creates each builder, and the asX, load and download
 * overrides cast what the parent returns, relying on the parent going through as(). Default
 * options handed to the manager are stored as GlideOptions, and plain RequestOptions are converted
 * on the way in through setRequestOptions.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} whose request builders are {@link GlideRequest}s and whose
 * request options are kept as {@link GlideOptions}.
 *
 * @see GlideRequest
 */
public class GlideRequests extends RequestManager {

  /**
   * Ties requests to the given lifecycle, so they pause, resume and clear with it; treeNode gives
   * access to the managers of child fragments.
   */
  public GlideRequests(@NotNull final Glide glide,
      @NotNull final Lifecycle lifecycle,
      @NotNull final RequestManagerTreeNode treeNode, @NotNull final Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * The one place in this class where a new builder is made; the parent's asBitmap, asGif,
   * asDrawable and asFile call it, which is what makes their casts below hold.
   */
  @NotNull
  @CheckResult
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      @NotNull final Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  /**
   * * @see RequestManager#applyDefaultRequestOptions(RequestOptions)
   */
  @NotNull
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      @NotNull final RequestOptions requestOptions) {
    // Merges options into the defaults used by later requests; it is synchronized like
    // setDefaultRequestOptions because both change the shared defaults.
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  /**
   * * @see RequestManager#setDefaultRequestOptions(RequestOptions)
   */
  @NotNull
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      @NotNull final RequestOptions requestOptions) {
    // Replaces the defaults entirely, passing through setRequestOptions below.
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  /**
   * * @see RequestManager#addDefaultRequestListener(RequestListener)
   */
  @NotNull
  @Override
  public GlideRequests addDefaultRequestListener(
      @NotNull final RequestListener<Object> requestListener) {
    // Listener called for every request from this manager, in addition to each request's own
    // listeners.
    return (GlideRequests) super.addDefaultRequestListener(requestListener);
  }

  /**
   * * @see RequestManager#asBitmap()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  /**
   * * @see RequestManager#asGif()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> asGif() {
    // Decodes only animated GIFs; other sources fail to load.
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  /**
   * * @see RequestManager#asDrawable()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * * @see RequestManager#load(Bitmap)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable final Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  /**
   * * @see RequestManager#load(Drawable)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable final Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  /**
   * * @see RequestManager#load(String)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable final String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  /**
   * * @see RequestManager#load(Uri)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable final Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  /**
   * * @see RequestManager#load(File)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable final File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  /**
   * * @see RequestManager#load(Integer)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes final Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  /**
   * * @see RequestManager#load(URL)
   */
  @NotNull
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<Drawable> load(@Nullable final URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  /**
   * * @see RequestManager#load(byte[])
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable final byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * * @see RequestManager#load(Object)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable final Object model) {
    // In the parent, each load overload is asDrawable().load(model), so every result here is a
    // Drawable builder.
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * * @see RequestManager#downloadOnly()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<File> downloadOnly() {
    // File builders fetch the source into the disk cache and give back its file.
    return (GlideRequest<File>) super.downloadOnly();
  }

  /**
   * * @see RequestManager#download(Object)
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<File> download(@Nullable final Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  /**
   * * @see RequestManager#asFile()
   */
  @NotNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  /**
   * Keeps the stored defaults typed as GlideOptions: a GlideOptions instance is stored directly,
   * and anything else is copied into a new GlideOptions by apply.
   */
  @Override
  protected void setRequestOptions(@NotNull final RequestOptions toSet) {
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
