package com.seltanex.soltefen.views.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.common.web.WebBaseActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.shop.order.create.CreateOrderActivity;
import com.seltanex.soltefen.views.shop.order.create.delivery.EditAddressActivity;
import com.seltanex.soltefen.views.shop.order.detail.OrderDetailsActivity;
import com.seltanex.soltefen.views.shop.order.manage.ManageOrderActivity;
import com.seltanex.soltefen.views.shop.order.pay.PayOrderActivity;
import com.seltanex.soltefen.views.shop.order.pay.PaymentResultActivity;
import com.seltanex.soltefen.views.shop.product.ProductDetailActivity;
import com.seltanex.soltefen.views.shop.shoppingcart.ShoppingCartActivity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop reached by its link, a photo book, a purchase through cart, address, coupon and balance, and the orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @Rule public final StandIn standIn = new StandIn();

    /**
     * Switches from the screen currently on top to the link, then takes the activity of the given
     * type that the link started.
     */
    private Activity openLink(String uri, Class<? extends Activity> type) {
        SwitchToUriHelper.switchTo(Screens.from(), uri, null);
        return Screens.next(type);
    }

    /** From the mug's page to the order form, with a new address picked in the area lists. */
    private Activity orderAMug() {
        // The home screen first, as the app starts: it sets the app's language on this en-US phone.
        Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup();
        // Waits until the home screen's start-up requests have stopped for 500 ms, so they don't
        // mix with the shop's requests.
        StandIn.idleUntil(() -> standIn.server.quietFor(500), 15000);
        // Drops any activities the home screen started, so the next one read is the product page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity product = openLink("soltefen-shop://products/5", ProductDetailActivity.class);
        // The add button appears only after the product has loaded.
        assertTrue(StandIn.idleUntil(() -> product.findViewById(R.id.btn_add).isShown(), 10000));
        Screens.tap(product, R.id.btn_add);
        Screens.tap(product, R.id.shopping_cart);
        Activity cart = Screens.next(ShoppingCartActivity.class);
        RecyclerView items = cart.findViewById(R.id.recycler_view);
        // The cart's list must show the mug before it can be selected.
        assertTrue("the cart is empty", StandIn.idleUntil(() -> Screens.texts(items).contains("Family mug"), 10000));
        // The mug is selected so the order form includes it.
        Screens.tap(cart, R.id.select_all);
        Screens.tap(cart, R.id.btn_create);
        Activity create = Screens.next(CreateOrderActivity.class);
        RecyclerView rows = create.findViewById(R.id.recycler_view);
        // The row for adding an address appears because this user has no address yet.
        assertTrue(StandIn.idleUntil(() -> rows.findViewById(R.id.add_address_layout) != null, 10000));
        Screens.tap(rows.findViewById(R.id.add_address_layout));
        Activity edit = Screens.next(EditAddressActivity.class);
        // The intent that started the editor is kept so the editor's result can be handed back to
        // the order form.
        Intent editIntent = Screens.started;
        ((EditText) edit.findViewById(R.id.name)).setText("Ann Lee");
        ((EditText) edit.findViewById(R.id.phone)).setText("13800000071");
        ((EditText) edit.findViewById(R.id.address)).setText("1 Garden Road");
        // The area picker is a dialog with a list, and each tap moves it one level down, so the
        // loop runs three times.
        Screens.tap(edit, R.id.prefecture);
        for (int level = 0; level < 3; level++) {
            // The list is found again on each pass, inside the newest dialog, because each level
            // can show a new list.
            ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() > 0, 10000));
            // The first entry is chosen on every level.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
            if (level == 0) {
                // a second province tapped before the first one's cities came is not taken for a city
                list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
            }
            // Gives the next level's entries time to arrive before the next pass looks for them.
            StandIn.settle(500);
        }
        Screens.tap(edit, R.id.btn_save);
        // Saving finishes the editor once the address has been stored.
        assertTrue(StandIn.idleUntil(edit::isFinishing, 10000));
        Screens.returnTo(create, editIntent, edit);
        return create;
    }

    /**
     * Searches the view tree depth-first and returns the first ListView it finds, or null if there
     * is none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void browsesTheShopFromItsLink() {
        // A signed-up user is enough to browse; this test seeds nothing else.
        standIn.signUp("13800000070", "Ann");
        Activity shop = openLink("soltefen-shop://shop", ShopActivity.class);
        RecyclerView list = shop.findViewById(R.id.recycler_view);
        assertTrue("no products", StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7, 10000));
        // Position 5 is scrolled into view first, so it has a view holder to tap.
        list.scrollToPosition(5);
        StandIn.settle(300);
        Screens.tap(list.findViewHolderForAdapterPosition(5).itemView);
        Activity detail = Screens.next(ProductDetailActivity.class);
        // The product at list position 5 costs $12.50 on its detail page.
        assertTrue(StandIn.idleUntil(() -> Screens.texts(detail).contains("$12.50"), 10000));
    }

    @Test
    public void paysWithACouponAndTheGiftBalance() {
        // The coupon below is made out to this user.
        AuthUserModel me = standIn.signUp("13800000071", "Ann");
        JsonObject coupon = new JsonObject();
        coupon.addProperty("user_id", me.user.id);
        coupon.addProperty("currency", "USD");
        // The coupon takes at most 5 off an order of at least 10, so the mug order of 12.50
        // qualifies. It is valid from an hour ago until a day ahead.
        coupon.addProperty("max_discount", 5.0);
        coupon.addProperty("min_consumption", 10.0);
        coupon.addProperty("valid_from", standIn.store().now() - 3600);
        coupon.addProperty("valid_to", standIn.store().now() + 86400);
        coupon.addProperty("state", "valid");
        standIn.store().insert("coupons", coupon);
        // The assertions at the end read this same JsonObject, like the coupon and the order,
        // after the purchase.
        JsonObject baby = standIn.store().find("babies", me.user.linked_baby_id);
        // 30 of gift money is put on the user's album to pay with.
        baby.addProperty("gift_money", 30.0);

        Activity create = orderAMug();
        RecyclerView rows = create.findViewById(R.id.recycler_view);
        // Scrolling to the last row binds the delivery line, which sits near the end of the form.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        assertTrue("no delivery line", StandIn.idleUntil(() -> rows.findViewById(R.id.deliver) != null, 10000));
        // The mug in the order's US dollars, as the app's Chinese writes them, and the delivery in the same.
        assertEquals("US$12.5", ((android.widget.TextView) rows.findViewById(R.id.goods_price)).getText().toString());
        assertEquals("Standard delivery US$5", ((android.widget.TextView) rows.findViewById(R.id.deliver)).getText().toString());
        Screens.tap(create, R.id.btn_submit);
        Activity pay = Screens.next(PayOrderActivity.class);
        // Submitting creates exactly one order and empties the cart.
        List<JsonObject> orders = standIn.store().where("orders", "user_id", me.user.id);
        assertEquals(1, orders.size());
        assertTrue(standIn.store().where("cart_items", "user_id", me.user.id).isEmpty());

        // Tapping the coupon count opens the list of usable coupons.
        Screens.tap(pay, R.id.coupon_count);
        Activity coupons = Screens.next(CouponsActivity.class);
        Intent couponsIntent = Screens.started;
        RecyclerView couponList = coupons.findViewById(R.id.recycler_view);
        // Exactly one coupon is listed: the one inserted above.
        assertTrue(StandIn.idleUntil(() -> couponList.getChildCount() == 1, 10000));
        // Tapping a coupon picks it and closes the list.
        Screens.tap(couponList.getChildAt(0).findViewById(R.id.bg_layout));
        assertTrue(StandIn.idleUntil(coupons::isFinishing, 10000));
        Screens.returnTo(pay, couponsIntent, coupons);
        // The switch turns on payment from the balance, and the server's order records
        // use_balance.
        Screens.tap(pay, R.id.btn_switch);
        assertTrue(StandIn.idleUntil(() -> "true".equals(orders.get(0).get("use_balance").getAsString()), 10000));

        Screens.tap(pay, R.id.btn_buy);
        Screens.next(PaymentResultActivity.class);
        // Paying moves the order to preparing and marks the coupon as used.
        assertEquals("preparing", orders.get(0).get("state").getAsString());
        assertEquals("used", coupon.get("state").getAsString());
        // The mug at 12.50 plus 5 delivery is 17.50, and the 5 coupon brings it to 12.50, which
        // leaves 30 - 12.50 = 17.50 of gift money.
        assertEquals(17.5, baby.get("gift_money").getAsDouble(), 0.001);
    }

    @Test
    public void paypalTakesNoPaymentAndTheOrderCanBeCancelled() {
        AuthUserModel me = standIn.signUp("13800000072", "Ann");
        Activity create = orderAMug();
        Screens.tap(create, R.id.btn_submit);
        Activity pay = Screens.next(PayOrderActivity.class);
        // Gives the pay screen time to load before a payment method is tapped.
        StandIn.settle(1000);
        Screens.tap(pay, R.id.paypal_layout);
        Screens.tap(pay, R.id.btn_buy);
        // Buying with PayPal opens a web view on the checkout page, and the assertion's message
        // shows the URL when it doesn't match.
        Intent paypal = Screens.nextIntent(WebBaseActivity.class);
        assertTrue(paypal.getStringExtra("url"), paypal.getStringExtra("url").contains("/paypal/checkout"));
        JsonObject order = standIn.store().where("orders", "user_id", me.user.id).get(0);
        // The order waits in paying because no payment was taken.
        assertEquals("paying", order.get("state").getAsString());

        // The orders screen, opened by its own link, lists the mug order.
        Activity orders = openLink("soltefen-shop://orders", ManageOrderActivity.class);
        assertTrue(StandIn.idleUntil(() -> Screens.texts(orders).contains("Family mug"), 10000));
        // The order's details are opened by a link that carries the order's id.
        Activity details = openLink("soltefen-shop://orders/" + order.get("id").getAsString(), OrderDetailsActivity.class);
        // Cancel is shown only once the order's details have loaded.
        assertTrue(StandIn.idleUntil(() -> details.findViewById(R.id.btn_cancel).isShown(), 10000));
        Screens.tap(details, R.id.btn_cancel);
        // Confirms the cancel dialog.
        Screens.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // A cancelled order is removed from the store.
        assertTrue(StandIn.idleUntil(() -> standIn.store().where("orders", "user_id", me.user.id).isEmpty(), 10000));
    }

    /** The shop's own page closes its web view through the app's bridge; a page from elsewhere cannot. */
    @Test
    public void onlyTheShopsOwnPagesUseTheAppBridge() {
        // A bridge message asking the page's screen to quit, as a page script would send it.
        String quit = "{\"id\":\"1\",\"name\":\"applyActivity\",\"params\":[\"quit\"],\"callback\":\"cb\"}";
        WebBaseActivity own = Robolectric.buildActivity(WebBaseActivity.class, new Intent()
                .putExtra(WebBaseActivity.KEY_URL, CalendarHelper.getShopHost() + "/variants/")).setup().get();
        // On a page from the shop's own host, the message closes the screen.
        own.invoke(quit);
        assertTrue(own.isFinishing());
        WebBaseActivity other = Robolectric.buildActivity(WebBaseActivity.class, new Intent()
                .putExtra(WebBaseActivity.KEY_URL, "http://example.org/variants/")).setup().get();
        // The same message from a page on another host is ignored.
        other.invoke(quit);
        assertFalse("a page from elsewhere closed the screen", other.isFinishing());
    }

    @Test
    public void ordersACartoonAvatarMadeFromAPhoto() throws Exception {
        AuthUserModel me = standIn.signUp("13800000073", "Ann");
        // One day in the album gives the gallery a photo to pick.
        albumPhotos(me, 1);
        Activity product = openLink("soltefen-shop://products/4", ProductDetailActivity.class);
        // The make button appears once the product has loaded.
        assertTrue(StandIn.idleUntil(() -> product.findViewById(R.id.make).isShown(), 10000));
        Screens.tap(product, R.id.make);
        Activity maker = Screens.next(com.seltanex.soltefen.views.shop.manga.MangaEditActivity.class);
        // Buying stays hidden until a photo has been chosen.
        assertFalse("the order is offered before a photo", maker.findViewById(R.id.btn_buy).isShown());
        Screens.tap(maker, R.id.btn_select);
        pickInGallery(maker);
        // the photo, loaded from the album, shows on the crop screen; Done hands the square to the preview
        assertTrue("no crop screen", StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Activity crop = Screens.next(com.seltanex.soltefen.widgets.clipPhoto.ClipSquareActivity.class);
        Intent clip = Screens.started;
        // The crop view must show the album's 4:3 photo, not one of the shop's 3:2 pictures.
        assertTrue("the crop screen is empty", StandIn.idleUntil(() -> showsAlbumPhoto(crop.findViewById(R.id.clipSquare_clipView)), 10000));
        Screens.tap(crop, R.id.clipSquare_doneBtn);
        assertTrue("Done did nothing", StandIn.idleUntil(crop::isFinishing, 10000));
        Screens.returnTo(maker, clip, crop);
        // The maker shows the cropped photo as a bitmap once the crop screen has returned.
        assertTrue("no preview of the photo", StandIn.idleUntil(() -> ((android.widget.ImageView) maker.findViewById(R.id.image)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable, 10000));
        // The buy button is shown once a photo has been set.
        assertTrue("no order with the photo", maker.findViewById(R.id.btn_buy).isShown());
        Screens.tap(maker, R.id.btn_buy);
        // Buying saves the work and closes the maker, so closing marks success.
        assertTrue("the avatar was not ordered", StandIn.idleUntil(maker::isFinishing, 20000));
        Activity create = Screens.next(CreateOrderActivity.class);
        // Exactly one work was saved, and it is a cartoon avatar.
        List<JsonObject> works = standIn.store().where("works", "user_id", me.user.id);
        assertEquals(1, works.size());
        assertEquals("cartoon_avatar", works.get(0).get("type").getAsString());
        JsonObject photo = standIn.store().find("baby_contents", works.get(0).getAsJsonObject("content").getAsJsonArray("pages").get(0).getAsJsonObject().get("origin").getAsString());
        assertNotNull("the photo was not uploaded", standIn.store().getObject(standin.server.Store.str(photo, "picture")));
        RecyclerView rows = create.findViewById(R.id.recycler_view);
        // At least three rows means the order form has rows besides its fixed ones. The avatar is
        // checked only through this count.
        assertTrue("the order form has no avatar", StandIn.idleUntil(() -> rows.getAdapter().getItemCount() >= 3, 10000));

        Activity shop = openLink("soltefen-shop://shop", ShopActivity.class);
        RecyclerView list = shop.findViewById(R.id.recycler_view);
        // The bookshelf entry on the shop page leads to My works.
        assertTrue(StandIn.idleUntil(() -> list.findViewById(R.id.layoutBookshelf) != null, 10000));
        Screens.tap(list.findViewById(R.id.layoutBookshelf));
        Activity shelf = Screens.next(com.seltanex.soltefen.views.shop.bookshelf.MyBookShelfActivity.class);
        // The shelf shows the work's date as an ISO date in UTC, so today's UTC date is expected.
        String today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString();
        assertTrue("the work is not on the shelf", StandIn.idleUntil(() -> Screens.texts(shelf).contains(today), 10000));
        androidx.appcompat.widget.Toolbar bar = shelf.findViewById(R.id.action_bar);
        // With a work on the shelf, the toolbar offers Edit.
        assertTrue("no Edit for the works", bar.getMenu().findItem(R.id.edit).isVisible());
    }

    /** The album's photos as its gallery hands the chosen ones back (again from the first when they run out). */
    private android.os.Parcelable[] chosenPhotos(AuthUserModel me, int count) {
        // The moments of the user's album, which chosenPhotos cycles through.
        List<JsonObject> album = standIn.store().where("moments", "baby_id", me.user.linked_baby_id);
        android.os.Parcelable[] photos = new android.os.Parcelable[count];
        for (int i = 0; i < photos.length; i++) {
            // The index wraps with the modulo operator; for example, 37 photos taken from 3
            // moments use moments 0, 1, 2, 0, 1 and so on.
            JsonObject m = album.get(i % album.size());
            com.seltanex.soltefen.repository.server.model.Photo photo = new com.seltanex.soltefen.repository.server.model.Photo();
            photo.id = m.get("id").getAsLong();
            photo.type = "picture";
            photo.service = m.get("service").getAsString();
            photo.picture = m.get("picture").getAsString();
            photo.picture_width = m.get("picture_width").getAsInt();
            photo.picture_height = m.get("picture_height").getAsInt();
            // The store keeps seconds, and the Photo object takes milliseconds.
            photo.taken_at_gmt = m.get("taken_at_gmt").getAsLong() * 1000;
            com.seltanex.soltefen.helper.CalendarHelper.setRealUri(photo);
            photos[i] = photo;
        }
        return photos;
    }

    /** Picks the album's newest photo in the gallery the editor opened (a pick of one photo hands it back at once). */
    private void pickInGallery(Activity editor) {
        // The gallery's intent is opened here by hand, so the pick runs on a real gallery screen.
        Intent intent = Screens.nextIntent(com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity.class);
        Activity gallery = Screens.open(intent);
        RecyclerView list = gallery.findViewById(R.id.online_gallery_listview);
        assertTrue("the album's photos are not listed", StandIn.idleUntil(() -> list.findViewById(R.id.online_gallery_image_0) != null
                && list.findViewById(R.id.online_gallery_image_0).isShown(), 10000));
        Screens.tap(list.findViewById(R.id.online_gallery_image_0));
        // A pick limited to one photo closes the gallery at once. Otherwise Done is tapped to send
        // the pick back.
        if (!gallery.isFinishing()) {
            Screens.tap(gallery, R.id.online_gallery_done);
        }
        // Hands the gallery's result back to the editor that asked for it.
        Screens.returnTo(editor, intent, gallery);
    }

    /** A photo of the day this many days ago, put in the album from another phone: the app here has not seen it. */
    private void photoFromAnotherPhone(long babyId, int daysAgo) throws IOException {
        NMoment photo = NMoment.createSimpleMoment();
        photo.baby_id = babyId;
        // The date is set daysAgo days back by multiplying DAY_TIME, the length of a day in
        // milliseconds.
        photo.taken_at_gmt = System.currentTimeMillis() - daysAgo * DateHelper.DAY_TIME;
        photo.type = "picture";
        photo.setPicture(standIn.server.baseUrl() + "en/shop/products/1.png");
        photo.picture_width = 600;
        photo.picture_height = 400;
        // The photo is created through the app's service directly, not through any screen, so the
        // app hasn't loaded it.
        assertTrue(ServerServiceFactory.getNMomentService()
                .create(new NMomentCreateBean(photo)).execute().isSuccessful());
    }

    /** The gallery's "view all" of a day, tapped and scrolled away from before the day's photos came, changes no other day's row. */
    @Test
    public void aDayExpandedWhileScrolledAwayLeavesTheOtherDaysRows() throws Exception {
        AuthUserModel me = standIn.signUp("13800000078", "Ann");
        // Five photos today make today's row offer "View all 5".
        for (int i = 0; i < 5; i++) {
            photoFromAnotherPhone(me.user.linked_baby_id, 0);
        }
        // One photo on each of the 15 days before makes the list long enough to scroll today's row
        // out of view.
        for (int day = 1; day <= 15; day++) {
            photoFromAnotherPhone(me.user.linked_baby_id, day);
        }
        // The gallery is opened for this album with room for nine picks.
        Activity gallery = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OnlineGalleryActivity.class)
                .putExtra("baby_id", me.user.linked_baby_id).putExtra("max_image_number", 9));
        RecyclerView list = gallery.findViewById(R.id.online_gallery_listview);
        assertTrue("the album's days are not listed", StandIn.idleUntil(() -> Screens.texts(list).contains("View all 5"), 10000));
        StandIn.settle(1000);
        ((android.view.View) list.findViewById(R.id.online_gallery_view_all).getParent()).performClick();
        list.scrollBy(0, 3 * list.getHeight()); // before the day's photos come
        // Waits until the day's photos have arrived while the row is out of view.
        StandIn.idleUntil(() -> standIn.server.quietFor(500), 10000);
        StandIn.settle(300);
        // No row may show Collapse after the scroll, and the assertion's message lists the texts
        // shown.
        assertFalse(Screens.texts(list), Screens.texts(list).contains("Collapse"));
        list.scrollToPosition(0);
        StandIn.settle(300);
        // Back at the top, today's row can still be expanded.
        assertTrue("the day cannot be expanded again", Screens.texts(list).contains("View all 5"));
    }

    /** One of the album's photos (4:3; the shop's own pictures are 3:2). */
    private static boolean isAlbumPhoto(android.graphics.Bitmap bitmap) {
        // Accepts a bitmap when width times 3 is within a twentieth of the width of height times
        // 4. For example, 800 by 600 gives 2400 - 2400 = 0, which passes, while 600 by 400 gives
        // 1800 - 1600 = 200, more than 30, which fails.
        return bitmap != null && Math.abs(bitmap.getWidth() * 3 - bitmap.getHeight() * 4) <= bitmap.getWidth() / 20;
    }

    private static boolean showsAlbumPhoto(android.view.View view) {
        // The view must be an ImageView, and only a bitmap drawable counts as a loaded photo.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) view).getDrawable();
        return shown instanceof android.graphics.drawable.BitmapDrawable && isAlbumPhoto(((android.graphics.drawable.BitmapDrawable) shown).getBitmap());
    }

    /** The work tapped on the shelf of My works: its preview, of this type, opened. */
    private Activity reopen(Class<? extends Activity> type) {
        Activity shop = openLink("soltefen-shop://shop", ShopActivity.class);
        RecyclerView list = shop.findViewById(R.id.recycler_view);
        assertTrue(StandIn.idleUntil(() -> list.findViewById(R.id.layoutBookshelf) != null, 10000));
        Screens.tap(list.findViewById(R.id.layoutBookshelf));
        Activity shelf = Screens.next(com.seltanex.soltefen.views.shop.bookshelf.MyBookShelfActivity.class);
        RecyclerView works = shelf.findViewById(R.id.recycler_view);
        // A date view inside the works list means at least one work has been bound.
        assertTrue("the work is not on the shelf", StandIn.idleUntil(() -> works.findViewById(R.id.date) != null, 10000));
        // The newest work is expected at the top of the list, so the first child is tapped.
        Screens.tap(works.getChildAt(0));
        // Waits for the tap to start the work's preview before taking it.
        assertTrue("the work did not open", StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        return Screens.next(type);
    }

    @Test
    public void designsAPhotoBookAndOrdersIt() {
        AuthUserModel me = standIn.signUp("13800000074", "Ann");
        // Three album days give the book's design photos to use.
        albumPhotos(me, 3);
        Activity product = openLink("soltefen-shop://products/1", ProductDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> product.findViewById(R.id.make).isShown(), 10000));
        Screens.tap(product, R.id.make);
        Activity book = Screens.next(com.seltanex.soltefen.views.shop.photoalbum.preview.PhotoAlbumPreviewActivity.class);
        RecyclerView covers = book.findViewById(R.id.photo_album_preview_cover_list);
        // The book offers two covers, and both of their images must load.
        assertTrue("no covers", StandIn.idleUntil(() -> covers.getAdapter().getItemCount() == 2, 10000));
        assertTrue("the covers' pictures did not load", StandIn.idleUntil(() -> covers.getChildCount() == 2 && java.util.stream.IntStream.range(0, 2)
                .allMatch(i -> ((android.widget.ImageView) covers.getChildAt(i).findViewById(R.id.photo_album_preview_cover_image)).getDrawable()
                        instanceof android.graphics.drawable.BitmapDrawable), 10000));
        Screens.tap(book, R.id.photo_album_preview_import);
        Intent gallery = Screens.nextIntent(com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity.class);
        // The album's gallery hands 37 chosen photos to the screen it was told to start.
        android.os.Parcelable[] photos = chosenPhotos(me, 37);
        // Builds the result the gallery would send: the screen named in its extras, the album type
        // (4 if the extra is missing) and the chosen photos.
        Activity filled = Screens.open(new Intent().setClassName(book, gallery.getStringExtra("online_gallery_start_new_activity"))
                .putExtra("from_gallery_activity", true).putExtra("type", gallery.getIntExtra("online_gallery_album_type", 4))
                .putExtra("photos", photos));
        // Saving stores the book as a work.
        Screens.tap(filled, R.id.photo_album_preview_save);
        assertTrue("the book was not saved", StandIn.idleUntil(() -> !standIn.store().where("works", "user_id", me.user.id).isEmpty(), 10000));
        JsonObject work = standIn.store().where("works", "user_id", me.user.id).get(0);
        assertEquals("photo_album", work.get("type").getAsString());
        // The book is saved with variant 101.
        assertEquals(101, work.get("variant_id").getAsLong());
        assertTrue(StandIn.idleUntil(() -> filled.findViewById(R.id.btn_buy).isShown(), 10000));
        // one book put in the cart is one copy
        Screens.tap(filled, R.id.btn_add);
        assertTrue("the book is not in the cart", StandIn.idleUntil(() -> !standIn.store().where("cart_items", "user_id", me.user.id).isEmpty(), 10000));
        // The cart row for the book has a quantity of one.
        assertEquals(1, standIn.store().where("cart_items", "user_id", me.user.id).get(0).get("quantity").getAsLong());
        Screens.tap(filled, R.id.btn_buy);
        Activity create = Screens.next(CreateOrderActivity.class);
        RecyclerView rows = create.findViewById(R.id.recycler_view);
        // At least three rows means the order form has the book alongside its fixed rows.
        assertTrue("the order form has no book", StandIn.idleUntil(() -> rows.getAdapter().getItemCount() >= 3, 10000));

        // A tap on the book's first inner page (the page view reports it; it draws with OpenGL) edits that page.
        ((com.seltanex.soltefen.views.shop.photoalbum.preview.AlbumView.CurlPageGestureListener) filled).onSingleTap(2);
        // The page editor opens for the tapped page.
        Activity page = Screens.next(com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumEditActivity.class);
        // a second photo on the page, picked in the album's gallery
        Screens.tap(page, R.id.add_photo);
        pickInGallery(page);
        // The photo just picked fills the page's second image slot.
        assertTrue("the picked photo did not load", StandIn.idleUntil(() -> showsAlbumPhoto(page.findViewById(R.id.photo_album_image_1)), 10000));
        Screens.tap(page, R.id.edit_text);
        ((EditText) page.findViewById(R.id.text_editor)).setText("Our first trip");
        Screens.tap(page, R.id.edit_text_done);
        Screens.tap(page, R.id.done);
        // Done leads back to the book's preview.
        Screens.nextIntent(com.seltanex.soltefen.views.shop.photoalbum.preview.PhotoAlbumPreviewActivity.class);
        // The edit updated the saved work; it did not add a second one.
        assertEquals(1, standIn.store().where("works", "user_id", me.user.id).size());
        // The work object read earlier now carries the page's new text.
        assertTrue(work.getAsJsonObject("content").toString().contains("Our first trip"));

        // reopened from My works, the page holds its two photos
        Activity reopened = reopen(com.seltanex.soltefen.views.shop.photoalbum.preview.PhotoAlbumPreviewActivity.class);
        ((com.seltanex.soltefen.views.shop.photoalbum.preview.AlbumView.CurlPageGestureListener) reopened).onSingleTap(2);
        // Page 2's editor opens again, this time from the saved work.
        Activity again = Screens.next(com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumEditActivity.class);
        assertTrue("the book's photos did not load", StandIn.idleUntil(() -> showsAlbumPhoto(again.findViewById(R.id.photo_album_image_0))
                && showsAlbumPhoto(again.findViewById(R.id.photo_album_image_1)), 10000));
    }

    /** Photos of the phone's gallery the user uploaded to his album, one a day. */
    private void albumPhotos(AuthUserModel me, int count) {
        for (int i = 0; i < count; i++) {
            Albums.day(standIn, me.user.linked_baby_id, i, null);
        }
    }

    /** The dialog of this type that is showing, if any. */
    private static android.app.Dialog showing(Class<? extends android.app.Dialog> type) {
        // Returns the first dialog of the given type that is still showing, or null if there is
        // none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().orElse(null);
    }

    private static boolean loaded(Activity screen) {
        // A screen counts as loaded when none of its fragments is visible. A screen with no
        // fragments also counts as loaded.
        return ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .noneMatch(androidx.fragment.app.Fragment::isVisible);
    }

    @Test
    public void ordersACalendarOfTheAlbumsPhotos() {
        AuthUserModel me = standIn.signUp("13800000075", "Ann");
        albumPhotos(me, 3);
        Activity product = openLink("soltefen-shop://products/2", ProductDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> product.findViewById(R.id.make).isShown(), 10000));
        Screens.tap(product, R.id.make);
        // (the request's progress dialog may be added over it a moment later, then dismissed)
        assertTrue("no designs", StandIn.idleUntil(() -> showing(com.seltanex.soltefen.widgets.CalendarTypeDialog.class) != null, 10000));
        // The dialog is looked up again, because the earlier check only saw that it was showing.
        RecyclerView designs = showing(com.seltanex.soltefen.widgets.CalendarTypeDialog.class).findViewById(R.id.recycler_view);
        StandIn.settle(300);
        // The calendar offers two designs.
        assertEquals(2, designs.getAdapter().getItemCount());
        Screens.tap(designs.getChildAt(0));
        // Which dialog follows the design tap depends on today's date, so the time dialog is
        // answered only if it is the one showing.
        if (ShadowDialog.getLatestDialog() instanceof com.seltanex.soltefen.widgets.CalendarTimeDialog) {
            // outside December and January the user picks when the calendar starts
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_new_year_calendar));
        }
        Activity preview = Screens.next(com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity.class);
        // Waits for the preview's pages to finish loading.
        assertTrue("the pages did not load", StandIn.idleUntil(() -> loaded(preview), 20000));
        // A tap on the page opens the editor, where other photos are chosen; done brings the pages back as a draft.
        Screens.tap(preview, R.id.root);
        Activity editor = Screens.next(com.seltanex.soltefen.views.shop.calendar.CalendarActivity.class);
        Screens.tap(editor, R.id.calendar_multi_change_photos);
        Intent gallery = Screens.nextIntent(com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity.class);
        // As many photos are chosen as the gallery allows, taken from its max_image_number extra.
        android.os.Parcelable[] chosen = chosenPhotos(me, gallery.getIntExtra("max_image_number", 0));
        // The gallery's result goes straight to the editor that asked for it, without opening a
        // gallery screen.
        org.robolectric.Shadows.shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
        StandIn.settle(300);
        // Done sends the edited pages back to a new preview as a draft.
        Screens.tap(editor, R.id.calendar_done);
        Activity again = Screens.next(com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity.class);
        assertTrue("the draft did not load", StandIn.idleUntil(() -> loaded(again), 20000));
        Screens.tap(again, R.id.btn_buy);
        Activity create = Screens.next(CreateOrderActivity.class);
        List<JsonObject> works = standIn.store().where("works", "user_id", me.user.id);
        assertEquals(1, works.size());
        assertEquals("calendar", works.get(0).get("type").getAsString());
        com.google.gson.JsonArray pages = works.get(0).getAsJsonObject("content").getAsJsonArray("pages");
        // The calendar has 13 pages.
        assertEquals(13, pages.size());
        for (int i = 0; i < pages.size(); i++) {
            // Each page i must use chosen photo i, so the photos are placed in the order they were
            // chosen.
            assertEquals("the chosen photos are not in the calendar", String.valueOf(((com.seltanex.soltefen.repository.server.model.Photo) chosen[i]).id),
                    pages.get(i).getAsJsonObject().get("photo_id").getAsString());
        }
        RecyclerView rows = create.findViewById(R.id.recycler_view);
        // At least three rows means the order form has the calendar alongside its fixed rows.
        assertTrue("the order form has no calendar", StandIn.idleUntil(() -> rows.getAdapter().getItemCount() >= 3, 10000));

        // reopened from My works, its pages hold their photos
        Activity reopened = reopen(com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity.class);
        assertTrue("the calendar did not load", StandIn.idleUntil(() -> loaded(reopened), 20000));
        Screens.tap(reopened, R.id.root);
        Activity pages2 = Screens.next(com.seltanex.soltefen.views.shop.calendar.CalendarActivity.class);
        // The reopened calendar's page shows an album photo.
        assertTrue("the calendar's photos did not load", StandIn.idleUntil(() -> showsAlbumPhoto(pages2.findViewById(R.id.calendar_preview)), 10000));
        // Back leaves the full-screen page first, then the editor for one preview.
        Screens.tap(pages2, R.id.btn_calendar_fullscreen);
        // Back while in full screen only leaves full screen.
        pages2.onBackPressed();
        // The editor must still be open after Back.
        assertFalse("back closed the editor in full screen", pages2.isFinishing());
        // The editor's back button returns to the preview.
        Screens.tap(pages2, R.id.calendar_back);
        Screens.next(com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity.class);
        // Returning must not start another preview on top.
        assertEquals("a second preview", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void ordersPhotoCardsWithACardEdited() {
        AuthUserModel me = standIn.signUp("13800000076", "Ann");
        albumPhotos(me, 3);
        Activity product = openLink("soltefen-shop://products/3", ProductDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> product.findViewById(R.id.make).isShown(), 10000));
        Screens.tap(product, R.id.make);
        Activity cards = Screens.next(com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity.class);
        Intent gallery = Screens.nextIntent(com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity.class);
        // The chosen photos are handed to the card screen as the gallery's result.
        org.robolectric.Shadows.shadowOf(cards).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("photos", chosenPhotos(me, gallery.getIntExtra("max_image_number", 0))));
        StandIn.settle(300);
        RecyclerView list = cards.findViewById(R.id.recycler_view);
        // The card list has 30 rows once the photos are in.
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 15000));
        // The card at list position 1 is opened for editing.
        Screens.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Activity edit = Screens.next(com.seltanex.soltefen.views.shop.photocard.PhotoCardEditActivity.class);
        Intent editIntent = Screens.started;
        // the card's photo changed for another picked in the album's gallery
        assertTrue(StandIn.idleUntil(() -> showsAlbumPhoto(edit.findViewById(R.id.image)), 10000));
        // The current drawable is kept so the change of photo can be seen.
        android.graphics.drawable.Drawable before = ((android.widget.ImageView) edit.findViewById(R.id.image)).getDrawable();
        Screens.tap(edit, R.id.btn_change_photo);
        pickInGallery(edit);
        // The new photo counts only when the drawable has changed and shows an album photo.
        assertTrue("the picked photo did not load", StandIn.idleUntil(() -> ((android.widget.ImageView) edit.findViewById(R.id.image)).getDrawable() != before
                && showsAlbumPhoto(edit.findViewById(R.id.image)), 10000));
        Screens.tap(edit, R.id.text);
        ((EditText) edit.findViewById(R.id.edit_text)).setText("First steps");
        Screens.tap(edit, R.id.done_edit);
        Screens.tap(edit, R.id.done);
        Screens.returnTo(cards, editIntent, edit);
        // The edited card shows its text in brackets in the list.
        assertTrue(Screens.texts(list).contains("[First steps]"));
        Screens.tap(cards, R.id.btn_buy);
        Screens.next(CreateOrderActivity.class);
        List<JsonObject> works = standIn.store().where("works", "user_id", me.user.id);
        assertEquals(1, works.size());
        assertEquals("lomo_card", works.get(0).get("type").getAsString());
        // The cards are saved as a lomo_card work with variant 301.
        assertEquals(301, works.get(0).get("variant_id").getAsLong());
        com.google.gson.JsonArray pages = works.get(0).getAsJsonObject("content").getAsJsonArray("pages");
        assertEquals(29, pages.size());
        // The text typed on the card at list position 1 is stored on the work's first page.
        assertEquals("First steps", pages.get(0).getAsJsonObject().get("text").getAsString());

        // reopened from My works, the edited card shows its text and photo
        Activity reopened = reopen(com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity.class);
        RecyclerView again = reopened.findViewById(R.id.recycler_view);
        // Waits until the reopened list has bound position 1.
        assertTrue(StandIn.idleUntil(() -> again.findViewHolderForAdapterPosition(1) != null, 15000));
        assertTrue(Screens.texts(again).contains("[First steps]"));
        Screens.tap(again.findViewHolderForAdapterPosition(1).itemView);
        Activity card = Screens.next(com.seltanex.soltefen.views.shop.photocard.PhotoCardEditActivity.class);
        Intent cardIntent = Screens.started;
        // The saved card's photo loads again in the editor.
        assertTrue("the card's photo did not load", StandIn.idleUntil(() -> showsAlbumPhoto(card.findViewById(R.id.image)), 10000));

        // edited again, the saved work is saved once more from its button
        Screens.tap(card, R.id.text);
        ((EditText) card.findViewById(R.id.edit_text)).setText("Second steps");
        Screens.tap(card, R.id.done_edit);
        Screens.tap(card, R.id.done);
        Screens.returnTo(reopened, cardIntent, card);
        // After the edit, the reopened work can be saved again.
        assertTrue("the edit cannot be saved", reopened.findViewById(R.id.btn_save).isClickable());
        Screens.tap(reopened, R.id.btn_save);
        // The JsonObject in works, read before the reopen, is polled until it carries the new
        // text.
        assertTrue("the edit was not saved", StandIn.idleUntil(() -> works.get(0).getAsJsonObject("content").toString().contains("Second steps"), 10000));
        // Saving again keeps the work's variant.
        assertEquals(301, works.get(0).get("variant_id").getAsLong());
    }
}
