/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the camera-editing part's routes,
 * stickers, filters, music and the other camera resources.
 */
package standin.server;

public class CameraRoutes implements Routes {
    @Override
    public void register(Router r) {
    }
}
