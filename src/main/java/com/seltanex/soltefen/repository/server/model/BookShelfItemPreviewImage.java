/*
 * Plain pair of an image name and its url inside a bookshelf preview.
 */
package com.seltanex.soltefen.repository.server.model;

public class BookShelfItemPreviewImage {
    public String name;
    public String url;
}
