/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): one part's routes. Each
 * part of the app has one class of routes, listed once in StandInServer.ROUTES.
 */
package standin.server;

public interface Routes {
    void register(Router router);
}
