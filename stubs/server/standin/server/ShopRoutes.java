/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the shop and VIP routes,
 * the print shop, orders and the VIP store.
 *
 * VIP: a user buys a plan of the store (a Google Play subscription); the server checks each
 * receipt against the store's own records of payments (table store_purchases, written by the
 * store when it takes a payment: product_id, purchase_token, order_id), then the buyer is VIP
 * until the plan's months have passed and may share VIP with as many albums of his family as the
 * plan allows. An album shares VIP while its vip_expiration lies ahead.
 *
 * Tables:
 *   vips             id = user id, expiration (epoch s), product_id, slots
 *   store_purchases  product_id, purchase_token, order_id, used (the store's records)
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ShopRoutes implements Routes {
    /** The VIP plans on sale: product id, months, price in micros (USD), trial, albums it covers. */
    private static final Object[][] PLANS = {
            {"vip_monthly", 1, 4_990_000L, "P7D", 3},
            {"vip_quarterly", 3, 12_990_000L, "", 3},
            {"vip_yearly", 12, 39_990_000L, "P7D", 5},
    };
    private static final String CURRENCY = "USD";
    private static final long DAY = 24 * 3600;

    @Override
    public void register(Router r) {
        // the VIP store
        r.open("GET", "store/sku_details", this::skuDetails);
        r.user("GET", "vips/{baby_id}/info", this::vipInfo);
        r.user("GET", "vips/babies", req -> vipState(req));
        r.user("GET", "vips/manage", this::vipManage);
        r.user("POST", "vips/connect", req -> bindBabies(req, true));
        r.user("POST", "vips/disconnect", req -> bindBabies(req, false));
        r.user("POST", "vips/google_pay/verify", this::verifyPurchase);
        r.user("GET", "babies/{id}/vip", this::babyQuota);
        // the print shop (on the shop host, same server)
        r.open("GET", "products/list", req -> tabShop(req));
        r.open("GET", "products", req -> products(req));
        r.open("GET", "products/plus", req -> productView(req, PRODUCTS[0]));
        r.open("GET", "products/{id}", req -> productView(req, product(req.pathId("id"))));
        r.open("GET", "banners", req -> banners(req));
        r.open("GET", "shop/products/{file}", this::productImage);
        r.user("GET", "my_babies", req -> BabyRoutes.babiesOf(req.store, req.userId(), false));
        r.user("GET", "shopping_carts", this::cart);
        r.user("POST", "shopping_carts", this::addToCart);
        r.user("POST", "shopping_carts/batch_destroy", this::removeFromCart);
        r.open("GET", "areas/cn/provinces", req -> areas(null, null));
        r.open("GET", "areas/cn/provinces/{id}", req -> areas(req.pathParam("id"), null));
        r.open("GET", "areas/cn/provinces/{province_id}/cities/{city_id}", req -> areas(req.pathParam("province_id"), req.pathParam("city_id")));
        r.user("GET", "addresses", req -> mine(req, "addresses"));
        r.user("POST", "addresses", req -> saveAddress(req, null));
        r.user("PUT", "addresses/{id}", req -> saveAddress(req, owned(req, "addresses", req.pathParam("id"))));
        r.user("DELETE", "addresses/{id}", req -> delete(req, "addresses"));
        r.user("GET", "coupons", this::coupons);
        r.user("POST", "orders/build", this::buildOrder);
        r.user("POST", "orders", this::submitOrder);
        r.user("GET", "orders", this::orders);
        r.user("GET", "orders/{id}", req -> orderView(req.store, owned(req, "orders", req.pathParam("id"))));
        r.user("PUT", "orders/{id}", this::orderBalance);
        r.user("POST", "orders/{id}/discounts", this::useCoupon);
        r.user("DELETE", "orders/{id}/discounts/{code}", this::dropCoupon);
        r.user("POST", "orders/{id}/payment", this::pay);
        r.user("POST", "orders/{id}/do_pay", this::paypalConfirm);
        r.open("GET", "paypal/checkout", req -> new Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>PayPal</h1><p>This payment service is a stand-in: it takes no payments, "
                        + "so the order stays unpaid.</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        r.user("POST", "orders/{id}/cancel", req -> orderState(req, "preparing", "refunding"));
        r.user("POST", "orders/{id}/receipt", req -> orderState(req, "delivering", "completed"));
        r.user("DELETE", "orders/{id}", this::deleteOrder);
        // the works made in the shop's editors, kept on the shelf
        r.open("GET", "work_templates", this::albumTemplates);
        r.user("POST", "albums", req -> saveWork(req, "photo_album", null));
        r.user("PUT", "albums/{id}", req -> saveWork(req, "photo_album", req.pathParam("id")));
        r.open("GET", "products/{id}/variants", this::calendarTemplates);
        r.user("GET", "calendars/magic", this::calendarPages);
        r.user("POST", "calendars", req -> saveWork(req, "calendar", null));
        r.user("PUT", "calendars/{id}", req -> saveWork(req, "calendar", req.pathParam("id")));
        r.user("POST", "lomo_cards", req -> saveWork(req, "lomo_card", null));
        r.user("PUT", "lomo_cards/{id}", req -> saveWork(req, "lomo_card", req.pathParam("id")));
        r.user("POST", "cartoon_avatars", req -> saveWork(req, "cartoon_avatar", null));
        r.user("POST", "baby_contents", this::babyContent);
        r.user("GET", "works", this::works);
        r.user("GET", "works/{id}/preview", this::workDetail);
        r.user("DELETE", "works/{id}", req -> delete(req, "works"));
    }

    // ---- the print shop

    /** The products on sale: id, name, maker (the editor that makes it), variant id, price (USD). */
    private static final Object[][] PRODUCTS = {
            {1L, "Photo book", "bookMaker", 101L, 29.9},
            {2L, "Wall calendar", "calendarMaker", 201L, 19.9},
            {3L, "Photo cards", "cardMaker", 301L, 9.9},
            {4L, "Cartoon avatar", "avatarMaker", 401L, 15.0},
            {5L, "Family mug", "ProductBuy", 501L, 12.5},
            {6L, "VIP", "vipBuying", 0L, 0.0},
    };
    private static final double SHIPPING = 5.0;
    /** Provinces, their cities and districts: code, name, children. */
    private static final Object[][] AREAS = {
            {11, "Beijing", new Object[][]{{1101, "Beijing", new Object[][]{{110101, "Dongcheng"}, {110102, "Xicheng"}}}}},
            {31, "Shanghai", new Object[][]{{3101, "Shanghai", new Object[][]{{310101, "Huangpu"}, {310104, "Xuhui"}}}}},
            {44, "Guangdong", new Object[][]{{4401, "Guangzhou", new Object[][]{{440103, "Liwan"}, {440106, "Tianhe"}}},
                    {4403, "Shenzhen", new Object[][]{{440304, "Futian"}, {440305, "Nanshan"}}}}},
    };

    private static Object[] product(long id) {
        for (Object[] p : PRODUCTS) {
            if ((Long) p[0] == id) {
                return p;
            }
        }
        throw ApiError.notFound("Product " + id);
    }

    /** The photo book's covers (AlbumTemplate ids are the product id times ten plus the index). */
    private static final String[] COVERS = {"Stars", "Garden"};

    /** The product a cover belongs to. */
    private static Object[] cover(long templateId) {
        Object[] p = product(templateId / 10);
        if (!"bookMaker".equals(p[2]) || templateId % 10 >= COVERS.length) {
            throw ApiError.notFound("Cover " + templateId);
        }
        return p;
    }

    /** AlbumTemplates: the covers of a photo book product, each printing the product's variant. */
    private Object albumTemplates(Request req) {
        Object[] p = product(req.requiredLong("product_id"));
        JsonArray list = new JsonArray();
        for (int i = 0; "bookMaker".equals(p[2]) && i < COVERS.length; i++) {
            list.add(coverView(req, (Long) p[0] * 10 + i));
        }
        JsonObject reply = new JsonObject();
        reply.add("work_templates", list);
        return reply;
    }

    /** An AlbumTemplate: a cover of a photo book product. */
    private static JsonObject coverView(Request req, long templateId) {
        Object[] p = cover(templateId);
        int i = (int) (templateId % 10);
        String art = req.baseUrl() + "/" + StandInServer.LOCALE + "/shop/products/" + p[0] + ".png";
        JsonObject description = new JsonObject();
        description.addProperty("title", COVERS[i]);
        description.addProperty("template", req.baseUrl() + "/" + StandInServer.LOCALE + "/shop/products/" + templateId + ".png");
        for (String side : new String[]{"front", "left", "right", "back"}) {
            description.addProperty(side, art);
        }
        JsonObject cover = new JsonObject();
        cover.addProperty("id", templateId);
        cover.addProperty("name", COVERS[i]);
        cover.addProperty("background", art);
        cover.add("description", description);
        cover.addProperty("has_banner", false);
        cover.addProperty("variant_id", (Long) p[3]);
        cover.addProperty("virtual", false);
        return cover;
    }

    /** The calendar's designs (CalendarTemplate ids are the product id times ten plus the index). */
    private static final String[][] CALENDAR_DESIGNS = {{"Classic", "calendar_normal"}, {"Stars", "calendar_stars"}};

    /** CalendarTemplates: the designs a calendar product prints in, none for other products. */
    private Object calendarTemplates(Request req) {
        Object[] p = product(req.pathId("id"));
        JsonArray list = new JsonArray();
        for (int i = 0; "calendarMaker".equals(p[2]) && i < CALENDAR_DESIGNS.length; i++) {
            JsonObject design = new JsonObject();
            design.addProperty("id", (Long) p[3]);
            design.addProperty("name", CALENDAR_DESIGNS[i][0]);
            design.addProperty("image", req.baseUrl() + "/" + StandInServer.LOCALE + "/shop/products/" + p[0] + ".png");
            design.addProperty("template_id", (Long) p[0] * 10 + i);
            design.addProperty("template_name", CALENDAR_DESIGNS[i][1]);
            list.add(design);
        }
        return list;
    }

    /**
     * CalendarMagic: a cover and the twelve months from from_date, each page with one of the
     * album's photos (newest first, again from the first when they run out); no pages for an
     * album without photos.
     */
    private Object calendarPages(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        java.time.LocalDate from = java.time.LocalDate.parse(req.required("from_date"));
        List<JsonObject> photos = new ArrayList<>();
        for (JsonObject m : req.store.where("moments", "baby_id", Store.num(baby, "id"))) {
            if ("picture".equals(Store.str(m, "type")) && !"false".equals(Store.str(m, "active"))) {
                photos.add(m);
            }
        }
        photos.sort((a, b) -> Long.compare(Store.num(b, "taken_at_gmt"), Store.num(a, "taken_at_gmt")));
        JsonArray pages = new JsonArray();
        for (int i = 0; !photos.isEmpty() && i < 13; i++) {
            pages.add(calendarPage(req, from, i, photos.get(i % photos.size()), req.param("type") == null ? "calendar_normal" : req.param("type")));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("preview", false);
        reply.add("layouts", pages);
        return reply;
    }

    /** A CalendarInfo: page i (the cover, then the months from from) in a design, with an album photo (a moment). */
    private static JsonObject calendarPage(Request req, java.time.LocalDate from, int i, JsonObject m, String template) {
        JsonObject photo = new JsonObject();
        photo.addProperty("id", Long.parseLong(Store.str(m, "id")));
        photo.addProperty("type", "picture");
        for (String key : new String[]{"service", "picture", "picture_width", "picture_height", "taken_at_gmt"}) {
            if (m.has(key)) {
                photo.add(key, m.get(key));
            }
        }
        JsonObject placeholder = new JsonObject();
        placeholder.addProperty("id", i == 0 ? "cover" : from.plusMonths(i - 1).toString().substring(0, 7));
        placeholder.addProperty("x", 0.1f);
        placeholder.addProperty("y", 0.08f);
        placeholder.addProperty("w", 0.8f);
        placeholder.addProperty("h", i == 0 ? 0.8f : 0.5f);
        JsonObject page = new JsonObject();
        page.addProperty("url", req.baseUrl() + "/" + StandInServer.LOCALE + "/shop/products/2.png");
        page.addProperty("photo_index", i);
        page.addProperty("template", template);
        page.add("placeholder", placeholder);
        page.add("photo", photo);
        return page;
    }

    private static Object[] variant(long variantId) {
        for (Object[] p : PRODUCTS) {
            if ((Long) p[3] == variantId && variantId != 0) {
                return p;
            }
        }
        throw ApiError.notFound("Variant " + variantId);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%.2f", amount);
    }

    /** A Product (and ProductDetail: its images) as the shop shows it. */
    private static JsonObject productView(Request req, Object[] p) {
        JsonObject product = new JsonObject();
        long id = (Long) p[0];
        String maker = (String) p[2];
        product.addProperty("id", id);
        product.addProperty("name", (String) p[1]);
        product.addProperty("description", p[1] + ", made from your family's photos.");
        product.addProperty("customizable", !"ProductBuy".equals(maker) && !"vipBuying".equals(maker));
        JsonObject image = new JsonObject();
        image.addProperty("src", req.baseUrl() + "/" + StandInServer.LOCALE + "/shop/products/" + id + ".png");
        image.addProperty("width", 600);
        image.addProperty("height", 400);
        product.add("image", image);
        JsonArray images = new JsonArray();
        images.add(image);
        product.add("images", images);
        JsonObject config = new JsonObject();
        config.addProperty("variant_id", (Long) p[3]);
        config.addProperty("default_variant", String.valueOf(p[3]));
        config.addProperty("maker", maker);
        config.addProperty("virtual", false);
        config.addProperty("allow_add_to_shopping_cart", "ProductBuy".equals(maker));
        if ((Double) p[4] > 0) {
            config.addProperty("prefer_price", money((Double) p[4]));
        }
        product.add("config", config);
        JsonObject extra = new JsonObject();
        JsonObject bottombar = new JsonObject();
        JsonObject button = new JsonObject();
        button.addProperty("title", "vipBuying".equals(maker) ? "Become VIP" : "ProductBuy".equals(maker) ? "Buy" : "Make it");
        bottombar.add("button", button);
        extra.add("bottombar", bottombar);
        product.add("extra", extra);
        JsonObject useable = new JsonObject();
        JsonObject android = new JsonObject();
        android.addProperty("min_version", "");
        useable.add("android", android);
        product.add("useable", useable);
        return product;
    }

    /** A product's picture, or a cover's by its template id: a plain card in a colour of its own, 600 x 400. */
    private Object productImage(Request req) throws java.io.IOException {
        long id = Long.parseLong(req.pathParam("file").replaceAll("\\..*", ""));
        if (id < 10) {
            product(id);
        } else {
            cover(id);
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor(id / 7f, 0.35f, 0.95f));
        g.fillRect(0, 0, 600, 400);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static JsonObject tabShop(Request req) {
        JsonObject reply = new JsonObject();
        reply.add("optimization", products(req));
        return reply;
    }

    private static JsonArray products(Request req) {
        JsonArray list = new JsonArray();
        for (Object[] p : PRODUCTS) {
            list.add(productView(req, p));
        }
        return list;
    }

    /** One banner a product: the newest products first. */
    private static JsonArray banners(Request req) {
        JsonArray list = new JsonArray();
        for (int i = PRODUCTS.length - 2; i >= PRODUCTS.length - 3; i--) {
            JsonObject banner = new JsonObject();
            JsonObject product = productView(req, PRODUCTS[i]);
            banner.add("banner", product.getAsJsonObject("image").get("src"));
            banner.addProperty("category", "product");
            banner.add("product", product);
            list.add(banner);
        }
        return list;
    }

    private static JsonArray mine(Request req, String table) {
        JsonArray list = new JsonArray();
        for (JsonObject record : req.store.where(table, "user_id", req.userId())) {
            list.add(Store.view(record));
        }
        return list;
    }

    private static JsonObject owned(Request req, String table, String id) {
        JsonObject record = req.store.find(table, id);
        if (record == null || Store.num(record, "user_id") != req.userId()) {
            throw ApiError.notFound(table + " " + id);
        }
        return record;
    }

    private static Object delete(Request req, String table) {
        owned(req, table, req.pathParam("id"));
        req.store.table(table).remove(req.pathParam("id"));
        return Reply.noContent();
    }

    /** An item of an order or of the cart (OrderGoods): the variant's product and price. */
    private static JsonObject goods(Request req, long variantId, long customizableId, int quantity) {
        Object[] p = variant(variantId);
        if (quantity < 1) {
            throw ApiError.invalid("invalid_parameter", "The quantity must be at least 1.");
        }
        if (!"ProductBuy".equals(p[2])) {
            JsonObject work = req.store.find("works", customizableId);
            if (work == null || Store.num(work, "user_id") != req.userId()) {
                throw ApiError.invalid("missing_work", p[1] + " is made in its editor first.");
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("variant_id", variantId);
        item.addProperty("variant_name", (String) p[1]);
        item.addProperty("price", (Double) p[4]);
        item.addProperty("currency", CURRENCY);
        item.addProperty("active", true);
        item.addProperty("cover_url", req.baseUrl() + "/" + StandInServer.LOCALE + "/shop/products/" + p[0] + ".png");
        item.addProperty("customizable_id", customizableId);
        item.addProperty("quantity", quantity);
        return item;
    }

    private static JsonObject group(JsonArray items) {
        JsonObject group = new JsonObject();
        group.add("items", items);
        group.addProperty("supplier_name", "SolteFen print shop");
        JsonArray methods = new JsonArray();
        JsonObject standard = new JsonObject();
        standard.addProperty("id", 1);
        standard.addProperty("code", "standard");
        standard.addProperty("name", "Standard delivery");
        standard.addProperty("primary", true);
        standard.addProperty("price", SHIPPING);
        methods.add(standard);
        group.add("shipping_methods", methods);
        return group;
    }

    private Object cart(Request req) {
        JsonArray items = new JsonArray();
        for (JsonObject c : req.store.where("cart_items", "user_id", req.userId())) {
            JsonObject item = goods(req, Store.num(c, "variant_id"), Store.num(c, "customizable_id"), (int) Store.num(c, "quantity"));
            item.add("shopping_cart_id", c.get("id"));
            items.add(item);
        }
        JsonArray groups = new JsonArray();
        if (items.size() > 0) {
            groups.add(group(items));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", groups);
        reply.addProperty("multi_supplier", false);
        return reply;
    }

    /** Adds to the cart; the same item again raises its quantity. */
    private Object addToCart(Request req) {
        JsonObject form = req.object("shopping_cart");
        long variantId = Store.num(form, "variant_id");
        long customizableId = Store.num(form, "customizable_id");
        int quantity = (int) Math.max(1, Store.num(form, "quantity"));
        goods(req, variantId, customizableId, quantity);
        for (JsonObject c : req.store.where("cart_items", "user_id", req.userId())) {
            if (Store.num(c, "variant_id") == variantId && Store.num(c, "customizable_id") == customizableId) {
                c.addProperty("quantity", Store.num(c, "quantity") + quantity);
                return Reply.created(Store.view(c));
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", req.userId());
        c.addProperty("variant_id", variantId);
        c.addProperty("customizable_id", customizableId);
        c.addProperty("quantity", quantity);
        return Reply.created(Store.view(req.store.insert("cart_items", c)));
    }

    private Object removeFromCart(Request req) {
        JsonElement ids = req.json() == null ? null : req.json().getAsJsonObject().get("ids");
        if (ids != null) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject c = req.store.find("cart_items", id.getAsString());
                if (c != null && Store.num(c, "user_id") == req.userId()) {
                    req.store.table("cart_items").remove(id.getAsString());
                }
            }
        }
        return Reply.noContent();
    }

    private static Object[][] children(Object[][] list, String code) {
        for (Object[] a : list) {
            if (String.valueOf(a[0]).equals(code)) {
                return a.length > 2 ? (Object[][]) a[2] : new Object[0][];
            }
        }
        throw ApiError.notFound("Area " + code);
    }

    private static JsonObject areas(String province, String city) {
        Object[][] list = province == null ? AREAS : children(AREAS, province);
        if (city != null) {
            list = children(list, city);
        }
        JsonArray areas = new JsonArray();
        for (Object[] a : list) {
            JsonObject area = new JsonObject();
            area.addProperty("code", (Integer) a[0]);
            area.addProperty("name", (String) a[1]);
            areas.add(area);
        }
        JsonObject reply = new JsonObject();
        reply.add("areas", areas);
        return reply;
    }

    private static String areaName(Object[][] list, int code) {
        for (Object[] a : list) {
            if ((Integer) a[0] == code) {
                return (String) a[1];
            }
        }
        throw ApiError.invalid("invalid_area", "There is no area " + code + " there.");
    }

    /** The user's coupons: valid (usable now), used, or expired once their time is over. */
    private Object coupons(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject coupon : req.store.where("coupons", "user_id", req.userId())) {
            JsonObject view = Store.view(coupon);
            if ("valid".equals(Store.str(coupon, "state")) && Store.num(coupon, "valid_to") < req.store.now()) {
                view.addProperty("state", "expired");
            }
            list.add(view);
        }
        return list;
    }

    /** A delivery address: a district of a city of a province, a street, a receiver and a phone. */
    private Object saveAddress(Request req, JsonObject address) {
        JsonObject form = req.object("address");
        for (String key : new String[]{"receiver_name", "phone", "address"}) {
            if (Store.str(form, key) == null || Store.str(form, key).trim().isEmpty()) {
                throw ApiError.invalid("missing_parameter", "address[" + key + "] is missing.");
            }
        }
        int province = (int) Store.num(form, "province");
        int city = (int) Store.num(form, "city");
        int district = (int) Store.num(form, "district");
        String provinceName = areaName(AREAS, province);
        String cityName = areaName(children(AREAS, String.valueOf(province)), city);
        String districtName = areaName(children(children(AREAS, String.valueOf(province)), String.valueOf(city)), district);
        boolean created = address == null;
        if (created) {
            address = new JsonObject();
            address.addProperty("user_id", req.userId());
        }
        for (String key : new String[]{"receiver_name", "phone", "address", "country"}) {
            address.add(key, form.get(key));
        }
        address.addProperty("province", province);
        address.addProperty("province_name", provinceName);
        address.addProperty("city", city);
        address.addProperty("city_name", cityName);
        address.addProperty("district", district);
        address.addProperty("district_name", districtName);
        List<JsonObject> mine = req.store.where("addresses", "user_id", req.userId());
        boolean primary = "true".equals(Store.str(form, "primary")) || mine.isEmpty() || mine.size() == 1 && !created;
        if (primary) {
            for (JsonObject other : mine) {
                other.addProperty("primary", false);
            }
        }
        address.addProperty("primary", primary || "true".equals(Store.str(address, "primary")));
        if (created) {
            req.store.insert("addresses", address);
            return Reply.created(Store.view(address));
        }
        return Store.view(address);
    }

    /** OrderWithAddresses: what the order will hold, and where it can go. */
    private Object buildOrder(Request req) {
        JsonArray items = new JsonArray();
        for (JsonElement e : jsonList(req, "list")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = goods(req, Store.num(p, "variant_id"), Store.num(p, "customizable_id"), (int) Math.max(1, Store.num(p, "quantity")));
            item.add("shopping_cart_id", p.get("shopping_cart_id"));
            items.add(item);
        }
        if (items.size() == 0) {
            throw ApiError.invalid("missing_parameter", "The order has nothing in it.");
        }
        JsonArray groups = new JsonArray();
        groups.add(group(items));
        JsonObject reply = new JsonObject();
        reply.add("creator", groups);
        reply.add("addresses", mine(req, "addresses"));
        return reply;
    }

    private static JsonArray jsonList(Request req, String key) {
        JsonElement body = req.json();
        return body != null && body.isJsonObject() && body.getAsJsonObject().has(key) && body.getAsJsonObject().get(key).isJsonArray()
                ? body.getAsJsonObject().getAsJsonArray(key) : new JsonArray();
    }

    /** A new order, waiting for payment, with its items, the delivery and its totals. */
    private Object submitOrder(Request req) {
        JsonArray shipments = jsonList(req, "shipments");
        if (shipments.size() == 0) {
            throw ApiError.invalid("missing_parameter", "The order has nothing in it.");
        }
        JsonArray items = new JsonArray();
        JsonObject address = null;
        for (JsonElement e : shipments) {
            JsonObject p = e.getAsJsonObject();
            items.add(goods(req, Store.num(p, "variant_id"), Store.num(p, "customizable_id"), (int) Math.max(1, Store.num(p, "quantity"))));
            address = owned(req, "addresses", Store.str(p, "address_id") == null ? "0" : Store.str(p, "address_id"));
        }
        JsonObject order = new JsonObject();
        order.addProperty("user_id", req.userId());
        order.addProperty("state", "paying");
        order.addProperty("currency", CURRENCY);
        order.addProperty("supplier_name", "SolteFen print shop");
        order.add("items", items);
        order.add("discounts", new JsonArray());
        order.addProperty("use_balance", false);
        JsonObject shipment = new JsonObject();
        shipment.addProperty("receiver_name", Store.str(address, "receiver_name"));
        shipment.addProperty("receiver_phone", Store.str(address, "phone"));
        shipment.addProperty("receiver_province", Store.num(address, "province"));
        shipment.addProperty("receiver_city", Store.num(address, "city"));
        shipment.addProperty("receiver_district", Store.num(address, "district"));
        shipment.addProperty("receiver_address", Store.str(address, "address"));
        shipment.addProperty("receiver_full_address", Store.str(address, "province_name") + " " + Store.str(address, "city_name") + " "
                + Store.str(address, "district_name") + " " + Store.str(address, "address"));
        shipment.addProperty("shipping_cost", SHIPPING);
        shipment.addProperty("shipping_method", "Standard delivery");
        order.add("shipment", shipment);
        req.store.insert("orders", order);
        order.get("shipment").getAsJsonObject().add("order_id", order.get("id"));
        for (JsonElement id : jsonList(req, "shopping_cart_ids")) {
            JsonObject c = req.store.find("cart_items", id.getAsString());
            if (c != null && Store.num(c, "user_id") == req.userId()) {
                req.store.table("cart_items").remove(id.getAsString());
            }
        }
        return Reply.created(orderView(req.store, order));
    }

    /** A ShopOrder with its totals worked out: items and delivery, less the coupon and the balance used. */
    private static JsonObject orderView(Store store, JsonObject order) {
        double itemTotal = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            itemTotal += item.get("price").getAsDouble() * item.get("quantity").getAsInt();
        }
        double discount = 0;
        for (JsonElement e : order.getAsJsonArray("discounts")) {
            discount += e.getAsJsonObject().get("amount").getAsDouble();
        }
        discount = Math.min(discount, itemTotal);
        double due = itemTotal + SHIPPING - discount;
        double balance = 0;
        JsonObject view = Store.view(order);
        view.addProperty("can_use_balance", false);
        for (JsonObject m : store.where("memberships", "user_id", Store.num(order, "user_id"))) {
            JsonObject baby = store.find("babies", Store.str(m, "baby_id"));
            if (baby != null && baby.has("gift_money") && baby.get("gift_money").getAsDouble() > 0) {
                view.addProperty("can_use_balance", true);
            }
        }
        if ("true".equals(Store.str(order, "use_balance"))) {
            JsonObject baby = store.find("babies", Store.str(order, "balance_baby_id"));
            balance = Math.min(due, baby == null || !baby.has("gift_money") ? 0 : baby.get("gift_money").getAsDouble());
        }
        view.addProperty("item_total", round(itemTotal));
        view.addProperty("shipping_total", SHIPPING);
        view.addProperty("discount_total", round(discount));
        view.addProperty("balance_total", round(balance));
        view.addProperty("total", round(due - balance));
        return view;
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private Object orders(Request req) {
        String type = req.param("type");
        JsonArray list = new JsonArray();
        List<JsonObject> mine = req.store.where("orders", "user_id", req.userId());
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject order = mine.get(i);
            String state = Store.str(order, "state");
            boolean finished = "completed".equals(state) || "canceled".equals(state);
            // "now": orders still under way; "history": finished ones.
            boolean match = type == null || type.isEmpty() || type.equals(state)
                    || "now".equals(type) && !finished || "history".equals(type) && finished;
            if (match) {
                list.add(orderView(req.store, order));
            }
        }
        return list;
    }

    private static JsonObject unpaid(Request req) {
        JsonObject order = owned(req, "orders", req.pathParam("id"));
        if (!"paying".equals(Store.str(order, "state"))) {
            throw ApiError.invalid("order_paid", "This order is no longer waiting for payment.");
        }
        return order;
    }

    /** Takes (or stops taking) the price from an album's gift balance. */
    private Object orderBalance(Request req) {
        JsonObject order = unpaid(req);
        JsonObject form = req.object("order");
        boolean use = "true".equals(Store.str(form, "use_balance"));
        if (use) {
            JsonObject baby = BabyRoutes.visible(req, Store.num(form, "balance_baby_id"));
            if (!baby.has("gift_money") || baby.get("gift_money").getAsDouble() <= 0) {
                throw ApiError.invalid("no_balance", "This album has no gift balance.");
            }
            order.addProperty("balance_baby_id", Store.num(baby, "id"));
        } else {
            order.remove("balance_baby_id");
        }
        order.addProperty("use_balance", use);
        return orderView(req.store, order);
    }

    /** Applies one of the user's coupons: valid now, unused, and the order reaches its minimum. */
    private Object useCoupon(Request req) {
        JsonObject order = unpaid(req);
        if (!"coupon".equals(req.param("category"))) {
            throw ApiError.invalid("invalid_parameter", "Only coupons can be used.");
        }
        JsonObject coupon = owned(req, "coupons", req.required("identifier"));
        long now = req.store.now();
        if (!"valid".equals(Store.str(coupon, "state")) || Store.num(coupon, "valid_to") < now || Store.num(coupon, "valid_from") > now) {
            throw ApiError.invalid("coupon_unavailable", "This coupon can't be used now.");
        }
        JsonObject view = orderView(req.store, order);
        if (view.get("item_total").getAsDouble() < coupon.get("min_consumption").getAsDouble()) {
            throw ApiError.invalid("coupon_minimum", "This coupon needs an order of at least " + money(coupon.get("min_consumption").getAsDouble()) + ".");
        }
        JsonArray discounts = new JsonArray();
        JsonObject discount = new JsonObject();
        discount.add("id", coupon.get("id"));
        discount.addProperty("category", "coupon");
        discount.addProperty("identifier", Store.str(coupon, "id"));
        discount.addProperty("description", coupon.has("limitation") ? Store.str(coupon.getAsJsonObject("limitation"), "description") : "Coupon");
        discount.addProperty("amount", Math.min(coupon.get("max_discount").getAsDouble(), view.get("item_total").getAsDouble()));
        discounts.add(discount);
        order.add("discounts", discounts);
        return orderView(req.store, order);
    }

    private Object dropCoupon(Request req) {
        JsonObject order = unpaid(req);
        JsonArray kept = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("discounts")) {
            if (!req.pathParam("code").equals(Store.str(e.getAsJsonObject(), "identifier"))) {
                kept.add(e);
            }
        }
        order.add("discounts", kept);
        return orderView(req.store, order);
    }

    /**
     * Pays an order. What the gift balance and the coupon cover is settled here; a remainder goes
     * to the payment service (PayPal), which is a stand-in that takes no payments: the reply gives
     * its page and the order waits.
     */
    private Object pay(Request req) {
        JsonObject order = unpaid(req);
        JsonObject view = orderView(req.store, order);
        JsonObject reply = new JsonObject();
        if (view.get("total").getAsDouble() <= 0) {
            settle(req.store, order, view, "balance");
            reply.addProperty("paid", "true");
            return reply;
        }
        String type = req.required("pay_type");
        if (!type.startsWith("paypal")) {
            throw ApiError.invalid("pay_type_unavailable", "This payment method is not offered.");
        }
        reply.addProperty("paid", "false");
        reply.addProperty("url", req.baseUrl() + "/" + StandInServer.LOCALE + "/paypal/checkout?order=" + Store.str(order, "id"));
        return reply;
    }

    /** The payment service confirming a payment: the stand-in never approved one, so this refuses. */
    private Object paypalConfirm(Request req) {
        unpaid(req);
        throw new ApiError(402, "payment_required", 1402, "The payment service took no payment for this order.");
    }

    private static void settle(Store store, JsonObject order, JsonObject view, String with) {
        if ("true".equals(Store.str(order, "use_balance"))) {
            JsonObject baby = store.find("babies", Store.str(order, "balance_baby_id"));
            baby.addProperty("gift_money", round(baby.get("gift_money").getAsDouble() - view.get("balance_total").getAsDouble()));
        }
        for (JsonElement e : order.getAsJsonArray("discounts")) {
            JsonObject coupon = store.find("coupons", Store.str(e.getAsJsonObject(), "identifier"));
            if (coupon != null) {
                coupon.addProperty("state", "used");
            }
        }
        order.addProperty("state", "preparing");
        order.addProperty("paid_with", with);
    }

    private Object orderState(Request req, String from, String to) {
        JsonObject order = owned(req, "orders", req.pathParam("id"));
        if (!from.equals(Store.str(order, "state"))) {
            throw ApiError.invalid("invalid_state", "The order can't be " + to + " now.");
        }
        order.addProperty("state", to);
        return orderView(req.store, order);
    }

    private Object deleteOrder(Request req) {
        JsonObject order = owned(req, "orders", req.pathParam("id"));
        String state = Store.str(order, "state");
        if ("preparing".equals(state) || "delivering".equals(state) || "refunding".equals(state)) {
            throw ApiError.invalid("invalid_state", "A paid order is refunded, not deleted.");
        }
        req.store.table("orders").remove(req.pathParam("id"));
        return Reply.noContent();
    }

    // ---- works

    /** Keeps what an editor made (its JSON) as a work on the shelf; ShopOrderInfo says how to order it. */
    private Object saveWork(Request req, String type, String id) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) {
            throw ApiError.invalid("missing_parameter", "The work is missing.");
        }
        JsonObject work = id == null ? new JsonObject() : owned(req, "works", id);
        JsonObject content = body.getAsJsonObject();
        // The editors send their work under one key ({"cartoon_avatar": {...}}).
        if (content.size() == 1 && content.entrySet().iterator().next().getValue().isJsonObject()) {
            content = content.entrySet().iterator().next().getValue().getAsJsonObject();
        }
        long variantId = Store.num(content, "variant_id");
        if (variantId == 0 && content.has("work_template_id")) {
            // a photo book names its cover, and the cover its variant
            variantId = (Long) cover(Store.num(content, "work_template_id"))[3];
        }
        variant(variantId);
        work.addProperty("user_id", req.userId());
        work.addProperty("type", type);
        work.add("content", content);
        work.addProperty("variant_id", variantId);
        work.addProperty("updated_at", req.store.now());
        if (id == null) {
            req.store.insert("works", work);
        }
        JsonObject info = new JsonObject();
        info.addProperty("variant_id", variantId);
        info.addProperty("url", req.baseUrl() + "/" + StandInServer.LOCALE + "/works/" + Store.str(work, "id"));
        JsonObject customize = new JsonObject();
        customize.add("id", work.get("id"));
        customize.addProperty("type", type);
        info.add("customize_info", customize);
        return id == null ? Reply.created(info) : info;
    }

    /**
     * A photo (or a letter's picture, video or voice) uploaded for a work or a letter, kept apart
     * from the album's moments: baby_id and moment[...] fields. 201 with its id.
     */
    private Object babyContent(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.requiredLong("baby_id"));
        JsonObject form = req.object("moment");
        if (Store.str(form, "type") == null) {
            throw ApiError.invalid("missing_parameter", "moment[type] is missing.");
        }
        JsonObject content = new JsonObject();
        for (String key : form.keySet()) {
            content.add(key, form.get(key));
        }
        content.addProperty("baby_id", Store.num(baby, "id"));
        content.addProperty("user_id", req.userId());
        req.store.insert("baby_contents", content);
        JsonObject view = Store.view(content);
        view.addProperty("id", Store.str(content, "id"));
        return Reply.created(view);
    }

    /** The works on the shelf, newest first, of one album when asked (BookShelfItems). */
    private Object works(Request req) {
        JsonArray list = new JsonArray();
        List<JsonObject> mine = req.store.where("works", "user_id", req.userId());
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject work = mine.get(i);
            String babyId = Store.str(work.getAsJsonObject("content"), "baby_id");
            if (req.param("baby_id") != null && babyId != null && !babyId.equals(req.param("baby_id"))) {
                continue;
            }
            String type = Store.str(work, "type");
            JsonObject item = new JsonObject();
            item.add("id", work.get("id"));
            item.addProperty("type", type.replace("_", "").replace("photo", ""));
            item.addProperty("name", Character.toUpperCase(type.charAt(0)) + type.substring(1).replace('_', ' '));
            item.addProperty("editable", !"cartoon_avatar".equals(type));
            item.addProperty("layout_type", type);
            item.addProperty("updated_at", java.time.Instant.ofEpochSecond(Store.num(work, "updated_at")).toString());
            item.addProperty("created_at", java.time.Instant.ofEpochSecond(Store.num(work, "created_at")).toString());
            JsonObject preview = new JsonObject();
            preview.add("name", item.get("name"));
            preview.addProperty("layout", type);
            JsonArray images = new JsonArray();
            JsonObject cover = new JsonObject();
            cover.addProperty("name", "cover");
            cover.addProperty("url", req.baseUrl() + "/" + StandInServer.LOCALE + "/shop/products/" + variant(Store.num(work, "variant_id"))[0] + ".png");
            images.add(cover);
            preview.add("images", images);
            item.add("preview", preview);
            if (babyId != null) {
                JsonArray babies = new JsonArray();
                JsonObject b = new JsonObject();
                b.addProperty("baby_id", Long.parseLong(babyId));
                babies.add(b);
                item.add("babies_in_work", babies);
            }
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("works", list);
        reply.addProperty("next_page", -1);
        return reply;
    }

    /**
     * BookShelfItemDetail: a work as its editor reads it back. A calendar's pages are CalendarInfos
     * (layouts), a book's or the cards' pages carry their photos with the address of each on this
     * server's CDN, as the album (or the work's own upload) keeps it.
     */
    private Object workDetail(Request req) {
        JsonObject work = owned(req, "works", req.pathParam("id"));
        JsonObject content = work.getAsJsonObject("content");
        String type = Store.str(work, "type");
        JsonObject detail = new JsonObject();
        detail.add("id", work.get("id"));
        detail.addProperty("baby_id", Store.num(content, "baby_id"));
        detail.addProperty("product_id", (Long) variant(Store.num(work, "variant_id"))[0]);
        detail.addProperty("variant_id", Store.num(work, "variant_id"));
        // a photo book is "standard" or "small"
        detail.addProperty("layout_type", "photo_album".equals(type) ? Store.str(content, "type") : type);
        detail.addProperty("order_url", req.baseUrl() + "/" + StandInServer.LOCALE + "/works/" + Store.str(work, "id"));
        detail.addProperty("updated_at", java.time.Instant.ofEpochSecond(Store.num(work, "updated_at")).toString());
        long templateId = Store.num(content, "work_template_id");
        if ("photo_album".equals(type) && templateId > 0) {
            detail.add("work_template", coverView(req, templateId));
        } else if ("calendar".equals(type) && templateId > 0) {
            JsonObject design = new JsonObject();
            design.addProperty("id", templateId);
            design.addProperty("name", CALENDAR_DESIGNS[(int) (templateId % 10)][1]);
            detail.add("work_template", design);
        }
        JsonArray saved = content.has("pages") ? content.getAsJsonArray("pages") : new JsonArray();
        JsonArray pages = new JsonArray();
        for (int i = 0; i < saved.size(); i++) {
            JsonObject s = saved.get(i).getAsJsonObject();
            if ("calendar".equals(type)) {
                JsonObject page = calendarPage(req, java.time.LocalDate.parse(Store.str(content, "from_date")), i,
                        workPhoto(req, Store.str(s, "photo_id")), Store.str(s, "template"));
                page.add("pos", s.get("pos"));
                pages.add(page);
                continue;
            }
            JsonArray photos = new JsonArray();
            for (JsonElement e : s.has("photos") ? s.getAsJsonArray("photos") : new JsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject m = workPhoto(req, Store.str(p, "photo_id"));
                JsonObject photo = new JsonObject();
                photo.addProperty("photo_id", Store.num(m, "id"));
                photo.add("filter", p.get("filter"));
                photo.add("pos", p.get("pos"));
                photo.addProperty("width", Store.num(m, "picture_width"));
                photo.addProperty("height", Store.num(m, "picture_height"));
                photo.addProperty("taken_at_in_ms", Store.num(p, "taken_at_gmt"));
                String picture = Store.str(m, "picture");
                photo.addProperty("url", picture.startsWith("http") ? picture : req.baseUrl() + "/" + picture);
                photos.add(photo);
            }
            JsonObject page = new JsonObject();
            page.add("photos", photos);
            page.add("template", s.get("template"));
            page.add("text", s.get("text"));
            pages.add(page);
        }
        detail.add("calendar".equals(type) ? "layouts" : "pages", pages);
        return detail;
    }

    /** A photo a work names: one of the album's moments, or a photo uploaded for a work (baby_contents). */
    private static JsonObject workPhoto(Request req, String id) {
        JsonObject m = req.store.find("moments", id);
        m = m != null ? m : req.store.find("baby_contents", id);
        if (m == null || Store.str(m, "picture") == null) {
            throw ApiError.notFound("Photo " + id);
        }
        return m;
    }

    // ---- the VIP store

    private static Object[] plan(String productId) {
        for (Object[] p : PLANS) {
            if (p[0].equals(productId)) {
                return p;
            }
        }
        return null;
    }

    private static String price(long micros) {
        return String.format(Locale.US, "$%.2f", micros / 1e6);
    }

    /** The store's product descriptions (SkuDetails JSON) of the asked products it sells. */
    private Object skuDetails(Request req) {
        JsonArray list = new JsonArray();
        String skus = req.param("skus");
        for (String sku : skus == null ? new String[0] : skus.split(",")) {
            Object[] p = plan(sku.trim());
            if (p == null) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("productId", (String) p[0]);
            d.addProperty("type", "subs");
            d.addProperty("price", price((Long) p[2]));
            d.addProperty("price_amount_micros", (Long) p[2]);
            d.addProperty("price_currency_code", CURRENCY);
            int months = (Integer) p[1];
            d.addProperty("subscriptionPeriod", months == 12 ? "P1Y" : "P" + months + "M");
            d.addProperty("freeTrialPeriod", (String) p[3]);
            d.addProperty("introductoryPrice", "");
            d.addProperty("introductoryPriceAmountMicros", 0);
            list.add(d);
        }
        return list;
    }

    private static JsonObject vipOf(Store store, long userId) {
        return store.find("vips", userId);
    }

    static boolean isVip(Store store, long userId) {
        JsonObject vip = vipOf(store, userId);
        return vip != null && Store.num(vip, "expiration") > store.now();
    }

    /** The albums VIP reaches through this user (his own one among them). */
    private static List<JsonObject> boundBy(Store store, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject baby : store.where("babies", "vip_user_id", userId)) {
            if (Store.num(baby, "vip_expiration") > store.now()) {
                list.add(baby);
            }
        }
        return list;
    }

    private static int restSlots(Store store, long userId) {
        JsonObject vip = vipOf(store, userId);
        if (!isVip(store, userId)) {
            return 0;
        }
        int used = 0;
        JsonObject user = store.find("users", userId);
        for (JsonObject baby : boundBy(store, userId)) {
            if (!Store.str(baby, "id").equals(Store.str(user, "linked_baby_id"))) {
                used++;
            }
        }
        return Math.max(0, (int) Store.num(vip, "slots") - used);
    }

    /** VipDetailStateBean: the plans on sale for an album and where the user stands. */
    private Object vipInfo(Request req) {
        Store store = req.store;
        JsonObject baby = BabyRoutes.visible(req, req.pathId("baby_id"));
        boolean probation = "true".equals(req.param("probation"));
        JsonObject vip = vipOf(store, req.userId());
        boolean babyVip = Store.num(baby, "vip_expiration") > store.now();
        JsonArray plans = new JsonArray();
        for (Object[] p : PLANS) {
            if (probation && ((String) p[3]).isEmpty()) {
                continue;
            }
            JsonObject plan = new JsonObject();
            int months = (Integer) p[1];
            plan.addProperty("google_product_id", (String) p[0]);
            plan.addProperty("months", months);
            plan.addProperty("type", "vip_subscription");
            plan.addProperty("recommend", months == 12);
            plan.addProperty("current", isVip(store, req.userId()) && p[0].equals(Store.str(vip, "product_id")));
            JsonObject display = new JsonObject();
            display.addProperty("money", price((Long) p[2]));
            display.addProperty("units", months == 12 ? "year" : months + " month" + (months > 1 ? "s" : ""));
            display.addProperty("desc", "Unlimited space for " + p[4] + " albums");
            plan.add("display", display);
            plans.add(plan);
        }
        JsonObject reply = new JsonObject();
        reply.add("baby", BabyRoutes.view(store, baby, req.userId()));
        reply.add("plans", plans);
        reply.add("images", new JsonArray());
        String state = "normal";
        if (isVip(store, req.userId())) {
            state = !babyVip && restSlots(store, req.userId()) > 0 ? "can_bind" : "subscribed";
        }
        reply.addProperty("state", state);
        if (probation) {
            JsonObject message = new JsonObject();
            message.addProperty("hint", "7 days free, then %{money} a month");
            reply.add("probation_message", message);
        }
        return reply;
    }

    /** PigVipStateBean: the user's VIP, and his family's albums with and without it. */
    private Object vipState(Request req) {
        Store store = req.store;
        long me = req.userId();
        boolean vip = isVip(store, me);
        JsonArray all = new JsonArray();
        JsonArray bound = new JsonArray();
        JsonArray unbound = new JsonArray();
        for (JsonObject rel : store.where("relations", "user_id", me)) {
            JsonObject member = store.find("users", Store.str(rel, "with_user_id"));
            if (member == null || store.find("babies", Store.str(member, "linked_baby_id")) == null) {
                continue;
            }
            JsonObject view = Store.view(rel);
            view.add("with_user", FamilyRoutes.member(store, member, me));
            all.add(view);
            JsonObject baby = store.find("babies", Store.str(member, "linked_baby_id"));
            boolean babyVip = Store.num(baby, "vip_expiration") > store.now() && Store.num(baby, "vip_user_id") == me;
            view.getAsJsonObject("with_user").getAsJsonObject("linked_baby").addProperty("can_bind", vip && !babyVip);
            // The same list read as RelationshipModel (the non family-tree accounts) takes the album as "baby".
            view.add("baby", view.getAsJsonObject("with_user").get("linked_baby"));
            (babyVip ? bound : unbound).add(view);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("current_vip", vip);
        long expiration = vip ? Store.num(vipOf(store, me), "expiration") : 0;
        reply.addProperty("current_vip_expiration", expiration);
        reply.addProperty("rest_binded_count", restSlots(store, me));
        reply.addProperty("message", vip
                ? "VIP until " + java.time.LocalDate.ofEpochDay(expiration / DAY) + ". It can reach " + restSlots(store, me) + " more albums."
                : "Become VIP to give your family's albums unlimited space.");
        reply.add("all", all);
        reply.add("binded", vip ? bound : new JsonArray());
        reply.add("unbinded", vip ? unbound : all);
        return reply;
    }

    /** VIPSelectBabyServerBean. */
    private Object vipManage(Request req) {
        Store store = req.store;
        long me = req.userId();
        JsonArray vipBabies = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement e : BabyRoutes.babiesOf(store, me, false)) {
            JsonObject baby = e.getAsJsonObject();
            boolean bound = Store.num(baby, "vip_expiration") > store.now() && Store.num(baby, "vip_user_id") == me;
            (bound ? vipBabies : others).add(baby);
        }
        JsonObject vip = vipOf(store, me);
        JsonObject reply = new JsonObject();
        reply.addProperty("vip_expiration", isVip(store, me) ? Store.num(vip, "expiration") : 0);
        reply.addProperty("all_vip_counts", isVip(store, me) ? Store.num(vip, "slots") : 0);
        reply.addProperty("left_vip_counts", restSlots(store, me));
        reply.add("vip_babies", vipBabies);
        reply.add("non_vip_babies", others);
        return reply;
    }

    /** Gives (or takes back) VIP of the user to albums of his family, within the plan's count. */
    private Object bindBabies(Request req, boolean bind) {
        Store store = req.store;
        long me = req.userId();
        if (bind && !isVip(store, me)) {
            throw ApiError.forbidden("Only a VIP can share VIP with an album.");
        }
        List<String> ids = Arrays.asList(req.required("baby_ids").split(","));
        if (bind && ids.size() > restSlots(store, me)) {
            throw ApiError.invalid("no_vip_left", "Your VIP can reach " + restSlots(store, me) + " more albums.");
        }
        for (String id : ids) {
            JsonObject baby = BabyRoutes.visible(req, Long.parseLong(id.trim()));
            if (bind) {
                baby.addProperty("vip_expiration", Store.num(vipOf(store, me), "expiration"));
                baby.addProperty("vip_user_id", me);
            } else if (Store.num(baby, "vip_user_id") == me) {
                baby.addProperty("vip_expiration", 0);
                baby.remove("vip_user_id");
            }
        }
        return Reply.noContent();
    }

    /**
     * Google Play receipts (ConsumeToServerList): each must be a payment the store took for a
     * plan on sale, and used once. The buyer is VIP for the plan's months more, with its album
     * and the one the purchase was made for.
     */
    private Object verifyPurchase(Request req) {
        Store store = req.store;
        long me = req.userId();
        JsonElement body = req.json();
        JsonArray receipts = body != null && body.isJsonObject() && body.getAsJsonObject().has("receipts")
                ? body.getAsJsonObject().getAsJsonArray("receipts") : new JsonArray();
        if (receipts.size() == 0) {
            throw ApiError.invalid("missing_parameter", "No receipt was sent.");
        }
        for (JsonElement e : receipts) {
            JsonObject receipt = e.getAsJsonObject();
            String productId = Store.str(receipt, "product_id");
            Object[] p = plan(productId);
            JsonObject payment = null;
            for (JsonObject record : store.where("store_purchases", "purchase_token", Store.str(receipt, "receipt"))) {
                if (productId != null && productId.equals(Store.str(record, "product_id"))) {
                    payment = record;
                }
            }
            if (p == null || payment == null || "true".equals(Store.str(payment, "used"))) {
                throw ApiError.invalid("invalid_receipt", "The store has no unused payment for this receipt.");
            }
            payment.addProperty("used", true);
            payment.addProperty("user_id", me);
            JsonObject vip = vipOf(store, me);
            if (vip == null) {
                vip = new JsonObject();
                vip.addProperty("id", me);
                store.insert("vips", vip);
            }
            long from = Math.max(store.now(), Store.num(vip, "expiration"));
            long expiration = java.time.LocalDateTime.ofEpochSecond(from, 0, java.time.ZoneOffset.UTC)
                    .plusMonths((Integer) p[1]).toEpochSecond(java.time.ZoneOffset.UTC);
            vip.addProperty("expiration", expiration);
            vip.addProperty("product_id", productId);
            vip.addProperty("slots", (Integer) p[4]);
            // VIP follows the buyer's albums that already had it, his own one and the one bought for.
            List<JsonObject> reach = boundBy(store, me);
            reach.add(store.find("babies", Store.str(req.user(), "linked_baby_id")));
            if (BabyRoutes.membership(store, Store.str(receipt, "baby_id"), me) != null) {
                reach.add(store.find("babies", Store.str(receipt, "baby_id")));
            }
            for (JsonObject baby : reach) {
                if (baby != null) {
                    baby.addProperty("vip_expiration", expiration);
                    baby.addProperty("vip_user_id", me);
                }
            }
        }
        return Reply.noContent();
    }

    /** BabyVideoQuotaModel: an album's VIP end and its space. */
    private Object babyQuota(Request req) {
        JsonObject baby = BabyRoutes.visible(req, req.pathId("id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("vip_expiration", Store.num(baby, "vip_expiration"));
        reply.addProperty("total_video_space", Store.num(baby, "total_space"));
        reply.addProperty("video_space_used", Store.num(baby, "space_used"));
        return reply;
    }
}
