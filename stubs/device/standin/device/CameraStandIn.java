/*
 * Stand-in for the phone's camera behind CameraX (the camera-camera2 module and the camera
 * hardware, which this JVM has not). ProcessCameraProvider is ready at once; use cases bound to it
 * open the camera, whose sensor sees one solid colour (SCENE) in the sensor's landscape frame,
 * turned 90° from the phone held upright. Each time an ImageAnalysis is bound, its analyzer gets a
 * frame (YUV_420_888) of the resolution it asked for; an ImageCapture's shot is a JPEG of the frame
 * at the aspect ratio it asked for; a VideoCapture recording is a clip of the frame, upright as the
 * recording's rotation says, as long as the recording lasted in real time, as a phone's camera
 * records (H.264 in MP4, one frame a second, encoded with JCodec; not on Robolectric's clock, which
 * DeviceClock moves on for every background sleep). Zoom and focus are taken and always succeed.
 * Registered in robolectric.properties.
 */
package standin.device;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

/**
 * Binding keeps the bound use cases in one shared set, which unbindAll and the resetter both
 * clear, and takePicture refuses a capture that is not in that set. Binding an ImageAnalysis hands
 * its analyzer one frame straight away. Pictures, analysis frames and clips are all one solid
 * SCENE colour, and every bind returns the same Device.
 */
public final class CameraStandIn {
    private CameraStandIn() {
    }

    /** What the sensor sees. */
    public static final int SCENE = 0xC8783C;

    /** The use cases bound to the camera now. */
    private static final Set<UseCase> BOUND = ConcurrentHashMap.newKeySet();

