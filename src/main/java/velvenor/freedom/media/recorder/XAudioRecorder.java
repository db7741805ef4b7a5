/*
 * start first stops any recording in progress, then sets up a MediaRecorder. Once it starts, start
 * launches a thread that runs reportLevel until the recording flag falls. pause and resume act
 * only in the matching state, and stop releases the recorder and tells the listener. Level reports
 * come from that thread, the stop report from the caller of stop. A failed setup leaves the
 * recorder idle and tells the listener nothing.
 */
package velvenor.freedom.media.recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone as AAC into a new file of the given folder, with pause and resume. While
 * it records, the microphone's level (decibels, 0 to about 50) is told every "record space"
 * milliseconds; when it stops, the file's path is told (null when nothing was recorded).
 */
public class XAudioRecorder {

    public interface AudioRecordListener {
        void onAudioRecordStop(String audioFile);

        void onAudioRecordMicStatusChanged(double status);
    }

    private final String folder;
    /**
     * The default of 100 ms gives ten level reports a second.
     */
    private int recordSpaceMS = 100;
    private MediaRecorder recorder;
    private AudioRecordListener listener;
    private String filePath;
    private volatile boolean recording;
    private volatile boolean paused;

    public XAudioRecorder(String folder) {
        this.folder = folder;
    }

    /** How often, in milliseconds, the microphone level is told. */
    public void setRecordSpace(int recordSpaceMS) {
        this.recordSpaceMS = recordSpaceMS;
    }

    public void start(AudioRecordListener listener) {
        // Ends a recording in progress first, so its path goes to the old listener before the new
        // one is set.
        stop();
        this.listener = listener;
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, "AUDIO_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Released and cleared; recording is still false here, so pause, resume and stop do
            // nothing.
            recorder.release();
            recorder = null;
            filePath = null;
            return;
        }
        // Set only after start succeeded.
        recording = true;
        paused = false;
        new Thread(this::reportLevel, "XAudioRecorder").start();
    }

    private void reportLevel() {
        while (recording) {
            // Read once, so the check and the call use the same object even if stop clears the
            // field meanwhile.
            MediaRecorder current = recorder;
            if (!paused && current != null && listener != null) {
                double db = 0;
                try {
                    // getMaxAmplitude gives the peak since its last call; dividing by 100 and
                    // taking 20·log10 maps 32767 to about 50, and peaks of 100 or less to 0.
                    double amplitude = current.getMaxAmplitude() / 100.0;
                    if (amplitude > 1) {
                        db = 20 * Math.log10(amplitude);
                    }
                } catch (RuntimeException ignored) {
                    // the recorder was released meanwhile
                }
                listener.onAudioRecordMicStatusChanged(db);
            }
            try {
                // Also sleeps while paused, so the loop keeps polling at the same rate.
                Thread.sleep(recordSpaceMS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void pause() {
        if (recording && !paused) {
            recorder.pause();
            paused = true;
        }
    }

    public void resume() {
        if (recording && paused) {
            recorder.resume();
            paused = false;
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        // Copied so that a failed stop can report null.
        String path = filePath;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
            path = null;
        }
        // Released even when stop threw.
        recorder.release();
        recorder = null;
        if (listener != null) {
            listener.onAudioRecordStop(path);
        }
    }
}
