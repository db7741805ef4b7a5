/* Stand-in for Luban (top.zibin.luban), an image compressor that no registry serves: it scales a picture
 * down and re-encodes it as JPEG with Android's own Bitmap codecs. Only the members the app calls are here. */
package top.zibin.luban;

/** Decides per path whether it is compressed at all; false hands the original file back. */
public interface CompressionPredicate {
    boolean apply(String path);
}
