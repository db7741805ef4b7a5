/*
 * Plain data for a bookshelf item preview: name, page count, date range strings, layout, images
 * and a fallback url, with no behavior.
 */
package com.seltanex.soltefen.repository.server.model;

public class BookShelfItemPreview {
    public String fallback_url;
    public BookShelfItemPreviewImage[] images;
    public String layout;
    public int pages_count;
    public String from_date;
    public String to_date;
    public String name;
}
