/*
 * Stand-in for the phone's media player behind android.media.MediaPlayer (Robolectric's player
 * keeps the states and callbacks, but knows no media): a source the app plays, a local file (a
 * path or a file Uri), a content Uri or an http address (fetched with the headers given, as the
 * player streams it), is read for its real length: an MP4's from its movie header with mp4parser,
 * as VideoDecoderStandIn reads it; an AAC voice note's (ADTS, as MicrophoneStandIn writes it) from
 * its frames. It is prepared at once and plays and completes on the device's clock. A source that
 * can't be read, or holds neither, is refused (setDataSource throws). Registered in
 * robolectric.properties.
 */
package standin.device;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.mp4parser.IsoFile;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.util.List;
import java.util.Map;

@Implements(MediaPlayer.class)
public class MediaPlayerStandIn extends ShadowMediaPlayer {
    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo(length(RuntimeEnvironment.getApplication(), path, null), 0));
        super.setDataSource(path);
    }

    @Override
    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers, List<HttpCookie> cookies) throws IOException {
        addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(length(context, uri.toString(), headers), 0));
        super.setDataSource(context, uri, headers, cookies);
    }

    /** The media's length in milliseconds, read from the media itself. */
    private static int length(Context context, String source, Map<String, String> headers) throws IOException {
        byte[] media;
        try (InputStream in = open(context, source, headers)) {
            media = in.readAllBytes();
        }
        if (media.length > 7 && (media[0] & 0xFF) == 0xFF && (media[1] & 0xF6) == 0xF0) {
            long samples = 0;
            int rate = 0;
            for (int at = 0, frame; at + 7 <= media.length && (media[at] & 0xFF) == 0xFF; at += frame) {
                rate = MicrophoneStandIn.RATES[(media[at + 2] >> 2) & 0xF];
                frame = (media[at + 3] & 3) << 11 | (media[at + 4] & 0xFF) << 3 | (media[at + 5] & 0xFF) >> 5;
                samples += 1024L * ((media[at + 6] & 3) + 1);
                if (frame < 7) {
                    break;
                }
            }
            return (int) (samples * 1000 / rate);
        }
        try {
            return (int) VideoDecoderStandIn.durationMs(new IsoFile(Channels.newChannel(new ByteArrayInputStream(media))));
        } catch (RuntimeException e) {
            throw new IOException("setDataSource failed: " + source + " holds no media the player knows", e);
        }
    }

    private static InputStream open(Context context, String source, Map<String, String> headers) throws IOException {
        if (source.startsWith("http:") || source.startsWith("https:")) {
            URLConnection connection = new URL(source).openConnection();
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            return connection.getInputStream();
        }
        if (source.startsWith("content:")) {
            return context.getContentResolver().openInputStream(Uri.parse(source));
        }
        return new FileInputStream(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
    }
}
