/*
 * The device Robolectric stands for, as a phone parses addresses: only an IP literal is a
 * numeric address (Robolectric's own shadow resolves any host name, so "localhost" counted as an
 * IP and the OSS client took its IP-endpoint path, which needs a Host header the app never sets).
 */
package standin.device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInetAddressUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class NumericHostShadow extends ShadowInetAddressUtils {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (!address.matches("\\d{1,3}(\\.\\d{1,3}){3}") && !address.contains(":")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
