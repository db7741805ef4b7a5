package com.seltanex.soltefen.helper.ImageLoader;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, as Glide's generated API names it: GlideRequests keeps its
 * default options as GlideOptions. The app adds no options of its own to RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
