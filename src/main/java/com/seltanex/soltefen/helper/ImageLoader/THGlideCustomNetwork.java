/*
 * Glide application module that sets the disk cache size, replaces Glide's URL loading with an
 * OkHttp client, and adds SVG support. registerComponents uses the S3 viewer client when
 * S3ViewerEncryptHelper reports a viewer cookie, and the shared client from THNetworkHelper
 * otherwise. Either one replaces the default GlideUrl to InputStream loader. Glide calls this once
 * while building its registry, so a cookie gained later does not change the client.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.io.InputStream;

@GlideModule
public class THGlideCustomNetwork extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 x 1024 x 1904 bytes is 1904 MiB (1,996,488,704 bytes), replacing the 1000 MiB
        // default of the single-argument constructor.
        builder.setDiskCache(new THDiskLruCacheFactory(context, 1024L * 1024 * 1904));
    }

    @Override
    public boolean isManifestParsingEnabled()
    {
        // Turns off Glide's legacy manifest module lookup, so only this annotated module
        // configures Glide.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry)
    {
        if(S3ViewerEncryptHelper.getInstance().hasViewerCookie()){
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(S3ViewerEncryptHelper.getInstance().getS3ViewerOkHttpClient()));
        }
        else{
            boolean changeTimeOut = SharedPreferenceProvider.getInstance().getAppSPBoolean("PHOTO_AUTO_CHANGE_TIMEOUT", true);
            if(changeTimeOut ){
                SharedPreferenceProvider.getInstance().getUserSPBoolean("CUSTOM_GLIDE_OKHTTP", false);
            }
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(THNetworkHelper.getOkHttpClient()));
        }
        // The transcoder converts SVG to PictureDrawable. The decoder is appended, so it runs
        // after the decoders Glide already has for InputStream.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder()).append(InputStream.class, SVG.class, new SvgDecoder());
    }
}
