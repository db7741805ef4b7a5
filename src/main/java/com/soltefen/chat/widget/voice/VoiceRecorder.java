/*
 * Records microphone audio to a new AAC file and reports a live loudness level. startRecording
 * configures a new MediaRecorder and writes to a UUID-named file in a voice folder. It also starts
 * a thread that, while isRecording holds, posts a decibel estimate in Message.what to the given
 * Handler every 100 ms. A recording ends with stopRecoding, which returns the elapsed milliseconds
 * or FILE_INVALID, or with discardRecording, which deletes the file; both release the recorder.
 */
package com.soltefen.chat.widget.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.soltefen.thcommon.app.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class VoiceRecorder {
    static final String EXTENSION = ".aac";
    /**
     * Returned by stopRecoding in place of a duration when no usable output file exists.
     */
    static final int FILE_INVALID = -401;

    /**
     * Read by the level thread, which catches any failure reading it, so a recorder that has been
     * set to null yields a level of 0.
     */
    MediaRecorder recorder;
    private final Handler handler;
    private File file;
    private long startTime;
    private volatile boolean isRecording = false;
    private String voiceFilePath = null;
    private String voiceFileName = null;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Uses the external storage root when it exists, otherwise the app's internal files directory.
     */
    private static File getStorageDir(Context context) {
        File file = Environment.getExternalStorageDirectory();
        if (file.exists()) {
            return file;
        }
        return context.getFilesDir();
    }

    public String startRecording(Context appContext) {
        file = null;
        try {
            // Only one MediaRecorder is kept, so one left over from an earlier call is released
            // first.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder settings,
            // all before setOutputFile and prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            voiceFileName = UUID.randomUUID().toString() + EXTENSION;
            File voiceDirectory = new File(getStorageDir(BaseApplication.getInstance()), "/Android/data/" + BaseApplication.getInstance().getPackageName() + "/voice/");
            if (!voiceDirectory.exists()) {
                voiceDirectory.mkdirs();
            }
            voiceFilePath = voiceDirectory + "/" + voiceFileName;
            file = new File(voiceFilePath);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            // Set before start because the level thread launched below uses it as its loop
            // condition.
            isRecording = true;
            recorder.start();
        } catch (IOException e) {
            Log.e("voice", "prepare() failed");
            recorder.release();
            recorder = null;
            return null;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        Message msg = new Message();
                        double db = 0;
                        double amp = 0;
                        try {
                            // getMaxAmplitude returns the peak since its previous call; dividing
                            // by 100 turns a peak of 10000 into amp 100, and so db = 20·log10(100)
                            // = 40.
                            amp = recorder.getMaxAmplitude() / 100.0;
                        } catch (Exception e) {
                        }
                        // Peaks up to 100 (amp ≤ 1.0) leave db at 0, which also keeps log10 away
                        // from zero and negative values.
                        if (amp > 1.0) {
                            db = 20 * Math.log10(amp);
                        }

                        msg.what = (int) db;
                        handler.sendMessage(msg);
                        SystemClock.sleep(100);
                    }
                } catch (Exception e) {
                    Log.e("voice", e.toString());
                }
            }
        }).start();
        // Taken after start returns; stopRecoding subtracts it to get the duration.
        startTime = new Date().getTime();
        Log.d("voice", "start voice recording to file:" + file.getAbsolutePath());
        return file == null ? null : file.getAbsolutePath();
    }

    public void discardRecording() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid data was captured, such as after a
                // very short recording; it is ignored because the file is deleted anyway.
                recorder.stop();
            } catch (RuntimeException e) {
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
            isRecording = false;
        }
    }

    /**
     * 停止录音
     *
     * @return 返回录音时间
     */
    public long stopRecoding() {
        if (recorder != null) {
            // Cleared first so the level thread stops looping; its reads of the recorder, which is
            // set to null below, are caught.
            isRecording = false;
            recorder.stop();
            recorder.release();
            recorder = null;
            // A missing or zero-length file, for example when the microphone produced no data,
            // yields FILE_INVALID, and an empty file is also deleted.
            if (file == null || !file.exists() || !file.isFile()) {
                return FILE_INVALID;
            }
            if (file.length() == 0) {
                file.delete();
                return FILE_INVALID;
            }
            // Wall-clock milliseconds since startRecording; for a 3250 ms recording the log shows
            // 3 seconds.
            long duration = new Date().getTime() - startTime;
            Log.d("voice", "voice recording finished. seconds:" + (int) duration / 1000 + " file length:" + file.length());
            return duration;
        }
        // 0 means no recorder was active, either because none was started or because its prepare
        // step failed.
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases a recorder that was never stopped or discarded when this object is
        // garbage-collected.
        if (recorder != null) {
            recorder.release();
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
