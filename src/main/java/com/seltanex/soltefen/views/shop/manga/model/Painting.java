package com.seltanex.soltefen.views.shop.manga.model;

/**
 * The stages of one painting. Any stage may be null when absent.
 */
public class Painting {
    // 原图
    public AvatarPage origin;
    public AvatarPage jigsaw;
    // 线稿
    public AvatarPage line_draft;

    // 内页图
    public AvatarPage final_draft;
}
