/*
 * Stand-in for the phone's face engine, the native part of android.media.FaceDetector that
 * Robolectric does not run (FaceDetector's own Java code still runs): it sees one face where a
 * photo holds a skin-coloured area, centred on the area, its eyes a third of the area's width
 * apart. Registered in robolectric.properties.
 */
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@Implements(FaceDetector.class)
public class FaceEngineStandIn {
    private final List<Rect> faces = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(FaceDetector.class, "sInitialized", true);
    }

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        faces.clear();
        Rect disc = null;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int c = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(c) - 224) < 24 && Math.abs(Color.green(c) - 176) < 24 && Math.abs(Color.blue(c) - 144) < 24) {
                    if (disc == null) {
                        disc = new Rect(x, y, x, y);
                    }
                    disc.union(x, y);
                }
            }
        }
        if (disc != null) {
            faces.add(disc);
        }
        return faces.size();
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        Rect disc = faces.get(i);
        ReflectionHelpers.setField(face, "mConfidence", 0.9f);
        ReflectionHelpers.setField(face, "mMidPointX", (float) disc.centerX());
        ReflectionHelpers.setField(face, "mMidPointY", (float) disc.centerY());
        ReflectionHelpers.setField(face, "mEyesDist", disc.width() / 3f);
    }
}
