/*
 * Stand-in for the phone's media decoder behind android.media.MediaMetadataRetriever (its native
 * part, which Robolectric does not run; the class's own Java code still opens paths and content
 * Uris): a video's width, height, rotation and duration are read from the MP4 file itself with
 * mp4parser; a frame is a blank picture of the video's size (or of the size asked for). A source
 * that is no MP4 video fails as on a phone. Registered in robolectric.properties.
 */
package standin.device;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.support.Matrix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class VideoDecoderStandIn {
    private final Map<Integer, String> metadata = new HashMap<>();
    private int width;
    private int height;

    @Implementation
    protected void _setDataSource(FileDescriptor fd, long offset, long length) {
        metadata.clear();
        try {
            FileChannel channel = new FileInputStream(fd).getChannel();
            channel.position(offset);
            IsoFile mp4 = new IsoFile(channel);
            metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs(mp4)));
            for (TrackBox track : mp4.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    TrackHeaderBox header = track.getTrackHeaderBox();
                    width = (int) header.getWidth();
                    height = (int) header.getHeight();
                    Matrix turn = header.getMatrix();
                    int degrees = turn.equals(Matrix.ROTATE_90) ? 90 : turn.equals(Matrix.ROTATE_180) ? 180 : turn.equals(Matrix.ROTATE_270) ? 270 : 0;
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(degrees));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("setDataSource failed: " + e, e);
        }
    }

    /** An MP4's length in milliseconds, from its movie header. */
    static long durationMs(IsoFile mp4) {
        MovieHeaderBox movie = mp4.getMovieBox().getMovieHeaderBox();
        return movie.getDuration() * 1000 / movie.getTimescale();
    }

    @Implementation
    protected String nativeExtractMetadata(int keyCode) {
        return metadata.get(keyCode);
    }

    @Implementation
    protected Bitmap _getFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(dstWidth > 0 ? dstWidth : width, dstHeight > 0 ? dstHeight : height, Bitmap.Config.ARGB_8888);
    }
}
