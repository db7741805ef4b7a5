/*
 * Holds one shop banner's image, link, text, aspect ratio and baby id.
 */
package com.seltanex.soltefen.models;

public class ShopBanner {
	public String open_url;
	public String thumb_url;
	public String id;
	public String title;
	public String description;
	public float ratio;
	public boolean persistence;
	public long baby_id;
}
