/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the chat-im part's routes,
 * the relay the NIM stand-in signs in to and sends through (messages, history, read receipts).
 */
package standin.server;

public class ChatRoutes implements Routes {
    @Override
    public void register(Router r) {
    }
}
