/*
 * Holds a shop entry point: a sized picture and the URL it opens.
 */
package com.seltanex.soltefen.models;

public class ShopEnterBean{
	public EnterPicture picture;
	public String open_url;

	public static class EnterPicture{
		public int width;
		public int height;
		public String url;
	}
}
