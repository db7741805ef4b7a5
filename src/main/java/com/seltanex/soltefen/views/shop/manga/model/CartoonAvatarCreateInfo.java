/*
 * Wraps a CartoonAvatar built from the given ids. Its pages array holds exactly one AvatarPage,
 * and only that page's origin is set, so url stays null and width and height stay 0.
 */
package com.seltanex.soltefen.views.shop.manga.model;

public class CartoonAvatarCreateInfo {
    public CartoonAvatar cartoon_avatar;

    public CartoonAvatarCreateInfo(long baby_id, long variant_id, long origin) {
        AvatarPage page = new AvatarPage();
        page.origin = origin;
        this.cartoon_avatar = new CartoonAvatar();
        this.cartoon_avatar.variant_id = variant_id;
        this.cartoon_avatar.baby_id = baby_id;
        this.cartoon_avatar.pages = new AvatarPage[]{page};
    }
}
