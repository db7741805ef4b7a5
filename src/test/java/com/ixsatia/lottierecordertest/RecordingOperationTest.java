package com.ixsatia.lottierecordertest;

import com.soltefen.th_camera.editor.FrameCreator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;

/** A started recording comes to its end: the recorder is ended, then the listener runs. */
public class RecordingOperationTest {
    @Test(timeout = 10000)
    public void startEndsTheRecorderThenRunsTheListener() {
        List<String> steps = new ArrayList<>();
        new RecordingOperation(() -> steps.add("end"), new FrameCreator() {
        }, () -> {
            steps.add("listener");
            return Unit.INSTANCE;
        }).start();
        assertEquals(Arrays.asList("end", "listener"), steps);
    }
}
