package com.seltanex.soltefen.views.mice2020.beautify;


import org.mp4parser.Container;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.mjpeg.OneJpegPerIframe;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test helper: short real MP4 videos (one JPEG frame a second, muxed with mp4parser), as the
 * phone's camera leaves them in its gallery.
 */
public final class TestClips {
    static final int W = 64;
    static final int H = 48;

    /** Writes a clip of this many seconds, each frame filled with rgb; returns the file. */
    public static File write(File file, int seconds, int rgb) throws IOException {
        file.getParentFile().mkdirs();
        File[] jpegs = new File[seconds];
        for (int i = 0; i < seconds; i++) {
            BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, W, H);
            g.dispose();
            jpegs[i] = new File(file.getParentFile(), file.getName() + "." + i + ".jpg");
            ImageIO.write(img, "jpg", jpegs[i]);
        }
        Movie movie = new Movie();
        movie.addTrack(new OneJpegPerIframe("video", jpegs, new Seconds(seconds)));
        Container mp4 = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file)) {
            mp4.writeContainer(out.getChannel());
        }
        for (File jpeg : jpegs) {
            jpeg.delete();
        }
        return file;
    }

    /** The length of an MP4 file in seconds, read from the file itself. */
    public static double seconds(File file) throws IOException {
        Movie movie = MovieCreator.build(file.getPath());
        return (double) movie.getTracks().get(0).getDuration() / movie.getTracks().get(0).getTrackMetaData().getTimescale();
    }

    /**
     * The clock the JPEG frames are laid on, one a second: OneJpegPerIframe gives each frame the
     * time from one of these key frames to the next, counting from the second sample.
     */
    private static final class Seconds extends AbstractTrack {
        private final long[] durations;
        private final long[] sync;
        private final TrackMetaData meta = new TrackMetaData();

        Seconds(int n) {
            super("clock");
            durations = new long[n + 1];
            sync = new long[n];
            Arrays.fill(durations, 1, n + 1, 1);
            for (int i = 1; i < n; i++) {
                sync[i] = i + 1;
            }
            meta.setTimescale(1);
        }

        @Override
        public List<SampleEntry> getSampleEntries() {
            return null;
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public long[] getSyncSamples() {
            return sync;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return meta;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return null;
        }

        @Override
        public void close() {
        }
    }
}