    /** The camera's controls: zoom and focus are taken and succeed. */
    private static final Camera CAMERA = new Device();

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion", isInAndroidSdk = false)
    public static class Provider {
        @Implementation
        protected ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            // Completes at once with whatever the provider's static instance field holds, without
            // the initialisation that CameraX runs before it completes this future.
            return Futures.immediateFuture(ReflectionHelpers.getStaticField(ProcessCameraProvider.class, "sAppInstance"));
        }
    }

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider", isInAndroidSdk = false)
    public static class Binding {
        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            for (UseCase useCase : useCases) {
                BOUND.add(useCase);
                if (useCase instanceof ImageAnalysis) {
                    // Each bind gives an ImageAnalysis exactly one frame, and none if its analyzer
                    // is set only after binding, whereas CameraX keeps delivering frames for as
                    // long as the use case is bound.
                    analyze((ImageAnalysis) useCase);
                }
            }
            return CAMERA;
        }

        @Implementation
        protected void unbindAll() {
            BOUND.clear();
        }

        @Resetter
        public static void reset() {
            BOUND.clear();
        }
    }

    @Implements(className = "androidx.camera.core.ImageCapture", isInAndroidSdk = false)
    public static class Shutter {
        @RealObject
        private ImageCapture capture;

        @Implementation
        protected void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
            if (!BOUND.contains(capture)) {
                executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA,
                        "Not bound to a valid Camera", null)));
                return;
            }
            Size size = sensor(capture);
            BufferedImage shot = new BufferedImage(size.getWidth(), size.getHeight(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = shot.createGraphics();
            g.setColor(new Color(SCENE));
            g.fillRect(0, 0, size.getWidth(), size.getHeight());
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            try {
                ImageIO.write(shot, "jpg", jpeg);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Frame frame = new Frame(ImageFormat.JPEG, size, new int[]{0}, ByteBuffer.wrap(jpeg.toByteArray()));
            executor.execute(() -> callback.onCaptureSuccess(frame.proxy()));
        }
    }

    @Implements(className = "androidx.camera.core.VideoCapture", isInAndroidSdk = false)
    public static class Recorder {
        @RealObject
        private VideoCapture video;
        private File file;
        private Executor executor;
        private VideoCapture.OnVideoSavedCallback callback;
        private long startedNs;

        @Implementation
        protected void startRecording(VideoCapture.OutputFileOptions options, Executor executor,
                                      VideoCapture.OnVideoSavedCallback callback) {
            this.file = options.getFile();
            this.executor = executor;
            this.callback = callback;
            startedNs = System.nanoTime();
        }

        @Implementation
        protected void stopRecording() {
            if (callback == null) {
                return;
            }
            long ms = Math.max(1, (System.nanoTime() - startedNs) / 1_000_000);
            File out = file;
            VideoCapture.OnVideoSavedCallback saved = callback;
            callback = null;
            int rotation = ((ImageOutputConfig) video.getCurrentConfig()).getTargetRotation(Surface.ROTATION_0);
            Size sensor = sensor(video);
            boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
            Size size = upright ? new Size(sensor.getHeight(), sensor.getWidth()) : sensor;
            executor.execute(() -> {
                try {
                    writeClip(out, size, ms);
                } catch (IOException e) {
                    saved.onError(VideoCapture.ERROR_ENCODER, String.valueOf(e.getMessage()), e);
                    return;
                }
                saved.onVideoSaved(ReflectionHelpers.callConstructor(VideoCapture.OutputFileResults.class));
            });
        }
    }

    /** One frame a second, each as long as the recording over the frames' count. */
    private static void writeClip(File file, Size size, long ms) throws IOException {
        int frames = (int) Math.max(1, (ms + 999) / 1000);
        SequenceEncoder encoder = SequenceEncoder.createWithFps(NIOUtils.writableChannel(file), new Rational(1000 * frames, (int) ms));
        Picture picture = Picture.create(size.getWidth(), size.getHeight(), ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0; i < rgb.length; i += 3) {
            rgb[i] = (byte) ((SCENE >> 16 & 0xFF) - 128);
            rgb[i + 1] = (byte) ((SCENE >> 8 & 0xFF) - 128);
            rgb[i + 2] = (byte) ((SCENE & 0xFF) - 128);
        }
        for (int i = 0; i < frames; i++) {
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
    }

    /** The sensor's frame for a use case: the resolution it asked for, else its aspect ratio. */
    private static Size sensor(UseCase useCase) {
        ImageOutputConfig config = (ImageOutputConfig) useCase.getCurrentConfig();
        Size asked = config.getTargetResolution(null);
        if (asked != null) {
            return new Size(Math.max(asked.getWidth(), asked.getHeight()), Math.min(asked.getWidth(), asked.getHeight()));
        }
        int ratio = config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, AspectRatio.RATIO_4_3);
        return ratio == AspectRatio.RATIO_16_9 ? new Size(1280, 720) : new Size(960, 720);
    }

    /** Hands the analyzer that the app set on this use case a frame of the sensor (full-range BT.601). */
    private static void analyze(ImageAnalysis analysis) {
        Executor executor = ReflectionHelpers.getField(analysis, "mSubscribedAnalyzerExecutor");
        ImageAnalysis.Analyzer analyzer = ReflectionHelpers.getField(analysis, "mSubscribedAnalyzer");
        if (analyzer == null) {
            return;
        }
        Size size = sensor(analysis);
        int r = SCENE >> 16 & 0xFF;
        int g = SCENE >> 8 & 0xFF;
        int b = SCENE & 0xFF;
        byte[] y = new byte[size.getWidth() * size.getHeight()];
        byte[] u = new byte[y.length / 4];
        byte[] v = new byte[y.length / 4];
        Arrays.fill(y, (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b));
        Arrays.fill(u, (byte) Math.round(-0.168736 * r - 0.331264 * g + 0.5 * b + 128));
        Arrays.fill(v, (byte) Math.round(0.5 * r - 0.418688 * g - 0.081312 * b + 128));
        int w = size.getWidth();
        Frame frame = new Frame(ImageFormat.YUV_420_888, size, new int[]{w, w / 2, w / 2},
                ByteBuffer.wrap(y), ByteBuffer.wrap(u), ByteBuffer.wrap(v));
        executor.execute(() -> analyzer.analyze(frame.proxy()));
    }

    /** A frame of the sensor, as the platform's Image and as CameraX hands it on (turned 90°). */
    private static final class Frame extends Image {
        private final int format;
        private final Size size;
        private final int[] rowStrides;
        private final ByteBuffer[] buffers;
        private final long timestamp = System.nanoTime();

        Frame(int format, Size size, int[] rowStrides, ByteBuffer... buffers) {
            this.format = format;
            this.size = size;
            this.rowStrides = rowStrides;
            this.buffers = buffers;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return size.getWidth();
        }

        @Override
        public int getHeight() {
            return size.getHeight();
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            Plane[] planes = new Plane[buffers.length];
            for (int i = 0; i < planes.length; i++) {
                int row = rowStrides[i];
                ByteBuffer buffer = buffers[i].duplicate();
                planes[i] = new Plane() {
                    @Override
                    public int getRowStride() {
                        return row;
                    }

                    @Override
                    public int getPixelStride() {
                        return 1;
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return buffer;
                    }
                };
            }
            return planes;
        }

        @Override
        public void close() {
        }

        ImageProxy proxy() {
            Frame image = this;
            ImageInfo info = new ImageInfo() {
                @Override
                public TagBundle getTagBundle() {
                    return TagBundle.emptyBundle();
                }

                @Override
                public long getTimestamp() {
                    return timestamp;
                }

                @Override
                public int getRotationDegrees() {
                    // Fixed at 90 in this stub, whereas CameraX works the rotation out from the
                    // sensor orientation and the use case's target rotation.
                    return 90;
                }

                @Override
                public void populateExifData(ExifData.Builder exifBuilder) {
                    exifBuilder.setOrientationDegrees(90);
                }
            };
            return new ImageProxy() {
                private Rect crop = new Rect(0, 0, size.getWidth(), size.getHeight());

                @Override
                public void close() {
                }

                @Override
                public Rect getCropRect() {
                    return crop;
                }

                @Override
                public void setCropRect(Rect rect) {
                    crop = rect;
                }

                @Override
                public int getFormat() {
                    return format;
                }

                @Override
                public int getHeight() {
                    return size.getHeight();
                }

                @Override
                public int getWidth() {
                    return size.getWidth();
                }

                @Override
                public PlaneProxy[] getPlanes() {
                    Plane[] planes = image.getPlanes();
                    PlaneProxy[] proxies = new PlaneProxy[planes.length];
                    for (int i = 0; i < planes.length; i++) {
                        Plane plane = planes[i];
                        proxies[i] = new PlaneProxy() {
                            @Override
                            public int getRowStride() {
                                return plane.getRowStride();
                            }

                            @Override
                            public int getPixelStride() {
                                return plane.getPixelStride();
                            }

                            @Override
                            public ByteBuffer getBuffer() {
                                return plane.getBuffer();
                            }
                        };
                    }
                    return proxies;
                }

                @Override
                public ImageInfo getImageInfo() {
                    return info;
                }

                @Override
                public Image getImage() {
                    return image;
                }
            };
        }
    }

    /** The bound camera: takes zoom, focus, torch and exposure settings, each at once. */
    private static final class Device implements Camera, CameraControl {
        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            // CameraX always gives a camera its info, but this stub returns null, so any call made
            // through it, such as reading zoom state, throws a NullPointerException.
            return null;
        }

        @Override
        public CameraConfig getExtendedConfig() {
            return null;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            return Futures.immediateFuture(FocusMeteringResult.create(true));
        }

        @Override
        public ListenableFuture<Void> cancelFocusAndMetering() {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Integer> setExposureCompensationIndex(int value) {
            return Futures.immediateFuture(value);
        }
    }
}
