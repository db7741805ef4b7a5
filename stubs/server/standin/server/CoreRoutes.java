/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the core-app part's routes,
 * push sessions, the log and statistics sinks and the other routes of the app's base layer.
 */
package standin.server;

public class CoreRoutes implements Routes {
    @Override
    public void register(Router r) {
    }
}
