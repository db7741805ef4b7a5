/*
 * Immutable value pairing a theme image URL with an open URL.
 */
package com.seltanex.soltefen.views.milestone.bean

data class TagTheme (val theme_image_url: String, val theme_open_url: String)
