/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the settings-letters part's routes,
 * settings, account security, feedback, notifications and letters.
 */
package standin.server;

public class SettingRoutes implements Routes {
    @Override
    public void register(Router r) {
    }
}
