/*
 * Describes one image by its source, an open link, and its width and height.
 */
package com.seltanex.soltefen.repository.server.model;

public class ServerImage {
    public String src;
    public String open_url;
    public int width;
    public int height;
}
