/*
 * Stand-in for the phone's microphone and audio encoder behind android.media.MediaRecorder
 * (Robolectric's recorder keeps the settings and states but writes nothing): when a recording
 * stops, its file holds silence as long as the recording ran in real time, paused spans
 * left out, in the format asked for (AAC in ADTS frames of 1024 samples, one channel, at the rate
 * set; other formats are left unwritten). Registered in robolectric.properties.
 */
package standin.device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

@Implements(MediaRecorder.class)
public class MicrophoneStandIn extends ShadowMediaRecorder {
    /** The sampling rates of ADTS's frequency index, in its order. */
    static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /** An AAC-LC frame of silence: one channel element with no spectral data, then the end element. */
    private static final byte[] SILENCE = {0x01, 0x40, 0x20, 0x07};

    private long heldNs;
    private long resumedNs = -1;

    @Override
    @Implementation
    protected void start() {
        super.start();
        heldNs = 0;
        resumedNs = System.nanoTime();
    }

    @Implementation
    protected void pause() {
        heldNs += System.nanoTime() - resumedNs;
        resumedNs = -1;
    }

    @Implementation
    protected void resume() {
        resumedNs = System.nanoTime();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (resumedNs >= 0) {
            heldNs += System.nanoTime() - resumedNs;
        }
        if (getOutputFormat() == MediaRecorder.OutputFormat.AAC_ADTS && getOutputPath() != null) {
            writeAdts(heldNs / 1_000_000);
        }
    }

    private void writeAdts(long ms) {
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 44100;
        int index = Math.max(0, Arrays.stream(RATES).boxed().toList().indexOf(rate));
        int length = 7 + SILENCE.length;
        byte[] header = {
                (byte) 0xFF, (byte) 0xF1, // sync word, MPEG-4, no CRC
                (byte) (0x40 | index << 2), // AAC LC, the rate
                (byte) (1 << 6 | length >> 11), // one channel
                (byte) (length >> 3),
                (byte) ((length & 7) << 5 | 0x1F), // buffer fullness: variable
                (byte) 0xFC
        };
        long frames = Math.max(1, ms * RATES[index] / 1000 / 1024);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            for (long i = 0; i < frames; i++) {
                out.write(header);
                out.write(SILENCE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
