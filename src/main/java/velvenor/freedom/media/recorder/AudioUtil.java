/*
 * startRecord makes the file and starts one thread running record; stopRecord only clears the
 * flag, and that thread then finishes the file and reports. record writes a 44-byte placeholder
 * and appends little-endian samples while the flag holds. It then seeks back and writes the real
 * header that wavHeader builds from the byte count. Both the level and the stop report come on the
 * recording thread, not the caller's.
 */
package velvenor.freedom.media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as a WAV file (16-bit mono PCM, 16 kHz) into a new file of the given
 * folder. While recording, the level (decibels, 0 to about 90) is told to the listener for each
 * buffer read; when stopped, the file's path is told (null when nothing was recorded).
 */
public class AudioUtil {

    /**
     * Written into the header as the sample rate and, doubled, as the byte rate: 16000 samples × 2
     * bytes gives 32000 bytes a second.
     */
    private static final int SAMPLE_RATE = 16000;

    private final String folder;
    private XAudioRecorder.AudioRecordListener listener;
    private volatile boolean recording;
    /**
     * The current recording thread; record's loop also ends once this no longer names it.
     */
    private volatile Thread thread;

    public AudioUtil(String folder) {
        this.folder = folder;
    }

    public void setAudioMicStatusListener(XAudioRecorder.AudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        // A start during a recording is ignored; after stopRecord a new start replaces thread,
        // which also ends the old loop.
        if (recording) {
            return;
        }
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "AUDIO_" + System.currentTimeMillis() + ".wav");
        recording = true;
        thread = new Thread(() -> record(file), "AudioUtil");
        thread.start();
    }

    public void stopRecord() {
        recording = false;
    }

    private void record(File file) {
        // At least 2048 bytes, so each read asks for at least 1024 samples even when the platform
        // minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord audioRecord = null;
        String result = null;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            out.setLength(0);
            // Keeps room for the header, whose sizes are known only after the loop.
            out.write(new byte[44]);
            short[] buffer = new short[bufferSize / 2];
            byte[] bytes = new byte[bufferSize];
            long dataLength = 0;
            while (recording && thread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    // Nothing read or an error code: wait briefly and read again instead of
                    // writing.
                    SystemClock.sleep(10);
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += buffer[i] * (double) buffer[i];
                    // Low byte first, as WAV's PCM data is stored: sample 0x1234 becomes 0x34,
                    // 0x12.
                    bytes[2 * i] = (byte) (buffer[i] & 0xff);
                    bytes[2 * i + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                }
                out.write(bytes, 0, read * 2);
                dataLength += read * 2L;
                if (listener != null) {
                    double meanSquare = sum / read;
                    // 10·log10 of the mean square: a steady amplitude of 1000 gives 10·log10(1 000
                    // 000) = 60, full scale 32767 about 90, and a mean square of 1 or less gives
                    // 0.
                    listener.onAudioRecordMicStatusChanged(meanSquare > 1 ? 10 * Math.log10(meanSquare) : 0);
                }
            }
            out.seek(0);
            out.write(wavHeader(dataLength));
            // With no bytes recorded the result is null, though the header-only file stays on
            // disk.
            result = dataLength > 0 ? file.getAbsolutePath() : null;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                try {
                    // stop throws when recording never started; release still runs after it.
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                    // it never started
                }
                audioRecord.release();
            }
        }
        // Runs after a failure too, then with result null.
        if (listener != null) {
            listener.onAudioRecordStop(result);
        }
    }

    /**
     * The 44-byte RIFF header: chunk size is 36 plus the data length, fmt chunk size 16, format 1
     * (PCM), one channel, block align 2, 16 bits per sample.
     */
    private static byte[] wavHeader(long dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataLength));
        putAscii(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2;
        h[34] = 16;
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian: 32000 (0x7D00) is stored as 00 7D 00 00.
     */
    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
