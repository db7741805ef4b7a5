/*
 * Plain data holder joining variant_id and baby_id with an array of AvatarPage entries.
 */
package com.seltanex.soltefen.views.shop.manga.model;

public class CartoonAvatar {
    public long variant_id;
    public  long baby_id;
    public AvatarPage[] pages;
}
