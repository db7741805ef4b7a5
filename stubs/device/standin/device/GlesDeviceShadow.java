/*
 * The device Robolectric stands for: like the phones the app runs on, it offers OpenGL ES 2.0
 * (the camera's GPUImage view asks before it starts). Registered in robolectric.properties.
 */
package standin.device;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class GlesDeviceShadow extends ShadowActivityManager {
    @Implementation
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        return info;
    }
}
