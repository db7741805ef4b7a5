/*
 * Stand-in for me.panpf.sketch.decode.ImageAttrs of Sketch 2.x (not served): the size of a shown
 * picture.
 */
package me.panpf.sketch.decode;

public class ImageAttrs {
    public final int width;
    public final int height;

    public ImageAttrs(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
