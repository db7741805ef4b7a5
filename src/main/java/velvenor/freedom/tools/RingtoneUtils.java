/*
 * Looks up the system's default sound for a tone type through RingtoneManager and plays it. Each
 * RingtoneType carries the RingtoneManager type constant that picks the default URI.
 */
package velvenor.freedom.tools;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.seltanex.soltefen.app.SolteFenApplication;

/** Plays the device's own tones. */
public class RingtoneUtils {

    public enum RingtoneType {
        /** The notification tone, for a new chat message. */
        RingChat(RingtoneManager.TYPE_NOTIFICATION);

        final int managerType;

        RingtoneType(int managerType) {
            this.managerType = managerType;
        }
    }

    public static void playRingtone(RingtoneType type) {
        Ringtone ringtone = RingtoneManager.getRingtone(SolteFenApplication.getInstance(),
                RingtoneManager.getDefaultUri(type.managerType));
        // When no Ringtone comes back for the default URI, nothing plays and no error is raised.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
