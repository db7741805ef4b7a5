/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the album-diary part's routes,
 * likes, comments, day albums and the diary.
 */
package standin.server;

public class CommentRoutes implements Routes {
    @Override
    public void register(Router r) {
    }
}
