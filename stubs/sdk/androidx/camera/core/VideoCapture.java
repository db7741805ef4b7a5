/*
 * Stand-in for androidx.camera.core.VideoCapture, the video use case of CameraX before 1.3 (the
 * served camera-core 1.5.3 no longer has it). The camera's video encoder is a device part and is not
 * rebuilt: the use case binds like any other, and a recording ends on stopRecording with onError
 * (ERROR_ENCODER), as a device without an encoder reports.
 */
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_ENCODER = 1;
    public static final int ERROR_RECORDING_IN_PROGRESS = 3;

    private OutputFileOptions pendingOptions;
    private Executor pendingExecutor;
    private OnVideoSavedCallback pendingCallback;

    VideoCapture(UseCaseConfig<?> config) {
        super(config);
    }

    @Nullable
    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, @NonNull UseCaseConfigFactory factory) {
        return null;
    }

    @NonNull
    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(@NonNull Config config) {
        // CameraX's VideoCapture returns its own config builder here, while this stub hands back
        // ImageAnalysis's builder, so the use case carries an image-analysis config.
        return new ImageAnalysis.Builder();
    }

    /**
     * Unlike CameraX's VideoCapture, which starts encoding into the options' file at once, this
     * only remembers the options, executor and callback; no file is written.
     */
    public synchronized void startRecording(@NonNull OutputFileOptions options, @NonNull Executor executor,
                                            @NonNull OnVideoSavedCallback callback) {
        if (pendingCallback != null) {
            executor.execute(() -> callback.onError(ERROR_RECORDING_IN_PROGRESS, "A recording is in progress", null));
            return;
        }
        pendingOptions = options;
        pendingExecutor = executor;
        pendingCallback = callback;
    }

    public synchronized void stopRecording() {
        final OnVideoSavedCallback callback = pendingCallback;
        final Executor executor = pendingExecutor;
        pendingCallback = null;
        pendingExecutor = null;
        pendingOptions = null;
        if (callback != null) {
            // Every recording ends here in onError with ERROR_ENCODER. CameraX's VideoCapture
            // instead calls onVideoSaved once the file is finished, and this stub never does.
            executor.execute(() -> callback.onError(ERROR_ENCODER, "No video encoder on this device", null));
        }
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(@NonNull OutputFileResults outputFileResults);

        void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause);
    }

    public static final class OutputFileResults {
        OutputFileResults() {
        }
    }

    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(@NonNull File file) {
                this.file = file;
            }

            @NonNull
            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class Builder {
        private final ImageAnalysis.Builder config = new ImageAnalysis.Builder();

        @NonNull
        public Builder setTargetAspectRatio(int aspectRatio) {
            config.setTargetAspectRatio(aspectRatio);
            return this;
        }

        @NonNull
        public Builder setTargetRotation(int rotation) {
            config.setTargetRotation(rotation);
            return this;
        }

        @NonNull
        public VideoCapture build() {
            return new VideoCapture(config.getUseCaseConfig());
        }
    }
}
