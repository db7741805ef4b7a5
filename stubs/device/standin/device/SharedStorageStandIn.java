/*
 * The device Robolectric stands for, as a phone keeps its shared storage: mounted, its root a
 * storage/emulated/0 folder (of the run's temporary folder), with the public folders (DCIM,
 * Download...) and the apps' own folders (Android/data/<package>) in it. Robolectric's reports it
 * removed and keeps its folders elsewhere, while the app tells its own files from the server's
 * keys by "storage" in their path (ImageLoaderHelper.isOurServerFilePath). Context's
 * getExternalFilesDir lies in the root through Robolectric's own ContextImpl shadow, which asks
 * for the public folder. Registered in robolectric.properties.
 */
package standin.device;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

@Implements(Environment.class)
public class SharedStorageStandIn extends ShadowEnvironment {
    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }

    @Implementation
    protected static File getExternalStorageDirectory() {
        return folder(RuntimeEnvironment.getTempDirectory().getBasePath().resolve("storage/emulated/0"));
    }

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        return folder(getExternalStorageDirectory().toPath().resolve(type == null ? "" : type));
    }

    /** Context.getExternalCacheDir's folder. */
    @Implementation
    protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
        return new File[] {folder(getExternalStorageDirectory().toPath().resolve("Android/data/" + packageName + "/cache"))};
    }

    private static File folder(Path path) {
        try {
            return Files.createDirectories(path).toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
