/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): one area's routes. Each
 * area of the app has one class of routes, listed once in StandInServer.routes().
 */
package standin.server;

public interface Routes {
    void register(Router router);
}
