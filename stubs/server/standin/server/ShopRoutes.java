/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the shop-vip part's routes,
 * the print shop, orders and the VIP store.
 */
package standin.server;

public class ShopRoutes implements Routes {
    @Override
    public void register(Router r) {
    }
}
