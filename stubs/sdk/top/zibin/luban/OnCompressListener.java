/* Stand-in for Luban (top.zibin.luban), an image compressor that no registry serves: it scales a picture
 * down and re-encodes it as JPEG with Android's own Bitmap codecs. Only the members the app calls are here. */
package top.zibin.luban;

import java.io.File;

/** Progress of one compression, called on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
